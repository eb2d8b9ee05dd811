/*
 * Declares the chat-box operations: saving a box, counting unread items, listing boxes into
 * caller-supplied lists, and reading or changing per-chat flags such as title status, top
 * timestamp and no-bother, most of them keyed by chat ID and chat type.
 */
package com.dravivan.sdklib.yueyunsdk.im;

import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.List;

public interface IChatBoxService {

    void insertOrUpdateOne(ChatBox item);

    int queryChatBoxUnReadCount();

    /**
     * 获取chatbox上限制通知的未读消息数
     */
    int queryChatBoxUnReadCountFromBother();

    /**
     * Returns nothing, so results can reach the caller only through the passed items list.
     */
    void queryChatBox(List<ChatBox> items, int limit);

    void queryChatBoxWithoutStatus(List<ChatBox> items, int limit);

    void updateChatTitle(String chatId, int chatType, int status);

    void delChatBoxById(String chatId, int chatType);

    void deleteAllChatBox();

    void updateTopTimestamp(String chatId, String timestamp);

    boolean isChatTop(String chatId, int chatType);

    void updateNobother(boolean nobother, String chatId, int chatType);

    boolean isNobother(String chatId, int chatType);

    List<ChatBox> queryAllGroupChatBox();

}
