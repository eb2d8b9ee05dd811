/*
 * Static access point that hands out the package-private DAO singletons under their store and
 * cache interfaces, so callers outside this package depend only on those interfaces. Each call
 * returns the class's shared instance.
 */
package com.dravivan.sdklib.chatbox.db;

import com.dravivan.sdklib.im.cache.ChatBoxStore;
import com.dravivan.sdklib.im.cache.ChatBufferStore;
import com.dravivan.sdklib.im.cache.ChatMessageCache;
import com.dravivan.sdklib.im.cache.ChatMessageIndex;

public class DaoFactory {

    public static ChatMessageCache getMessageDao() {
        return MessageDao.getInstance();
    }

    public static ChatMessageIndex getGroupMemberDao() {
        return MessageGroupMemberDao.getInstance();
    }

    public static ChatBufferStore getChatBufferDao() {
        return ChatBufferDao.getInstance();
    }

    public static ChatBoxStore getDatabaseHelper() {
        return ChatBoxDaoImpl.getInstance();
    }
}
