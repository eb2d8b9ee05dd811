/*
 * Declares the full IM service contract, joining the base service and the chat-box operations with
 * message sending, replying, forwarding, revoking, local queries and deletion, read receipts and
 * custom message registration. Send methods mostly come in pairs: a plain form and a Reply form
 * that also takes the ImMessage being answered, and each takes an INotifyCallBack. Most query
 * methods return void and fill a list the caller supplies. Custom message support has two parts, a
 * registered ICustomMessageProcess and a list of message type numbers, and each has a matching
 * getter.
 */
package com.dravivan.sdklib.yueyunsdk.im;

import com.dravivan.sdklib.im.process.chatbox.ChatBoxObserver;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatCacheItem;
import com.dravivan.sdklib.yueyunsdk.im.entities.CustomMessageContent;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends IChatBoxService, so an implementation must also supply every chat-box method.
 */
public interface IImService extends IBaseService, IChatBoxService {

    void addImMessageHandler(ChatBoxObserver handler);

    void reqPostIm();

    /**
     * 发送文本消息
     *
     * @param msg      文本消息内容
     * @param toId     会话ID
     * @param toType   会话类型
     * @param notifyId 通知ID
     */
    void reqSendWordMessage(String msg, String toId, int toType, INotifyCallBack notifyId);

    /**
     * 会话内文本消息回复
     */
    void reqSendWordMessageReply(String msg, String toId, int toType, ImMessage replyTo, INotifyCallBack notifyId);

    /**
     * 发送表情消息
     *
     * @param productName 文本消息内容
     * @param toId        会话ID
     * @param toType      会话类型
     * @param notifyId    通知ID
     */
    void reqSendExpressionMessage(String productId, String productName, String toId, String packageId, int toType, INotifyCallBack notifyId);

    /**
     * 发送GIF消息
     *
     * @param gifName  GIF消息内容
     * @param toId     会话ID
     * @param toType   会话类型
     * @param notifyId 通知ID
     */
    void reqSendGifMessage(String gifName, String toId, int toType, INotifyCallBack notifyId);

    /**
     * 会话内GIF消息回复
     */
    void reqSendGifMessageReply(String gifName, String toId, int toType, ImMessage replyTo, INotifyCallBack notifyId);

    /**
     * 发送图片音视频消息
     *
     * @param fileParam 文件参数
     * @param toId      会话ID
     * @param toType    会话类型
     * @param notifyId  通知ID
     */
    void reqSendMediaMessage(FileParam fileParam, String toId, int toType, INotifyCallBack notifyId);

    /**
     * 会话内图片音视频消息回复
     */
    void reqSendMediaMessageReply(FileParam fileParam, String toId, int toType, ImMessage replyTo, INotifyCallBack notifyId);

    /**
     * 发送地址消息
     */
    void reqSendLocationMessage(String address, String fileid, int toType, INotifyCallBack notifyId);

    /**
     * 会话内地址消息回复
     */
    void reqSendLocationMessageReply(String address, String fileid, int toType, ImMessage replyTo, INotifyCallBack notifyId);

    /**
     * 发送文件
     */
    void reqSendFileMessage(String path, int toId, int toType, INotifyCallBack notifyId);

    /**
     * 会话内文件消息回复
     */
    void reqSendFileMessageReply(String path, int toId, int toType, ImMessage replyTo, INotifyCallBack notifyId);

    /**
     * 组织分享内容给会话
     */
    void reqShareOrgContentToChat(String articleId, int logoId, String title, String orgId, int chatType, INotifyCallBack iNotifyCallBack);

    /**
     * 会话内组织分享内容给会话回复
     */
    void reqShareOrgContentToChatReply(String articleId, int logoId, String title, String orgId, int chatType, ImMessage replyTo, INotifyCallBack iNotifyCallBack);

    /**
     * 转发消息
     */
    void forwardMessage(ImMessage imMessage, String toId, int toType, String contentMsg, INotifyCallBack callBack);

    /**
     * 注册自定义消息解析处理器（用于应用自行实现自定义消息）
     *
     * @param process 自定义消息处理
     */
    void registCustomMessageProcess(ICustomMessageProcess process);

    /**
     * 添加restAPI SDK需要处理的自定义消息类型
     *
     * @param msgType 自定义消息类型
     */
    void addCustomMessageType(Integer msgType);

    /**
     * 获取自定义消息处理器
     */
    ICustomMessageProcess getCustomMessageProcess();

    /**
     * 获取restAPI SDK需要处理的自定义消息类型列表
     */
    List<Integer> getCustomMessageTypes();

    /**
     * 撤回消息
     */
    void revokeRequest(String serialNum, String userId, INotifyCallBack iNotifyCallBack);

    /**
     * 撤回群会话消息
     */
    void revokeGroupRequest(String serialNum, String groupId, INotifyCallBack iNotifyCallBack);

    ///////////////////////////////消息查询处理/////////////////////
    void queryExportMessages(String chatId, List<ImMessage> items, int msgStatus);

    /**
     * Paged overload that adds startMsgId and gap to limitCount; both overloads return void, so
     * messages reach the caller only through items.
     */
    void queryMessageByChatId(String chatId, List<ImMessage> items, int chatType, String startMsgId, int gap, int limitCount);

    void queryMessageByChatId(String chatId, List<ImMessage> items, int chatType, int limitCount);

    /**
     * Takes no chat ID, so the text search is not tied to one chat, and it fills
     * MessageSearchResult entries rather than ImMessage.
     */
    void queryMessageByCondition(String text, List<MessageSearchResult> items, int limitCount);

    void queryPicturesByChatId(String chatId, List<String> items, List<String> names, int chatType);

    /**
     * Takes ids as an ArrayList, not a List, so callers must pass that concrete type.
     */
    void queryCachesByChatId(List<ChatCacheItem> items, ArrayList<Integer> ids);

    void setMessageReadByChatId(String chatId, int chatType);

    /**
     * The three unread-count queries narrow in turn: all chats, one chat type, then one chat ID
     * within a chat type.
     */
    int queryUnreadMessageCount();

    int queryUnreadMessageCount(int chatType);

    int queryUnreadMessageCountByChatId(String chatId, int chatType);

    ImMessage queryLastUnreadMsgInSingleChat(String chatId, int msgStatus);

    List<ImMessage> queryEveryoneLastUnreadMsgInGroup(String groupId, int myId);

    int queryMeetingStatus(String chatId);

    /**
     * Meetings are listed as ChatBox entries, filled into the caller's list.
     */
    void queryMeetingsByStatus(List<ChatBox> items, int status);

    //根据groupId查未读成员
    List<String> queryUnreadMembers(String groupId);

    void updateMessageContentbyMsgId(String msgID, String msgContent);

    ImMessage queryMessageById(String messageId);

    /**
     * Looks up a revoked message apart from queryMessageById; delMessageByRevokeId is the matching
     * deletion.
     */
    ImMessage queryRevokeMessageById(String msgID);

    //删除某个会话下的聊天记录
    void delMessageByChatId(String chatId, int chatType);

    //删除所有聊天记录
    void delAllMessages();

    //根据ID删除消息
    void delMessageByMsgId(String msgId);

    //根据ID删除撤回消息
    void delMessageByRevokeId(String revokeId);

    //删除会话列表
    void delChatboxById(String chatId, int chatType);

    void asyncDownloadMsgFile(ImMessage imMessage, boolean isOriginal);

    /**
     * Takes the replied message's type and a long ID, whereas queryMessageById takes a String ID.
     */
    ImMessage queryBeRepliedMessage(int replyMsgType, long replyMsgID);

    //更新replyId
    void updateBeRepliedMsgId(String chatId, String repliedMsgId);

    void updateMsgType(String mid, int messageType);

    /**
     * Custom and file sends take an int toId, while word, GIF and media sends take a String toId,
     * so callers must convert the ID to fit each method.
     */
    void reqSendCustomMessage(CustomMessageContent customMessageContent, int toId, int toType, INotifyCallBack iNotifyCallBack);

    void reqSendCustomMessageReply(CustomMessageContent customMessageContent, int toId, int toType, ImMessage replyTo, INotifyCallBack iNotifyCallBack);

    /**
     * 根据文件id删除本地文件
     */
    void delContentFileId(int id);

    void delFilesByChatId();

    /*
    * 根据类型获取会话列表
    *
    * */
    void queryChatboxWithoutType(List<ChatBox> items, int type);
    /*
    * 根据Id更新会话列表
    *
    * */

    void updateChatboxContent(String chatId, String updateId, int chatType, int msgType);

    /**
     * Returns void, so any IDs must come back by filling the passed ArrayList, the same type
     * queryCachesByChatId takes as input.
     */
    void queryChatIds(ArrayList<Integer> ids);

    /**
     * Pairs with saveChatBuffer, using the same uiChatId key.
     */
    String queryChatBuffer(String uiChatId);

    void saveChatBuffer(String uiChatId, String content);

    /**
     * Pairs with queryAudioPlayStatus on the same msgId.
     */
    void updateAudioPlayStatus(String msgId, int status);

    int queryAudioPlayStatus(String msgId);

    boolean isMsgSending(String msgId);

    void updateMsgStatusByMsgId(String msgId, int status);

    /**
     * 回执
     */
    void reqInformReadMessage(int chatType, long lastMsgID, INotifyCallBack iNotifyCallBack);

    /**
     * Group form of reqInformReadMessage, adding a count parameter.
     */
    void reqInformReadGroupMessage(int chatType, long lastMsgID, int count, INotifyCallBack iNotifyCallBack);

    /**
     * 消息重发
     */
    void reqResendMessage(ImMessage item, INotifyCallBack iNotifyCallBack);

}
