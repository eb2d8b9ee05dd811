/*
 * Extends the cache entry with a chat type, a numeric chat id and a list of cached file ids. For
 * types 1 and 2, every read of the display name looks it up again and writes the result back into
 * the inherited field.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

import com.dravivan.sdklib.friend.impl.FriendServiceLocator;
import com.dravivan.sdklib.database.group.GroupDaoProvider;

import java.util.ArrayList;
import java.util.List;

public class ChatCacheItem extends CacheItem {
    private int chatType;
    private int chatId;
    protected List<String> cacheFileIds = new ArrayList<String>();

    public List<String> getCacheFileIds() {
        return this.cacheFileIds;
    }

    public int getChatId() {
        return this.chatId;
    }

    public int getChatType() {
        return this.chatType;
    }

    @Override
    public String getDisplayName() {
        // Types 1 and 2 equal IChatBox's single and group chat values. Any other type returns
        // whatever setDisplayName last stored.
        if (this.chatType == 1) {
            this.displayName = FriendServiceLocator.getFriendService().getUserNick(this.chatId);
        } else if (this.chatType == 2) {
            this.displayName = GroupDaoProvider.getGroupDao().queryGroup(String.valueOf(this.chatId)).getGroupName();
        }
        return this.displayName;
    }

    public void setCacheFileIds(List<String> cacheFileIds) {
        this.cacheFileIds = cacheFileIds;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
