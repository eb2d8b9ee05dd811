/*
 * Describes a group as a Serializable record. It combines group data (name, logo and poster file
 * ids, description, notice, type, pay settings, mute flags, own role, member count, member ids,
 * sponsor and current user) with list view state: search-matched members and the letter-index
 * flag. Every field has a plain getter and setter, with no checks or derived values.
 */
package com.dravivan.sdklib.yueyunsdk.group.entities;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群信息实体
 */
public class GroupEntity implements Serializable {
    /**
     * Keeping this fixed at 1L lets serialized copies load after field changes, as long as those
     * changes stay serialization-compatible.
     */
    private static final long serialVersionUID = 1L;
    private String groupId;  // 群id
    private String groupName;  // 群名称
    private String groupLogo;  // 群头像文件id
    private String groupPoster;  // 群海报文件id
    private String groupDescribe;  // 群简介
    private String groupAffiche;  // 群公告
    private int type;  // 群类型
    /**
     * payType and payMoney are bare ints; the class defines no codes or units for them.
     */
    private int payType;  // 付费类型
    private int payMoney;  // 入群费用
    /**
     * The mute states are int flags rather than booleans.
     */
    private int groupShutup;  // 全员禁言
    private int userShutup;  // 自己被禁言
    /**
     * This uses the same role code as GroupUserEntity.userRole, where 2 yields the "Admin" label.
     */
    private int groupRole;  // 自己的角色, 2 管理员
    private int groupMemberCount;  // 成员数
    /**
     * members starts as null, unlike conditionMembers, so check it before use.
     */
    private List<Integer> members;  // 成员id
    /**
     * This starts as an empty ArrayList, so search hits can be added without a null check.
     * setConditionMembers replaces the reference and may set it to null.
     */
    private List<UserEntity> conditionMembers = new ArrayList<UserEntity>();  // 搜索匹配到的成员
    private int sponsorId;  // 群主id
    /**
     * userID can be compared with sponsorId to see whether the current user is the sponsor.
     */
    private int userID;  // 当前用户id
    /**
     * This membership flag is an int, not a boolean.
     */
    private int isAddGroup;  // 是否已加入
    private boolean showPinLeble;  // 列表是否显示字母索引

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupLogo() {
        return groupLogo;
    }

    public void setGroupLogo(String groupLogo) {
        this.groupLogo = groupLogo;
    }

    public String getGroupPoster() {
        return groupPoster;
    }

    public void setGroupPoster(String groupPoster) {
        this.groupPoster = groupPoster;
    }

    public String getGroupDescribe() {
        return groupDescribe;
    }

    public void setGroupDescribe(String groupDescribe) {
        this.groupDescribe = groupDescribe;
    }

    public String getGroupAffiche() {
        return groupAffiche;
    }

    public void setGroupAffiche(String groupAffiche) {
        this.groupAffiche = groupAffiche;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public int getGroupShutup() {
        return groupShutup;
    }

    public void setGroupShutup(int groupShutup) {
        this.groupShutup = groupShutup;
    }

    public int getUserShutup() {
        return userShutup;
    }

    public void setUserShutup(int userShutup) {
        this.userShutup = userShutup;
    }

    public int getGroupRole() {
        return groupRole;
    }

    public void setGroupRole(int groupRole) {
        this.groupRole = groupRole;
    }

    public int getGroupMemberCount() {
        return groupMemberCount;
    }

    public void setGroupMemberCount(int groupMemberCount) {
        this.groupMemberCount = groupMemberCount;
    }

    public List<Integer> getMembers() {
        return members;
    }

    /**
     * The list is stored as passed, so later changes made by the caller show here.
     */
    public void setMembers(List<Integer> members) {
        this.members = members;
    }

    /**
     * This returns the live list; adding to it changes this entity.
     */
    public List<UserEntity> getConditionMembers() {
        return conditionMembers;
    }

    public void setConditionMembers(List<UserEntity> conditionMembers) {
        this.conditionMembers = conditionMembers;
    }

    public int getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(int sponsorId) {
        this.sponsorId = sponsorId;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getIsAddGroup() {
        return isAddGroup;
    }

    public void setIsAddGroup(int isAddGroup) {
        this.isAddGroup = isAddGroup;
    }

    public boolean isShowPinLeble() {
        return showPinLeble;
    }

    /**
     * This defaults to false until set.
     */
    public void setShowPinLeble(boolean showPinLeble) {
        this.showPinLeble = showPinLeble;
    }
}
