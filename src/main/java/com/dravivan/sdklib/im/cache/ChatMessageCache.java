package com.dravivan.sdklib.im.cache;

import com.dravivan.sdklib.yueyunsdk.im.entities.ChatCacheItem;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageSearchResult;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

/**
 * Persistence contract for cached chat messages, kept in the table described by TableSchema.
 */
public interface ChatMessageCache extends TableSchema {

    int countMessagesByType(int i);

    int countMessagesOf(String str);

    ImMessage findMessageByTypeAndTime(int i, long j);

    /**
     * Gives the string key that identifies a message in this cache.
     */
    String buildMessageKey(ImMessage message);

    List<ImMessage> queryMessagesSince(long j);

    void clearAllMessages();

    void updateMessageStatus(int i, long j, int i2);

    void updateMessageSeq(String str, long j);

    void markMessagesSent(String str, int i);

    void updateMessageRead(String str, int i, int i2);

    void updateMessageTime(String str, int i, long j);

    void updateMessageContent(String str, String str2);

    void saveMessageBatch(String str, List<ImMessage> list, int i);

    void saveMessageBatchWithFlag(String str, List<ImMessage> list, int i, int i2);

    /**
     * Widest of the batch saves: it takes the message list plus a second string and two more ints.
     */
    void saveMessageBatchFull(String str, List<ImMessage> list, int i, String str2, int i2, int i3);

    void saveMessageIdBatch(String str, List<String> list, List<String> list2, int i);

    void saveMessageList(List<ImMessage> list);

    void saveMessageListOfType(List<ImMessage> list, int i);

    /**
     * Takes two parallel lists, cache items and Integer values.
     */
    void saveCacheItems(List<ChatCacheItem> list, List<Integer> list2);

    int countAllMessages();

    void deleteMessagesByIds(List<Integer> list);

    void deleteMessagesOfChat(String str);

    void saveSearchResults(String str, List<MessageSearchResult> list, int i);

    void deleteMessageById(String str, String str2);

    void deleteMessagesOfChatType(String str, int i);

    List<ImMessage> queryMessagesBefore(String str, int i, long j);

    void deleteMessagesOfKind(int i);

    boolean hasMessage(int i, long j);

    void updateMessageState(int i, long j, int i2);

    List<ImMessage> queryMessagesByIds(List<String> list);

    void markChatRead(String str);

    /**
     * Kept for existing callers; updateMessageExtra has the same shape.
     */
    @Deprecated
    void updateMessageExtraLegacy(String str, String str2);

    void clearChatMessages(String str, int i);

    String findMessageKey(int i, long j);

    ImMessage findMessageById(String str);

    void updateMessageExtra(String str, String str2);

    void setMessageDeleted(String str, int i);

    /**
     * Looks a message up by the same int and long pair that findMessageKey takes.
     */
    ImMessage findMessageByKey(int i, long j);

    ImMessage findLatestMessage(String str);

    void hideMessages(String str, int i);

    ImMessage findFirstMessage(String str);

    ImMessage findMessageOfType(String str, int i);

    List<ImMessage> queryMessagesOfChat(String str, int i);

    int countUnreadMessages(String str, int i);

    void lockMessages(String str, int i);

    void pinMessages(String str, int i);
}
