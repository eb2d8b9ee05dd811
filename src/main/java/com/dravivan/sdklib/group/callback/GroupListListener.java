/*
 * Declares the local store for the user's groups: owner and existence checks, lookups by id, name
 * or member name, bulk and single saves, renames and deletes. The bulk queries append to a list
 * the caller passes in rather than returning one, so a list that is not empty ends up holding old
 * and new entries together.
 */
package com.dravivan.sdklib.group.callback;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.List;

import com.dravivan.sdklib.dao.TableSchema;

/**
 * Group ids are Strings in every method except updateGroupName, which takes an int.
 */
public interface GroupListListener extends TableSchema {
    /**
     * userId是否为群主
     */
    boolean isGroupOwner(String gid, int userId);

    /**
     * 设置群主id
     */
    void updateSponsorId(String gid, int sponsorId);

    GroupEntity queryGroup(String gid);

    /**
     * 群是否存在
     */
    boolean isGroupExist(String gid);

    /**
     * 全部群及其会话信息追加到chatBoxes
     */
    void queryGroupsWithChat(List<ChatBox> groups);

    /**
     * 批量保存群
     */
    void saveGroups(List<GroupEntity> groups);

    /**
     * 群名包含key的群追加到list
     */
    void queryGroupsByName(List<GroupEntity> groups, String key);

    /**
     * 全部群追加到list
     */
    void queryAllGroups(List<GroupEntity> groups);

    /**
     * 有成员名包含key的群(带匹配成员)追加到list
     */
    void queryGroupsByMember(List<GroupEntity> groups, String key);

    /**
     * 群主id, 无记录为0
     */
    int querySponsorId(String gid);

    /**
     * 删除群
     */
    void deleteGroup(String gid);

    /**
     * 保存群(替换同id的群)
     */
    void saveGroup(GroupEntity gentity);

    /**
     * 群类型(0 群, 100 会议), 无记录为-1
     */
    int queryGroupType(String gid);

    /**
     * 更新群名称
     */
    void updateGroupName(int gid, String name);

}
