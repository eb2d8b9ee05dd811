/*
 * Declares per-member receipt records for group messages: storing each member's state for a
 * message, listing members who have not acknowledged it, finding a member's message ids up to a
 * time, and removing records by message list, by member or by whole group.
 */
package com.dravivan.sdklib.im.cache;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ChatMessageIndex extends TableSchema {

    /**
     * 某成员在某群中指定时间及之前的消息id
     */
    List<String> queryUnreadMessageIds(int i, int i2, long j);

    /**
     * 某条消息未回执的成员id
     */
    List<String> queryUnreadMembers(String str);

    /**
     * 删除该群的全部回执记录
     */
    void removeGroup(int i);

    /**
     * 删除某成员在该群的回执记录
     */
    void removeMember(int i, int i2);

    /**
     * 保存一条消息各成员的回执状态
     */
    void insertReceipts(String str, List<String> list, int i, int i2, long j);

    /**
     * 删除某成员对这些消息的回执记录(已读)
     */
    void markMessagesRead(List<ImMessage> list, int i);

    /**
     * 保存某成员对这些消息的回执状态
     */
    void updateReceipts(List<ImMessage> list, int i, int i2, int i3);
}
