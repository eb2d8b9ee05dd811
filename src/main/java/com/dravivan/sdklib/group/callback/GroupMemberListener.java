package com.dravivan.sdklib.group.callback;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;

import java.util.List;

import com.dravivan.sdklib.dao.TableSchema;

public interface GroupMemberListener extends TableSchema {
    /**
     * Takes the full member list for one group; query is passed through with no meaning defined by
     * this interface.
     */
    void syncMembers(List<GroupUserEntity> members, String gid, boolean query);

    int getMemberCount(String gid);

    GroupUserEntity getMember(String gid, int uid);

    void addMembers(List<GroupUserEntity> members, String gid);

    void removeMembers(List<GroupUserEntity> members, String gid);

    boolean isMember(String gid);

    List<String> getMemberIds(String gid);

    void addUser(UserEntity uentity, String gid, long timestamp);

    void addMemberIds(List<Integer> uids, String gid, long timestamp);

    void removeMemberIds(List<Integer> uids, String gid);

    void clearGroupMembers(String gid);

    void updateMemberRole(String gid, int uid, int role);

    /**
     * Unlike the other methods here, the group id is an int, so callers holding a String id must
     * convert it first.
     */
    void setMemberNick(int gid, String nick);

}
