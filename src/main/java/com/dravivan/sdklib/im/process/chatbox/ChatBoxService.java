/*
 * Implements the conversation-list service by delegating to the chat box database helper, and to
 * the IM service for unread counts and message deletion. The list queries run inside
 * DbTxUtils.executeInTx through a TxRunner. queryChatBox and queryChatBoxWithoutStatus fill the
 * caller's list and then set each entry's unread count. queryAllGroupChatBox builds a fresh list
 * from the group table. One instance is created lazily through getInstance.
 */
package com.dravivan.sdklib.im.process.chatbox;

import com.dravivan.sdklib.database.group.GroupDaoProvider;
import com.dravivan.sdklib.chatbox.db.DaoFactory;
import com.dravivan.sdklib.im.process.ImServiceLocator;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.IChatBoxService;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class ChatBoxService implements IChatBoxService {

    private static ChatBoxService instance;

    private ChatBoxService(){}

    public static ChatBoxService getInstance() {
        if (instance == null) {
            synchronized (ChatBoxService.class) {
                if (instance == null) {
                    instance = new ChatBoxService();
                }
            }
        }
        return instance;
    }

    @Override
    public List<ChatBox> queryAllGroupChatBox() {
        final List<ChatBox> result = new ArrayList<ChatBox>();
        final List<GroupEntity> groupEntityList = new ArrayList<GroupEntity>();

        // The lists are final so the anonymous TxRunner can add to them.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Each stored group yields one entry: the row for that group id with chat type 2
                // is fetched, then its title, id and type are overwritten from the group, so the
                // title follows the group table rather than the stored row.
                GroupDaoProvider.getGroupDao().queryAllGroups(groupEntityList);
                if (groupEntityList.size() > 0) {
                    for (GroupEntity c : groupEntityList) {
                        ChatBox chatBox = DaoFactory.getDatabaseHelper().queryChatBox(c.getGroupId(), 2);
                        chatBox.setChatTitle(c.getGroupName());
                        chatBox.setChatId(c.getGroupId());
                        chatBox.setChatType(2);
                        result.add(chatBox);
                    }
                }
            }
        });
        return result;
    }

    @Override
    public int queryChatBoxUnReadCount() {
        // The total comes from the IM service's message count, not from the chat box rows.
        return ImServiceLocator.getImService().queryUnreadMessageCount();
    }

    @Override
    public int queryChatBoxUnReadCountFromBother() {
        return DaoFactory.getDatabaseHelper().queryUnreadCountFromBother();
    }

    @Override
    public void queryChatBox(final List<ChatBox> chatBoxList, final int chatBoxType) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                DaoFactory.getDatabaseHelper().queryChatBoxes(chatBoxList, chatBoxType);

                for (ChatBox chatBox : chatBoxList) {
                    String chatId = chatBox.getChatId();
                    // Type 100 is counted as type 2 for unread lookups. A conversation stored with
                    // type 100 and id "5" asks for unread messages of chat "5" with type 2; other
                    // types pass through unchanged.
                    chatBox.setUnreadCount(ImServiceLocator.getImService().queryUnreadMessageCountByChatId(chatId, chatBox.getChatType() == 100 ? 2 : chatBox.getChatType()));
                }
            }
        });
    }

    @Override
    public void queryChatBoxWithoutStatus(final List<ChatBox> chatBoxList, final int chatBoxType) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                DaoFactory.getDatabaseHelper().queryChatBoxesWithoutStatus(chatBoxList, chatBoxType);

                for (ChatBox chatBox : chatBoxList) {

                    // Same 100-to-2 mapping as queryChatBox, applied after the rows are loaded by
                    // queryChatBoxesWithoutStatus.
                    int type = chatBox.getChatType();
                    if (type == 100) {
                        type = 2;
                    }
                    String chatId = chatBox.getChatId();
                    chatBox.setUnreadCount(ImServiceLocator.getImService().queryUnreadMessageCountByChatId(chatId, type));
                }
            }
        });
    }

    @Override
    public void delChatBoxById(String chatBoxId, int chatBoxType) {
        // The chat's messages are deleted through the IM service before the conversation row
        // itself.
        ImServiceLocator.getImService().delMessageByChatId(chatBoxId,chatBoxType);
        DaoFactory.getDatabaseHelper().deleteChatBox(chatBoxId, chatBoxType);
    }

    @Override
    public void deleteAllChatBox() {
        DaoFactory.getDatabaseHelper().deleteAllChatBox();
    }

    @Override
    public void insertOrUpdateOne(ChatBox chatBox) {
        DaoFactory.getDatabaseHelper().insertOrUpdateChatBox(chatBox);
    }

    @Override
    public boolean isChatTop(String id, int chatType) {
        return DaoFactory.getDatabaseHelper().isChatTop(id, chatType);
    }

    @Override
    public void updateTopTimestamp(String id, String timestamp) {
        DaoFactory.getDatabaseHelper().updateTopTimestamp(id,timestamp);
    }

    @Override
    public void updateChatTitle(String chatId, int updateType, int type) {
        DaoFactory.getDatabaseHelper().updateChatTitle(chatId,String.valueOf(updateType),1);
    }

    @Override
    public boolean isNobother(String id, int chatType) {
        return DaoFactory.getDatabaseHelper().isNobother(id, chatType);
    }

    @Override
    public void updateNobother(boolean isDisturb, String id, int chatType) {
        DaoFactory.getDatabaseHelper().updateNobother(isDisturb,id,chatType);
    }
}
