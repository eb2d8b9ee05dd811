package com.dravivan.sdklib.listener;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;

import java.util.List;

/**
 * Callback for friend notification table operations (invites and notifications).
 */
public interface FriendNotifyCallback extends TableSchema {

    /**
     * 更新好友邀请状态
     *
     * @param iid 好友邀请ID
     * @param status 好友邀请状态
     */
    void updateInviteState(int iid, int status);

    /**
     * 修改好友邀请备注
     *
     * @param iid 好友邀请ID
     * @param remark 好友邀请备注
     */
    void updateInviteRemark(int iid, String remark);

    /**
     * Replaces the held notification entries with the given list; the other methods here look
     * entries up by their nid.
     */
    void setNotifyEntries(List<INotifyEntry> list);

    /**
     * 判断通知消息是否存在
     *
     * @param nid 通知消息ID
     * @return 是否存在
     */
    boolean hasNotifyEntry(int nid);

    /**
     * 获取最近的通知消息
     *
     * @return 最近的通知消息
     */
    INotifyEntry getLatestNotifyEntry();

    /**
     * Replaces the held friend invites with the given list; entries are found again by iid through
     * hasFriendInvite.
     */
    void setFriendInvites(List<FriendInvite> friendInviteList);

    /**
     * 获取未读消息总数
     *
     * @return 未读消息总数
     */
    int getUnreadCount();

    /**
     * 删除指定的通知消息
     *
     * @param nid 通知消息ID
     */
    void clearNotifyEntry(int nid);


    /**
     * 判断好友邀请是否存在
     *
     * @param iid 好友邀请ID
     * @return 是否存在
     */
    boolean hasFriendInvite(int iid);

    /**
     * 删除通知消息
     *
     * @param nid 通知消息ID
     */
    void removeNotifyEntry(int nid);
}
