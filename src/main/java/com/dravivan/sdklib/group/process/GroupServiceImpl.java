/*
 * Client side of the group feature, reached as IGroupService. Request methods first check their
 * arguments; a bad group id or user id reports code -2 through callbackUICustom on the caller's
 * thread. Otherwise they queue a task on the GroupServiceShare thread pool. That task builds a
 * JSON body with GroupJsonWriter and calls the inherited commonSend with a command id, an optional
 * user id and group id, the body, a context object and the callback. GroupNotifyProcess later
 * routes the responses by the same ids. Query and update methods run synchronously on the caller's
 * thread and pass straight through to the DAOs from GroupDaoProvider or to in-memory caches.
 */
package com.dravivan.sdklib.group.process;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.core.cache.FrequentContactCache;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.friend.impl.FriendServiceLocator;
import com.dravivan.sdklib.database.group.GroupDaoProvider;
import com.dravivan.sdklib.group.json.GroupJsonWriter;
import com.dravivan.sdklib.im.process.ImServiceLocator;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.group.IGroupService;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Keeps no state of its own besides the singleton; the shared flag and group id list live in
 * GroupServiceShare, reached through getShare.
 */
final class GroupServiceImpl extends BaseService implements IGroupService, GroupDefine {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile GroupServiceImpl instance = null;

    private GroupServiceImpl() {

    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, makes sure that two threads racing on first use build only one instance.
     */
    public static GroupServiceImpl getInstance() {
        if (instance == null) {
            synchronized (GroupServiceImpl.class) {
                if (instance == null) {
                    instance = new GroupServiceImpl();
                }
            }
        }
        return instance;
    }


    /**
     * Serializes the whole entity with buildGroupUpdate and sends it as command 1, the same id
     * reqCreateGroupNew uses with a different body builder. The entity also goes to commonSend as
     * context alongside the callback.
     */
    private void sendCreateGroup(GroupEntity entity, final INotifyCallBack notifyCallBack) {
        String jsonStr = GroupJsonWriter.buildGroupUpdate(entity);
        commonSend(1, jsonStr, entity, notifyCallBack);
    }

    /**
     * Shared by the upload success path of setGroupLogoOrPoster; the work is queued again on the
     * pool instead of running on the upload callback's thread.
     */
    private void sendLogoOrPoster(final String groupId, final String resourceId, final int type,
                                  final INotifyCallBack notifyCallBack) {

        getShare().execute(new Runnable() {
            @Override
            public void run() {

                // The entity carries only the group id and one of logo or poster, so command 36's
                // context holds just the field that changed.
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setGroupId(groupId);

                // type 1 is the logo, anything else the poster
                if (type == 1) {
                    groupEntity.setGroupLogo(resourceId);
                }
                else {
                    groupEntity.setGroupPoster(resourceId);
                }

                String jsonStr = GroupJsonWriter.buildStringIntRequest(resourceId, type);

                // Integer.parseInt requires groupId to be a decimal string that fits an int, for
                // example "100234" becomes 100234; the user id slot is 0 here.
                commonSend(36, 0, Integer.parseInt(groupId), jsonStr, groupEntity,
                        notifyCallBack);
            }
        });

    }

    /**
     * Answers from the local member table when possible and fetches from the server otherwise. An
     * empty groupId is rejected with code -2 before anything is queued. The check and any fetch
     * run on the pool.
     */
    public void loadGroupMembers(final String groupId, final INotifyCallBack notifyCallBack) {

        if (TextUtils.isEmpty(groupId)) {
            if (notifyCallBack != null) {
                callbackUICustom(385875983, -2, notifyCallBack);
            }
            YLog.e("groupId is empty");
            return;
        }

        getShare().execute(new Runnable() {
            @Override
            public void run() {

                // needBind is true when RequestThrottle reports that a request for this group id's
                // key is due. Either that or an empty local table forces the server path.
                boolean needBind = RequestThrottle.getInstance().needRequest(385875983, groupId);
                boolean memberExist = GroupDaoProvider.getGroupMemberDao().hasMember(groupId);

                // Fetch from the server when a refresh is due or nothing is stored locally
                if (needBind || !memberExist) {
                    // Local members are cleared before command 15 is sent, so the stored list
                    // stays empty until the response is handled.
                    GroupDaoProvider.getGroupMemberDao().clearMembers(groupId);
                    commonSend(15, 0,
                            Integer.parseInt(groupId), null, groupId, notifyCallBack);
                }
                else {
                    List<GroupUserEntity> groupUserEntityList = new ArrayList<>();
                    GroupDaoProvider.getGroupMemberDao().queryAllMembers(groupUserEntityList, groupId);
                    // Cached path: it answers with code 0 and the list read from the DAO, with no
                    // network call and no change to the table.
                    callbackUICustom(385875983, 0, notifyCallBack, groupUserEntityList);
                }

            }
        });
    }


    /**
     * Accepts only strings of at least six characters that are all digits. For example "123456"
     * passes, "12345" fails on length and "12a456" fails the pattern. The length check runs first,
     * so an empty string never reaches the regex, which on its own would match it. reqSearchGroup
     * uses the result to flag the search text.
     */
    public boolean isValidGroupId(String groupId) {

        if (groupId.length() < 6) {
            return false;
        }

        if (!Pattern.compile("[0-9]*").matcher(groupId).matches()) {
            return false;
        }

        return true;
    }

    /**
     * Every caller gets the same GroupServiceShare singleton, so all tasks from this class share
     * one executor and one ready flag.
     */
    public GroupServiceShare getShare() {
        return GroupServiceShare.getInstance();
    }

    @Override
    public void delGroupById(String groupId) {
        GroupDaoProvider.getGroupDao().deleteGroup(groupId);
    }

    @Override
    public int getServiceId() {
        return 23;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return getShare();
    }

    @Override
    public boolean hasGroupMember(String groupId) {
         return GroupDaoProvider.getGroupMemberDao().hasMember(groupId);
    }

    @Override
    public void insertMember(UserEntity userEntity, String groupId, long creatorId) {
        GroupDaoProvider.getGroupMemberDao().insertMember(userEntity, groupId, creatorId);
    }

    @Override
    public boolean isGroupDel(String groupId) {
        // True only when groupId appears in the list held by GroupServiceShare, which starts empty
        // when the share is created.
        return getShare().getGroupIds().contains(groupId);
    }

    @Override
    public boolean isGroupExist(String groupId) {
        return GroupDaoProvider.getGroupDao().isGroupExist(groupId);
    }

    @Override
    public boolean isGroupOwner(String groupId, int userId) {
        return GroupDaoProvider.getGroupDao().isGroupOwner(groupId, userId);
    }

    @Override
    public List<GroupEntity> queryAllGroupFromDb() {
        List<GroupEntity> groupEntityList = new ArrayList<>();
        GroupDaoProvider.getGroupDao().queryAllGroups(groupEntityList);
        return groupEntityList;
    }

    @Override
    public void queryAllMembers(List<GroupUserEntity> groupUserEntityList, String groupId) {
        GroupDaoProvider.getGroupMemberDao().queryAllMembers(groupUserEntityList, groupId);
    }

    @Override
    public void queryAllMembersNoCreate(List<GroupUserEntity> resultList, String groupId, boolean outUser) {
        GroupDaoProvider.getGroupMemberDao().queryAllMembersNoCreate(resultList, groupId, outUser);
    }

    @Override
    public GroupEntity queryGroup(String groupId) {
        return GroupDaoProvider.getGroupDao().queryGroup(groupId);
    }

    @Override
    public GroupEntity queryGroupDetail(String groupId) {
        return GroupDaoProvider.getGroupDetailDao().queryGroupDetail(groupId);
    }

    /**
     * Prefers the in-memory group from FrequentContactCache. It falls back to the group DAO when
     * the group is not cached or its cached sponsor id is not positive. For example, a cached
     * sponsor id of 0 still triggers the database query.
     */
    @Override
    public int queryGroupSponsorId(String groupId) {

        //从内存中拿到群主ID
        GroupEntity entity = FrequentContactCache.getGroup(groupId);
        if (entity != null && entity.getSponsorId() > 0) {
            return entity.getSponsorId();
        }

        return GroupDaoProvider.getGroupDao()
                .querySponsorId(groupId);

    }

    @Override
    public int queryGroupTpye(String groupId) {
        return GroupDaoProvider.getGroupDao().queryGroupType(groupId);
    }

    @Override
    public void queryGroupsByMemberCondition(List<GroupEntity> groupEntityList, String condition) {

        GroupDaoProvider.getGroupDao()
                .queryGroupsByMember(groupEntityList, condition);
    }


    @Override
    public void queryGroupsByNameCondition(List<GroupEntity> groupEntityList, String condition) {

        GroupDaoProvider.getGroupDao()
                .queryGroupsByName(groupEntityList, condition);
    }


    @Override
    public void queryGroupsWithChat(List<ChatBox> groupEntityList) {

        // When the throttle says a refresh is due, it only starts reqGetMyGroups and returns with
        // the caller's list unfilled. That call itself sends nothing if the ready flag is already
        // set. Otherwise the list is filled from the database.
        boolean needBind = RequestThrottle.getInstance().needRequest(385875977, "");
        if (needBind) {
            YueyunClient.getGroupService().reqGetMyGroups(null);
        } else {

            GroupDaoProvider.getGroupDao()
                    .queryGroupsWithChat(groupEntityList);

            for (ChatBox entity : groupEntityList) {
                // Unread counts come from the IM service one chat at a time, so each row costs one
                // extra query.
                entity.setUnreadCount(ImServiceLocator.getImService().queryUnreadMessageCountByChatId(entity.getChatId(), entity.getChatType()));
            }
        }
    }

    @Override
    public GroupUserEntity queryMember(String groupId, int userId) {
        return GroupDaoProvider.getGroupMemberDao().queryMember(groupId, userId);
    }

    @Override
    public int queryMemberCount(String groupId) {
        return GroupDaoProvider.getGroupMemberDao().queryMemberCount(groupId);
    }

    @Override
    public GroupEntity queryUserISShutup(String groupId, int userId) {
        return GroupDaoProvider.getGroupShutupDao().queryUserShutup(groupId, userId);
    }

    @Override
    public void queryUserIdsInGroup(List<Integer> userIdList, String groupId) {
        GroupDaoProvider.getGroupMemberDao().queryUserIds(userIdList, groupId);
    }

    /**
     * Unlike loadGroupMembers, this path skips both the throttle and the local-table check: it
     * always clears the stored members and asks the server again with command 15.
     */
    @Override
    public void refreshGetGroupMembers(final String groupId, final INotifyCallBack notifyCallBack) {

        if (TextUtils.isEmpty(groupId)) {
            if (notifyCallBack != null) {
                callbackUICustom(385875983, -2, notifyCallBack);
            }
            YLog.e("groupId is empty");
            return;
        }
        getShare().execute(new Runnable() {
            @Override
            public void run() {

                GroupDaoProvider.getGroupMemberDao().clearMembers(groupId);
                commonSend(15, 0,
                        Integer.parseInt(groupId), null, groupId, notifyCallBack);
            }
        });
    }

    @Override
    public void reqCreateGroup(final int sponsorId, String remark, final String groupName, final List<Integer> members,
                               final int type, final INotifyCallBack notifyCallBack) {

        // Everything but the remark goes into the entity, which sendCreateGroup then serializes in
        // full on the pool thread.
        getShare().execute(new Runnable() {
            @Override
            public void run() {

                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setSponsorId(sponsorId);
                groupEntity.setGroupName(groupName);
                groupEntity.setMembers(members);
                groupEntity.setType(type);

                sendCreateGroup(groupEntity, notifyCallBack);
            }
        });


    }

    /**
     * The sponsor is always the current user from YueyunClient.getSelfId() and the type is fixed
     * at 0. The body comes from buildGroupDescribeRequest instead of the full-entity builder that
     * reqCreateGroup uses.
     */
    @Override
    public void reqCreateGroupNew(final String name, final String desc, final INotifyCallBack notifyCallBack) {

        getShare().execute(new Runnable() {
            @Override
            public void run() {

                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setSponsorId(YueyunClient.getSelfId());
                groupEntity.setGroupName(name);
                groupEntity.setGroupDescribe(desc);
                groupEntity.setType(0);

                String msgStr = GroupJsonWriter.buildGroupDescribeRequest(groupEntity);
                commonSend(1, msgStr, groupEntity, notifyCallBack);
            }
        });

    }

    @Override
    public void reqDisbandGroup(final String groupId, final INotifyCallBack notifyCallBack) {
        if (TextUtils.isEmpty(groupId)) {
            if (notifyCallBack != null) {
                callbackUICustom(385875973, -2, notifyCallBack);
            }
            YLog.e("groupId is empty");
            return;
        }
        getShare().execute(new Runnable() {
            @Override
            public void run() {

                // The current user goes in the user id slot, and the raw groupId string is the
                // context passed along with the callback.
                commonSend(5, YueyunClient.getSelfId(), Integer.parseInt(groupId),
                        null, groupId, notifyCallBack);
            }
        });


    }

    @Override
    public void reqExitGroup(final String groupId, final INotifyCallBack notifyCallBack) {
        if (TextUtils.isEmpty(groupId)) {
            if (notifyCallBack != null) {
                callbackUICustom(385875972, -2, notifyCallBack);
            }
            YLog.e("groupId is empty");
            return;
        }
        getShare().execute(new Runnable() {
            @Override
            public void run() {

                // Same layout as disband with command 4: the user is the current user, the group
                // id is parsed from the string, and there is no body.
                commonSend(4, YueyunClient.getSelfId(), Integer.parseInt(groupId),
                        null, groupId, notifyCallBack);
            }
        });


    }

    @Override
    public void reqGetGroupInfo(final String groupId, final INotifyCallBack notifyCallBack) {
        if (TextUtils.isEmpty(groupId)) {
            if (notifyCallBack != null) {
                callbackUICustom(385875979, -2, notifyCallBack);
            }
            return;
        }

        getShare().execute(new Runnable() {
            @Override
            public void run() {

                // The user id slot is 0 and there is no body; the request is keyed by group id
                // alone.
                commonSend(11, 0,
                        Integer.parseInt(groupId), null, groupId, notifyCallBack);
            }
        });


    }

    @Override
    public void reqGetGroupMembers(final String groupId, final INotifyCallBack notifyCallBack) {

        // Kept as a plain alias, so it gets the same throttle-or-cache decision as
        // loadGroupMembers.
        loadGroupMembers(groupId, notifyCallBack);
    }


    /**
     * The ready flag acts as a gate: the first call sets it before queuing, so a second call made
     * before the task runs sends nothing. Every later call does nothing and never invokes its
     * callback while ready stays true.
     */
    @Override
    public void reqGetMyGroups(final INotifyCallBack notifyCallBack) {

        if (!getShare().isReady()) {
            getShare().setReady(true);
            getShare().execute(new Runnable() {
                @Override
                public void run() {

                    // Command 9 goes out with an empty body and no user or group id.
                    commonSend(9, "", notifyCallBack);
                }
            });
        }



    }

    @Override
    public void reqGroupPayResult(final int result, final int groupId, final int userId, final INotifyCallBack notifyCallBack) {

        getShare().execute(new Runnable() {
            @Override
            public void run() {

                String jsonStr = GroupJsonWriter.buildPayResultRequest(result, groupId, userId);
                // The group id is sent both as the int id and, turned into a string, as the
                // context for the response.
                commonSend(40, YueyunClient.getSelfId(), groupId, jsonStr, "" + groupId,
                        notifyCallBack);
            }
        });

    }

    @Override
    public void reqGroupShutUp(final int userId, final String groupId, final int timer, final INotifyCallBack notifyCallBack) {

        getShare().execute(new Runnable() {
            @Override
            public void run() {

                String jsonStr = GroupJsonWriter.buildShutupRequest(userId, Integer.parseInt(groupId), timer);
                GroupEntity entity = new GroupEntity();
                entity.setGroupId(groupId);
                entity.setUserID(userId);
                entity.setUserShutup(timer);
                // The single timer value is stored as both the user and the group shut-up value on
                // the context entity.
                entity.setGroupShutup(timer);

                commonSend(38, 0, Integer.parseInt(groupId),
                        jsonStr, entity, notifyCallBack);
            }
        });

    }

    @Override
    public void reqHelperList(final String groupId, final INotifyCallBack notifyCallBack) {


        getShare().execute(new Runnable() {
            @Override
            public void run() {

                // There is no empty check, so groupId must parse as an int. This overload carries
                // no context object, only the null body and the callback.
                commonSend(45, YueyunClient.getSelfId(),
                        Integer.parseInt(groupId), null, notifyCallBack);
            }
        });


    }

    @Override
    public void reqInviteMembers(final int userId, final String groupId, final String content, final List<Integer> members,
                                 final INotifyCallBack notifyCallBack) {

        getShare().execute(new Runnable() {
            @Override
            public void run() {


                String jsonStr = GroupJsonWriter.buildMembersRequest(groupId, content, members);
                // The context pairs the group id with the invited member ids so the response can
                // be matched to the request.
                Pair<String, List<Integer>> pair = new Pair<>(groupId, members);
                commonSend(2, userId, Integer.parseInt(groupId),
                        jsonStr, pair, notifyCallBack);
            }
        });

    }

    @Override
    public void reqKickGroupMember(final String groupId, final int userId, final INotifyCallBack notifyCallBack) {

        // A userId of 0 counts as missing, the same as an empty groupId; either one fails at once
        // with code -2.
        if (TextUtils.isEmpty(groupId) || userId == 0) {
            if (notifyCallBack != null) {
                callbackUICustom(385875976, -2, notifyCallBack);
            }
            return;
        }

        getShare().execute(new Runnable() {
            @Override
            public void run() {

                String jsonStr = GroupJsonWriter.buildTypeRequest(userId);
                Pair<String, Integer> pair = new Pair<>(groupId, userId);
                commonSend(8, YueyunClient.getSelfId(), Integer.parseInt(groupId), jsonStr,
                        pair, notifyCallBack);
            }
        });

    }

    @Override
    public void reqModifyGroupInfo(final int groupId, final String groupName,
                                   final INotifyCallBack notifyCallBack) {

        // Here the group id is an int, so 0 plays the role that an empty string plays elsewhere;
        // an empty name is rejected too.
        if (groupId == 0 || TextUtils.isEmpty(groupName)) {
            if (notifyCallBack != null) {
                callbackUICustom(385875978, -2, notifyCallBack);
            }
            return;
        }

        getShare().execute(new Runnable() {
            @Override
            public void run() {

                String jsonStr = GroupJsonWriter.buildNameRequest(groupName);

                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setGroupId(String.valueOf(groupId));
                groupEntity.setGroupName(groupName);

                commonSend(10, YueyunClient.getSelfId(), groupId, jsonStr, groupEntity, notifyCallBack);
            }
        });


    }

    @Override
    public void reqPubGroupAffice(final int type, final String groupId, final String content, final INotifyCallBack notifyCallBack) {

        getShare().execute(new Runnable() {
            @Override
            public void run() {

                GroupEntity entity = new GroupEntity();
                entity.setGroupId(groupId);

                // type 1 is the affiche, anything else the description
                if (type == 1) {
                    entity.setGroupAffiche(content);
                }
                else {
                    entity.setGroupDescribe(content);
                }

                String jsonStr = GroupJsonWriter.buildNamedRequest(type, content);
                commonSend(35, 0,
                        Integer.parseInt(groupId), jsonStr, entity, notifyCallBack);
            }
        });
    }

    @Override
    public void reqRecommendGroup(final int code, final INotifyCallBack notifyCallBack) {

        getShare().execute(new Runnable() {
            @Override
            public void run() {

                String jsonStr = GroupJsonWriter.buildIdRequest(code);
                // Command 41 carries only a body built from code, with no user or group id.
                commonSend(41, jsonStr, notifyCallBack);
            }
        });

    }

    @Override
    public void reqSearchGroup(final String value, final INotifyCallBack notifyCallBack) {

        getShare().execute(new Runnable() {
            @Override
            public void run() {

                // The body flags whether the search text looks like a group id. For example
                // "654321" is flagged true and "abc" false, so the same command can cover both
                // kinds of search.
                String jsonStr = GroupJsonWriter.buildFlagRequest(isValidGroupId(value), value);
                commonSend(37, YueyunClient.getSelfId(), 0, jsonStr, notifyCallBack);

            }
        });

    }

    @Override
    public void reqSetGroupHelper(final String groupId, final int userId,
                                  final int role, final INotifyCallBack notifyCallBack) {
        getShare().execute(new Runnable() {
            @Override
            public void run() {

                GroupEntity entity = new GroupEntity();
                entity.setGroupId(groupId);
                entity.setUserID(userId);

                String jsonStr = GroupJsonWriter.buildPairRequest(userId, role);
                // The role travels only in the body and in the Pair context; the entity holds just
                // the group and user ids.
                commonSend(44, YueyunClient.getSelfId(),
                        Integer.parseInt(groupId), jsonStr, new Pair<>(entity, role),
                        notifyCallBack);
            }
        });

    }

    /**
     * The upload runs first, and the request is sent only from onSuccess. On failure or cancel the
     * callback is called with code -2.
     */
    @Override
    public void setGroupLogoOrPoster(final String groupId, String path, final int type, final INotifyCallBack notifyCallBack) {


        // The upload is keyed by a name derived from the local path, but the later request uses
        // the id the transfer reports.
        final String resourceName = YFileHelper.getFileIdByName(path);
        YueyunClient.getFTransManager()
                .upload(resourceName, "2",
                        1, YFileHelper.getPathByName(path),
                        new FTransObserver() {
                            @Override
                            public void onSuccess(FileTransferParam param, int tag) {
                                // Uses getRealUploadfileId from the finished transfer rather than
                                // resourceName, so the group points at the id the upload produced.
                                sendLogoOrPoster(groupId, param.getRealUploadfileId(), type, notifyCallBack);
                            }

                            @Override
                            public void onFailure(FileTransferParam param, int code) {
                                if (notifyCallBack != null) {
                                    callbackUICustom(385876004, -2, notifyCallBack);
                                }
                            }

                            @Override
                            public void onProgress(FileTransferParam param, long currentSize, long totalSize) {

                            }

                            @Override
                            public void onCancel(FileTransferParam param, int tag) {
                                if (notifyCallBack != null) {
                                    callbackUICustom(385876004, -2, notifyCallBack);
                                }
                            }

                            @Override
                            public void onOtherEvent(FileTransferParam param, int event) {

                            }
                        });
    }

    @Override
    public void setGroupPay(final int type, final int price, final int groupId, final INotifyCallBack notifyCallBack) {
        getShare().execute(new Runnable() {
            @Override
            public void run() {

                // The price and pay type go into both the request body and the context entity; the
                // user id slot stays 0.
                String jsonStr = GroupJsonWriter.buildPayRequest(type, groupId, price);

                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setGroupId(String.valueOf(groupId));
                groupEntity.setPayType(type);
                groupEntity.setPayMoney(price);
                commonSend(39, 0, groupId,
                        jsonStr, groupEntity, notifyCallBack);
            }
        });

    }

    @Override
    public void transferGroup(final String groupId, final int userId, final INotifyCallBack notifyCallBack) {
        getShare().execute(new Runnable() {
            @Override
            public void run() {

                String jsonStr = GroupJsonWriter.buildCodeRequest(userId);
                // The context is only the new owner's user id; the group id reaches the response
                // through the request's group id slot.
                commonSend(43, YueyunClient.getSelfId(),
                        Integer.parseInt(groupId), jsonStr,
                        userId, notifyCallBack);
            }
        });

    }

    @Override
    public void updateGroupLogoOrPoster(GroupEntity entity) {
        GroupDaoProvider.getGroupDetailDao()
                .updateLogoOrPoster(entity);
    }

    @Override
    public void updatePay(GroupEntity entity) {
        // The stored group id is a string, so it must parse as an int before the pay columns are
        // updated.
        GroupDaoProvider.getGroupDetailDao()
                .updatePay(Integer.parseInt(entity.getGroupId()),
                        entity.getPayType(), entity.getPayMoney());
    }

    @Override
    public void updateShupup(GroupEntity entity) {
        GroupDaoProvider.getGroupDetailDao()
                .updateShutup(entity);
    }

    /**
     * Fills names in place from the friend service's local nick lookup and collects the user ids
     * that have no stored nick. It then always requests basic info for those ids, even when none
     * are missing or entityList is null. For example, three users of whom two have stored nicks
     * lead to one id being requested.
     */
    @Override
    public <T extends UserEntity> void updateUserName(List<T> entityList, INotifyCallBack notifyCallBack) {

        List<Integer> needUpdateList = new ArrayList<>();

        if (entityList != null && !entityList.isEmpty()) {

            for (int i = 0; i < entityList.size(); i++) {
                UserEntity entity = entityList.get(i);
                String name = FriendServiceLocator.getFriendService().getUserNickDB(entity.getUserId());
                if (!TextUtils.isEmpty(name)) {
                    entity.setUserName(name);
                }
                else {
                    needUpdateList.add(entity.getUserId());
                }
            }
        }

        FriendServiceLocator.getFriendService().reqUserBasicInfoBatch(needUpdateList, notifyCallBack);
    }


}
