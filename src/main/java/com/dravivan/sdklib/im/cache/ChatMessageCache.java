/*
 * Declares the message store: inserting messages one at a time or in batches, looking them up,
 * updating status, receipt state, content, timestamps and file ids, counting unread messages,
 * paging and searching within a conversation, and deleting. Several list queries fill a list the
 * caller supplies, which keeps anything already in it. Four of them return a list instead:
 * queryByTimestamp, queryOtherSideUnreadMessages, queryEveryoneLastUnreadMsgInGroup and
 * queryMessagesByIds.
 */
package com.dravivan.sdklib.im.cache;

import com.dravivan.sdklib.yueyunsdk.im.entities.ChatCacheItem;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageSearchResult;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

/**
 * A stored message can be addressed in three ways here. The first is its string message id. The
 * second is a sender int plus a long timestamp, as in queryMessage(int, long), isMessageExist and
 * queryMessageIdByTimestamp, which are the sender and timestamp fields that MessageParser copies
 * from each RspParam. The third is a revoke id.
 */
public interface ChatMessageCache extends TableSchema {

    /**
     * 该类型会话的未读消息数
     */
    int queryUnreadMessageCount(int i);

    /**
     * 语音播放状态
     */
    int queryAudioPlayStatus(String str);

    /**
     * 按发送者和时间查消息, 无则null
     */
    ImMessage queryMessage(int i, long j);

    /**
     * 插入一条消息, 返回消息id
     */
    String insertMessage(ImMessage message);

    /**
     * 时间晚于timestamp的消息
     */
    List<ImMessage> queryByTimestamp(long j);

    /**
     * 删除全部消息
     */
    void deleteAllMessages();

    /**
     * 该发送者在timestamp及之前的消息的回执状态(已为4的除外)
     */
    void updateReceiptStatusByTimestamp(int i, long j, int i2);

    /**
     * 设置消息时间
     */
    void updateTimestamp(String str, long j);

    /**
     * 设置语音播放状态
     */
    void updateAudioPlayStatus(String str, int i);

    /**
     * 设置消息状态和回执状态
     */
    void updateStatusAndReceiptStatus(String str, int i, int i2);

    /**
     * 重发: 设置回执状态和时间
     */
    void updateResendReceiptStatus(String str, int i, long j);

    /**
     * 保存消息的完整id(撤回用)
     */
    void updateMsgIdFullBytes(String str, String str2);

    /**
     * 会话的全部消息(按时间升序)
     */
    void queryExportMessages(String str, List<ImMessage> list, int i);

    /**
     * 会话中从offset起的30条消息(按时间升序)插到list前面
     */
    void queryMessageByChatId(String str, List<ImMessage> list, int i, int i2);

    /**
     * 会话中内容含filter(或类型为msgType)的30条消息, 从offset起
     */
    void queryMessageByChatId(String str, List<ImMessage> list, int i, String str2, int i2, int i3);

    /**
     * 会话中图片消息的文件id和消息id
     */
    void queryPicturesByChatId(String str, List<String> list, List<String> list2, int i);

    /**
     * 批量插入消息
     */
    void insertMessages(List<ImMessage> list);

    /**
     * 提高这些消息的回执状态
     */
    void updateReceiptStatusBatch(List<ImMessage> list, int i);

    /**
     * 各会话的缓存文件
     */
    void queryCachesByChatId(List<ChatCacheItem> list, List<Integer> list2);

    /**
     * 全部未读消息数
     */
    int queryUnreadMessageCount();

    /**
     * 有文件消息的会话id
     */
    void queryChatIds(List<Integer> list);

    /**
     * 按消息id删除
     */
    void deleteMessageById(String str);

    /**
     * 内容含keyword的会话及条数(最多20个)
     */
    void queryMessageByCondition(String str, List<MessageSearchResult> list, int i);

    /**
     * 设置消息内容
     */
    void updateMessageContent(String str, String str2);

    /**
     * 设置消息回执状态
     */
    void updateReceiptStatus(String str, int i);

    /**
     * 自己发的、对方未读的消息
     */
    List<ImMessage> queryOtherSideUnreadMessages(String str, int i, long j);

    /**
     * 清空会话中消息的内容
     */
    void deleteContentFileId(int i);

    /**
     * 该发送者在该时间是否有消息
     */
    boolean isMessageExist(int i, long j);

    /**
     * 该发送者在timestamp的消息的回执状态
     */
    void setReceiptStatusBySender(int i, long j, int i2);

    /**
     * Batch form of queryMessageById: takes message id strings and returns the matching messages;
     * the ordering and the handling of ids with no match are up to the implementation.
     */
    List<ImMessage> queryMessagesByIds(List<String> list);

    /**
     * 删除被撤回的消息
     */
    void deleteMessageByRevokeId(String str);

    /**
     * 设置文件消息的上传文件id
     */
    void updateRealUploadFileId(String str, String str2);

    /**
     * 会话消息设为已读
     */
    void setMessageReadByChatId(String str, int i);

    /**
     * 按发送者和时间查消息id
     */
    String queryMessageIdByTimestamp(int i, long j);

    /**
     * 按消息id查消息, 无则null
     */
    ImMessage queryMessageById(String str);

    /**
     * 设置被回复的消息id
     */
    void updateBeRepliedMsgId(String str, String str2);

    /**
     * 设置消息状态
     */
    void updateMsgStatus(String str, int i);

    /**
     * 按发送者和时间查被回复的消息
     */
    ImMessage queryBeRepliedMessage(int i, long j);

    /**
     * 按撤回id查消息
     */
    ImMessage queryRevokeMessageById(String str);

    /**
     * 设置文件消息的状态
     */
    void updateMsgStatusByFileId(String str, int i);

    /**
     * 按消息id查消息, 无则null
     */
    ImMessage queryMessage(String str);

    /**
     * 单聊中对方最新的未读回执消息
     */
    ImMessage queryLastUnreadMsgInSingleChat(String str, int i);

    /**
     * 群中每个发送者最新的未读回执消息
     */
    List<ImMessage> queryEveryoneLastUnreadMsgInGroup(String str, int i);

    /**
     * 会话的未读消息数
     */
    int queryUnreadMessageCountByChatId(String str, int i);

    /**
     * 设置消息类型
     */
    void updateMsgType(String str, int i);

    /**
     * 删除会话的全部消息
     */
    void deleteMessagesByChatId(String str, int i);

    /**
     * 设置群聊全部消息的状态
     */
    void updateStatusByChatId(String chatId, int status);
}
