package com.dravivan.sdklib.group.callback;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import com.dravivan.sdklib.dao.TableSchema;

/**
 * Group identifiers are passed as String here except in updatePay, which takes an int gid.
 */
public interface GroupListener extends TableSchema {
    /**
     * 群详情, 无记录为null
     */
    GroupEntity queryGroupDetail(String gid);

    /**
     * 更新群头像(有logo时)或海报
     */
    void updateLogoOrPoster(GroupEntity gentity);

    /**
     * 更新付费类型和金额
     */
    void updatePay(int gid, int payType, int payMoney);

    /**
     * 设置群主id
     */
    void updateSponsorId(String gid, int sponsorId);

    /**
     * 设置自己在群中的角色
     */
    void updateSelfRole(String gid, int role);

    /**
     * 保存群详情(替换同id的记录)
     */
    void updateGroupInfo(GroupEntity gentity);

    /**
     * 更新禁言: userID非0时为自己的禁言, 否则为全员禁言
     */
    void updateShutup(GroupEntity gentity);

    /**
     * 更新群公告(有公告时)或简介
     */
    void updateGroupDetail(GroupEntity gentity);
}
