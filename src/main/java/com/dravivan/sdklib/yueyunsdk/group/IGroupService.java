/*
 * Defines the group service on top of IBaseService. It pairs local queries that return values or
 * fill caller lists with req* calls that report through an INotifyCallBack. Methods that take a
 * List write their results into that list instead of returning one.
 */
package com.dravivan.sdklib.yueyunsdk.group;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.List;

/**
 * 群组服务接口
 */
public interface IGroupService extends IBaseService {

    /**
     * Group ids are Strings here. reqGroupPayResult, reqModifyGroupInfo and setGroupPay take an
     * int groupId instead, so callers convert between the two forms.
     */
    void delGroupById(String groupId);

    boolean hasGroupMember(String groupId);

    void insertMember(UserEntity userEntity, String groupId, long creatorId);

    boolean isGroupDel(String groupId);

    boolean isGroupExist(String groupId);

    boolean isGroupOwner(String groupId, int userId);

    List<GroupEntity> queryAllGroupFromDb();

    /**
     * The caller creates and owns the list; this method writes the group's members into it.
     */
    void queryAllMembers(List<GroupUserEntity> groupUserEntityList, String groupId);

    /**
     * This is another member query that writes into resultList, with an extra outUser flag.
     */
    void queryAllMembersNoCreate(List<GroupUserEntity> resultList, String groupId, boolean outUser);

    GroupEntity queryGroup(String groupId);

    GroupEntity queryGroupDetail(String groupId);

    int queryGroupSponsorId(String groupId);

    int queryGroupTpye(String groupId);

    /**
     * condition is a search string, and groups matched by it are written into groupEntityList.
     */
    void queryGroupsByMemberCondition(List<GroupEntity> groupEntityList, String condition);

    void queryGroupsByNameCondition(List<GroupEntity> groupEntityList, String condition);

    /**
     * Despite its name, this list holds ChatBox entries, not GroupEntity objects.
     */
    void queryGroupsWithChat(List<ChatBox> groupEntityList);

    GroupUserEntity queryMember(String groupId, int userId);

    int queryMemberCount(String groupId);

    /**
     * The answer is a GroupEntity, not a boolean; its groupShutup and userShutup fields carry the
     * mute state.
     */
    GroupEntity queryUserISShutup(String groupId, int userId);

    void queryUserIdsInGroup(List<Integer> userIdList, String groupId);

    void refreshGetGroupMembers(String groupId, INotifyCallBack notifyCallBack);

    /**
     * This takes a sponsor id, remark, name, initial member ids and type. reqCreateGroupNew takes
     * only a name and description.
     */
    void reqCreateGroup(int sponsorId, String remark, String groupName, List<Integer> members, int type, INotifyCallBack notifyCallBack);

    void reqCreateGroupNew(String name, String desc, INotifyCallBack notifyCallBack);

    void reqDisbandGroup(String groupId, INotifyCallBack notifyCallBack);

    void reqExitGroup(String groupId, INotifyCallBack notifyCallBack);

    void reqGetGroupInfo(String groupId, INotifyCallBack notifyCallBack);

    void reqGetGroupMembers(String groupId, INotifyCallBack notifyCallBack);

    void reqGetMyGroups(INotifyCallBack notifyCallBack);

    void reqGroupPayResult(int result, int groupId, int userId, INotifyCallBack notifyCallBack);

    /**
     * timer is an int duration, and this signature does not fix its unit.
     */
    void reqGroupShutUp(int userId, String groupId, int timer, INotifyCallBack notifyCallBack);

    void reqHelperList(String groupId, INotifyCallBack notifyCallBack);

    /**
     * members holds the integer ids of the users invited along with content.
     */
    void reqInviteMembers(int userId, String groupId, String content, List<Integer> members, INotifyCallBack notifyCallBack);

    void reqKickGroupMember(String groupId, int userId, INotifyCallBack notifyCallBack);

    void reqModifyGroupInfo(int groupId, String groupName, INotifyCallBack notifyCallBack);

    void reqPubGroupAffice(int type, String groupId, String content, INotifyCallBack notifyCallBack);

    void reqRecommendGroup(int code, INotifyCallBack notifyCallBack);

    void reqSearchGroup(String value, INotifyCallBack notifyCallBack);

    void reqSetGroupHelper(String groupId, int userId, int role, INotifyCallBack notifyCallBack);

    void setGroupLogoOrPoster(String groupId, String path, int type, INotifyCallBack notifyCallBack);

    /**
     * price is an int, like payMoney in GroupEntity.
     */
    void setGroupPay(int type, int price, int groupId, INotifyCallBack notifyCallBack);

    void transferGroup(String groupId, int userId, INotifyCallBack notifyCallBack);

    /**
     * The update methods take a whole GroupEntity rather than single fields.
     */
    void updateGroupLogoOrPoster(GroupEntity entity);

    void updatePay(GroupEntity entity);

    void updateShupup(GroupEntity entity);

    <T extends UserEntity> void updateUserName(List<T> entityList, INotifyCallBack notifyCallBack);
}
