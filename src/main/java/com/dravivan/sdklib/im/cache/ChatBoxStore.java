/*
 * Declares the storage operations for conversation entries (chat boxes): single and batch saves,
 * lookups, updates to content, title, mute, pin time, type, name and meeting status, and deletes.
 * Many methods key an entry by a string id together with an int. List queries append into a list
 * the caller passes in rather than returning one, so the caller owns that list and whatever it
 * already held.
 */
package com.dravivan.sdklib.im.cache;

import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ChatBoxStore extends TableSchema {

    /**
     * 会话, 不存在时为默认值
     */
    ChatBox queryChatBox(String str, int i);

    /**
     * 更新已有会话的内容和消息类型
     */
    void updateChatboxContent(String chatId, String content, int chatType, int msgType);

    /**
     * 保存会话(插入或更新, 不用更旧的消息覆盖)
     */
    void insertOrUpdateChatBox(ChatBox chatBox);

    /**
     * 批量保存会话
     */
    void insertOrUpdateChatBoxes(List<ChatBox> list);

    /**
     * 会话追加到list, type为1或2时只取该类型
     */
    void queryChatBoxes(List<ChatBox> list, int i);

    /**
     * 设置免打扰, chatId为空时设置该类型的全部会话
     */
    void updateNobother(boolean z, String str, int i);

    /**
     * 设置会话标题
     */
    void updateChatTitle(String str, String str2, int i);

    /**
     * 设置置顶时间
     */
    void updateTopTimestamp(String chatId, String topTimestamp);

    /**
     * 会话类型由oldType改为newType
     */
    void updateChatBoxType(String str, int i, int i2);

    /**
     * 是否有该群或会议的会话
     */
    boolean isChatBoxExist(String str);

    /**
     * 非免打扰会话的未读消息数
     */
    int queryUnreadCountFromBother();

    /**
     * 会议状态, 无记录为-1
     */
    int queryMeetingStatus(String str);

    /**
     * 群或会议会话改名
     */
    void updateChatBoxName(String str, String str2);

    /**
     * 会议状态不是meetingStatus的会话追加到list
     */
    void queryChatBoxesWithoutStatus(List<ChatBox> list, int i);

    /**
     * 是否置顶
     */
    boolean isChatTop(String str, int i);

    /**
     * 删除全部会话
     */
    void deleteAllChatBox();

    /**
     * 类型不是type的会话追加到list
     */
    void queryChatboxWithoutType(List<ChatBox> list, int i);

    /**
     * 是否免打扰
     */
    boolean isNobother(String str, int i);

    /**
     * 会议会话追加到list: status 1 已结束, 0 其他
     */
    void queryMeetingsByStatus(List<ChatBox> list, int i);

    /**
     * Removes one entry, keyed by the same string-and-int pair that queryChatBox takes;
     * deleteAllChatBox is the bulk form.
     */
    void deleteChatBox(String str, int i);

    /**
     * 设置会议状态
     */
    void setGroupStatus(String str, int i);
}
