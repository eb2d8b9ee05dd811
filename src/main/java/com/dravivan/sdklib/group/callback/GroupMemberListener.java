/*
 * Declares the local store for group membership rows, keyed by group id and user id: counting,
 * lookups, bulk saves, adds by id or by user entity, role changes and removal.
 * queryAllMembersNoCreate, queryAllMembers and queryUserIds append to a list the caller supplies.
 * queryMemberIds is the only list query that builds and returns its own list.
 */
package com.dravivan.sdklib.group.callback;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;

import java.util.List;

import com.dravivan.sdklib.dao.TableSchema;

public interface GroupMemberListener extends TableSchema {
    /**
     * 群成员(含用户基本信息)追加到members, containSelf为false时不含自己
     */
    void queryAllMembersNoCreate(List<GroupUserEntity> members, String gid, boolean containSelf);

    /**
     * 群成员数
     */
    int queryMemberCount(String gid);

    /**
     * 群成员, 不存在为null
     */
    GroupUserEntity queryMember(String gid, int uid);

    /**
     * 保存群成员
     */
    void saveMembers(List<GroupUserEntity> members, String gid);

    /**
     * 群成员追加到members, 并从用户表填充用户信息
     */
    void queryAllMembers(List<GroupUserEntity> members, String gid);

    /**
     * 本地是否有该群的成员
     */
    boolean hasMember(String gid);

    /**
     * 除自己外的成员id
     */
    List<String> queryMemberIds(String gid);

    /**
     * 成员不存在时加入
     */
    void insertMember(UserEntity uentity, String gid, long timestamp);

    /**
     * 按id加入成员
     */
    void addMembers(List<Integer> uids, String gid, long timestamp);

    /**
     * 成员id追加到memberIds
     */
    void queryUserIds(List<Integer> uids, String gid);

    /**
     * 删除该群全部成员
     */
    void clearMembers(String gid);

    /**
     * Takes group id first, then user id; removeMember takes the same two ids in the reverse order
     * (user id first, as an int, then group id).
     */
    void updateMemberRole(String gid, int uid, int role);

    /**
     * 删除群成员
     */
    void removeMember(int userId, String groupId);

}
