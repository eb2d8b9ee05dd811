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
     * 设置该用户所有好友邀请的状态
     */
    void updateInviteStatus(int iid, int status);

    /**
     * 保存一条新的未处理邀请(替换该用户之前的邀请)
     */
    void saveInvite(int iid, String userName);

    /**
     * 全部邀请按时间倒序追加到list
     */
    void queryInvitesNotify(List<INotifyEntry> list);

    /**
     * 该用户是否有未处理的邀请
     */
    boolean haveUnAgree(int iid);

    /**
     * 最新的一条邀请, 无则null
     */
    INotifyEntry queryNotifyTimestampMax();

    /**
     * 全部邀请按时间倒序追加到list
     */
    void queryInvites(List<FriendInvite> friendInviteList);

    /**
     * 未读邀请数
     */
    int queryInviteCount();

    /**
     * 设置全部邀请的已读状态
     */
    void updateReadStatus(int readStatus);


    /**
     * 该用户是否有未处理的邀请
     */
    boolean hasInvite(int iid);

    /**
     * 将该用户未处理的邀请标记为已处理
     */
    void deleteInvite(int iid);
}
