package com.dravivan.sdklib.group.callback;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.List;

import com.dravivan.sdklib.dao.TableSchema;

public interface GroupListListener extends TableSchema {
    /**
     * Returns a boolean result, while updateGroupFlag with the same arguments returns nothing.
     */
    boolean setGroupFlag(String gid, int flag);

    void updateGroupFlag(String gid, int flag);

    GroupEntity queryGroup(String gid);

    boolean hasGroup(String gid);

    void saveChatBoxes(List<ChatBox> groups);

    void insertGroups(List<GroupEntity> groups);

    /**
     * The uid argument is a String even where other interfaces pass user ids as int.
     */
    void insertGroupsForUser(List<GroupEntity> groups, String uid);

    void updateGroups(List<GroupEntity> groups);

    void updateGroupsForUser(List<GroupEntity> groups, String uid);

    int getGroupUnread(String gid);

    void deleteGroupById(String gid);

    void insertGroup(GroupEntity gentity);

    int getGroupCount(String uid);

    /**
     * The group id is an int here though every other method in this interface takes a String gid.
     */
    void setGroupNick(int gid, String nick);

}
