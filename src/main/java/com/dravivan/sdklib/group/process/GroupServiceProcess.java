/*
 * Handles the group module's server replies and pushed group change events. Each handle method
 * reads the local parameter stored for the request's message id. Most then run commonHandle with
 * an RspHandle, whose onSuccess or onFailure updates the group DAOs, the frequent-contact cache
 * and chat boxes, then calls notifyUI with a numeric notification id. Pushed changes enter at
 * handleGroupInfoChange, which picks a private handler by status; these handlers often re-request
 * group info and post local IM messages as broadcasts. A member-list reply can come in several
 * packets, so two per-group maps count expected and received packets until the list is complete,
 * and GroupServiceShare holds the request params, callbacks and a list of groups marked for
 * deletion.
 */
package com.dravivan.sdklib.group.process;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.core.cache.FrequentContactCache;
import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.session.TaskQueueThread;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.friend.impl.FriendServiceLocator;
import com.dravivan.sdklib.database.group.GroupDaoProvider;
import com.dravivan.sdklib.group.json.GroupInfoChangeParser;
import com.dravivan.sdklib.group.json.GroupListParser;
import com.dravivan.sdklib.group.json.GroupParser;
import com.dravivan.sdklib.chatbox.db.DaoFactory;
import com.dravivan.sdklib.im.process.ImServiceLocator;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description groupService的实现类
 */
final class GroupServiceProcess extends BaseServiceProcess
        implements GroupDefine
{
    /**
     * Volatile so that, under the double-checked locking in getInstance, a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile GroupServiceProcess instance;
    /** 记录群成员应答包的集合 */
    private Map<String, List<Integer>> memberResponses = new HashMap<String, List<Integer>>();
    /** 预期收到的群成员应答包总数 */
    private Map<String, Integer> expectedResponses = new HashMap<String, Integer>();

    /**
     * Lazily creates the single instance; handleGetMyGroups also uses this instance as the monitor
     * it signals.
     */
    public static GroupServiceProcess getInstance()
    {
        if (null == instance)
        {
            synchronized (GroupServiceProcess.class)
            {
                // Second check inside the lock, because another thread may have created the
                // instance between the first check and taking the lock; without it two instances
                // could be built.
                if (null == instance)
                {
                    instance = new GroupServiceProcess();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private GroupServiceProcess()
    {
    }

    /**
     * On success, builds a fresh entity that holds only the stored group id with pay money and pay
     * type both set to 0, pushes it through updatePay, and notifies the UI with no data; a failure
     * is left entirely to commonHandle.
     */
    public void handlePayResult(final RspParam param)
    {
        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                // The stored request parameter for this message id is the group id string; it is
                // not re-read from the response.
                String groupId = getParam(param.getMsgId());
                GroupEntity g = new GroupEntity();
                g.setGroupId(groupId);
                g.setPayMoney(0);
                g.setPayType(0);
                //更新本池
                YueyunClient.getGroupService().updatePay(g);
                //通知界面更新
                notifyUI(385876008, null);
                return null;
            }
        });

    }

    /**
     * 处理修改群名称返回结果
     */
    public void handleModifyGroupInfo(final RspParam param)
    {
        // The stored parameter is the entity that carries the requested new name. When it is
        // missing, the group info is requested again, using the response's fiid as the group id so
        // local data comes back from the server, and commonHandle is never run.
        final GroupEntity groupEntity = (GroupEntity) getParam(param.getMsgId());
        if (groupEntity == null)
        {
            YLog.e("handleModifyGroupInfo local param error");
            // Prepending an empty string turns the int fiid into the string form the group service
            // takes as a group id.
            YueyunClient.getGroupService().reqGetGroupInfo("" + param.getFiid(), null);
            return;
        }
        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                // The group id must be a numeric string, since Integer.parseInt throws
                // NumberFormatException otherwise. The group table, the chat box name and the
                // cached entry are then changed in that order, all from the same request entity.
                GroupDaoProvider.getGroupDao().updateGroupName(Integer.parseInt(groupEntity.getGroupId()),
                        groupEntity.getGroupName());
                //更新会话表中的群名称
                DaoFactory.getDatabaseHelper().updateChatBoxName(groupEntity.getGroupName(), groupEntity.getGroupId());
                //更新频繁缓存池
                GroupEntity cachedGroup = FrequentContactCache.getGroup(groupEntity.getGroupId());
                // If the group is in the frequent-contact cache, the cached entry is updated in
                // place and that object is sent to the UI; otherwise the request entity is sent.
                if (cachedGroup != null)
                {
                    cachedGroup.setGroupName(groupEntity.getGroupName());
                }
                notifyUI(385876736, cachedGroup != null ? cachedGroup : groupEntity);
                return groupEntity;
            }
        });
    }

    public void handleGetGroupInfo(final RspParam param)
    {
        // The group id stored at request time, which onFailure also needs when it removes the
        // group.
        final String groupId = getParam(param.getMsgId());
        // With no stored id the reply is only logged, and commonHandle is not run for this
        // message.
        if (TextUtils.isEmpty(groupId))
        {
            YLog.e("handleGetGroupInfo local param error");
            return;
        }
        commonHandle(param, new RspHandle()
        {

            @Override
            public Object onSuccess()
            {
                // Parses the full group detail from the response payload; the id inside it, not
                // the stored one, decides which rows are written.
                GroupEntity groupEntity = GroupParser.parseGroupDetail(param.getParam());
                // A payload that cannot be parsed gives null; nothing is saved, no UI notice is
                // sent, and null is returned from onSuccess.
                if (groupEntity != null)
                {
                    // The group row is saved first, then the detail cache is updated with the same
                    // entity, so both tables hold the server's latest view.
                    GroupDaoProvider.getGroupDao().saveGroup(groupEntity);
                    //更新群资料缓存池
                    GroupDaoProvider.getGroupDetailDao().updateGroupInfo(groupEntity);
                    //更新会话表中的信息
                    if(DaoFactory.getDatabaseHelper().isChatBoxExist(groupEntity.getGroupId())) {
                        YLog.d("group is exist:" + groupEntity.getGroupId());
                        // The chat title is only rewritten when a chat box already exists for the
                        // group; ChatBox.getChatBoxType turns the group type into the matching
                        // chat box type.
                        DaoFactory.getDatabaseHelper().updateChatTitle(groupEntity.getGroupName(),
                                groupEntity.getGroupId(), ChatBox.getChatBoxType(groupEntity.getType()));
                    }
                    YLog.d(groupEntity.toString());
                    notifyUI(385876736, groupEntity);
                }
                else
                {
                    YLog.e("groupEntity:" + groupEntity + " groupId:" + groupId);
                }
                return groupEntity;
            }

            @Override
            public Object onFailure()
            {
                //GROUP_DISBAND GROUP_NOT_EXIST
                if (param.getErrcode() == 17 || param.getErrcode() == 18)
                {
                    // The local type decides whether the group is dropped. Only a group of type
                    // 100 is kept, because type 0 and every other value not equal to 100 both lead
                    // to removeGroupLocally. For example, type 5 is removed and type 100 is kept.
                    int groupType = GroupDaoProvider.getGroupDao().queryGroupType(groupId);
                    if (groupType == 0)
                    {
                        removeGroupLocally(groupId);
                    }
                    else if (groupType != 100)
                    {
                        removeGroupLocally(groupId);
                    }
                    // The UI is told with notification 385876992 and the group id whatever the
                    // type, so a kept type-100 group is still reported.
                    notifyUI(385876992, groupId);
                }
                return null;
            }

        });
    }


    public void handleUpdateGroupLogo(final RspParam param)
    {
        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                // The stored entity already holds the new logo or poster; it is passed unchanged
                // to the group service and to the UI.
                GroupEntity groupEntity = getParam(param.getMsgId());
                YueyunClient.getGroupService().updateGroupLogoOrPoster(groupEntity);
                //通知界面群组logo 更改
                notifyUI(385876004, groupEntity);
                return groupEntity;
            }
        });
    }


    public void handleRecommendGroup(final RspParam param)
    {
        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                // The page is parsed into a pair of an Integer and the group list; the whole pair
                // goes to the UI and back to the caller, and nothing is stored locally.
                Pair<Integer, List<GroupEntity>> pair = GroupParser.parseGroupPage(param.getParam());
                notifyUI(385876009, pair);
                return pair;
            }
        });
    }


    public void handleSearchGroup(final RspParam param)
    {
        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                // Search results go only to the UI and to the caller; they are not saved locally.
                List<GroupEntity> groupEntityList = GroupParser.parseGroupList(param
                        .getParam());
                //通知客户端群组列表展示
                notifyUI(385876005, groupEntityList);
                return groupEntityList;
            }
        });
    }


    /**
     * Handles member-list replies that may span several packets, without using commonHandle. Each
     * packet's members and sponsor are saved at once. The packets are counted in expectedResponses
     * and memberResponses, and only when the count is reached does the caller get the full list,
     * read back from the database.
     */
    public void handleGetGroupMembers(final RspParam param)
    {
        // Reads the stored group id with justGetParam; this handler removes the callback and the
        // param itself, and only once the list is complete, so they remain for every packet of a
        // multi-packet reply.
        final String groupId = justGetParam(param.getMsgId());

        if (TextUtils.isEmpty(groupId))
        {
            YLog.e("handleGetGroupMembers local param error");
            return;
        }

        // Error code 0 is the success path and is handled directly; every other code goes to the
        // else branch.
        if (param.getErrcode() == 0)
        {
            // 解析包数据
            List<GroupUserEntity> groupUserList = new ArrayList<GroupUserEntity>();
            GroupEntity groupEntity = new GroupEntity();
            // Fills groupEntity (the sponsor) and groupUserList from the payload, and returns a
            // pair of the first-packet flag and the packet count.
            Pair<Integer, Integer> pair = GroupParser.parseGroupWithMembers(
                    param.getParam(), groupEntity, groupUserList);

            // An unparsable packet returns before anything is counted or saved, and no callback is
            // made for it.
            if (pair == null)
            {
                YLog.e("handleGetGroupMembersNew rsp param error");
                return;
            }

            // A value of 0 marks the first packet of the reply.
            int isFirst = pair.first;
            int count = pair.second;

            // 是第一个包,记录应收到的包总数
            if (isFirst == 0)
            {
                // Only the packet flagged as first (first value 0) sets the expected packet total
                // and clears the received list; later packets just add to the received list, so
                // completion cannot be reached until the first packet has arrived.
                expectedResponses.put(groupId, count);
                memberResponses.remove(groupId);
            }

            // 记录本次收到的包
            List<Integer> responseList = memberResponses.get(groupId);
            // A packet that comes before the first one still gets a list created here, but
            // completion stays false until the first packet sets the expected total.
            if (responseList == null)
            {
                responseList = new ArrayList<Integer>();
                memberResponses.put(groupId, responseList);
            }
            // Only the size of this list matters for completion; the stored values themselves are
            // never read.
            responseList.add(count);

            //check member's name
            List<Integer> userNeedGet = new ArrayList<Integer>();
            // Collects every member other than the current user whose nickname is empty in the
            // local friend database. They are then fetched in one batch request with no callback,
            // so names fill in later, without holding up this packet.
            for(int i = 0; i < groupUserList.size(); i++) {
                int userId = groupUserList.get(i).getUserId();
                if(userId != AuthServiceLocator.getAuthService().getSelfId()) {
                    String nick = FriendServiceLocator.getFriendService().getUserNickDB(userId);
                    if(TextUtils.isEmpty(nick)) {
                        userNeedGet.add(userId);
                    }
                }
            }

            if(!userNeedGet.isEmpty()) {
                FriendServiceLocator.getFriendService().reqUserBasicInfoBatch(userNeedGet, null);
            }

            //更新到群成员表中
            GroupDaoProvider.getGroupMemberDao().saveMembers(groupUserList, groupId);
            // The sponsor id from each packet is written to the group table and to any cached
            // group. This happens on every packet, so the last packet handled wins.
            GroupDaoProvider.getGroupDao().updateSponsorId(groupId, groupEntity.getSponsorId());
            //更新频繁缓存池
            GroupEntity freGroup = (GroupEntity) FrequentContactCache.getGroups().get(groupId);
            if(freGroup != null) {
                freGroup.setSponsorId(groupEntity.getSponsorId());
            }

            // 检查是否所有包都已收到
            if (isMemberListComplete(groupId))
            {

                // Both tracking entries are cleared so that a later member request for the same
                // group starts counting from zero.
                memberResponses.remove(groupId);
                expectedResponses.remove(groupId);

                // 获取完整的群成员列表
                List<GroupUserEntity> allMembers = new ArrayList<>();
                //记录系统调用群成员接口的时间
                RequestThrottle.getInstance().recordLog(385875983,
                        DateUtil.currentTime(), groupId);
                // The throttle timestamp for this request type is recorded, then the full member
                // list is read back from the database. That list holds the members saved from
                // every packet, not only this one.
                GroupDaoProvider.getGroupMemberDao().queryAllMembers(allMembers, groupId);
                callbackUI(param, allMembers);
                // The callback and param are removed explicitly here, because justGetParam left
                // them in place for the earlier packets.
                getGroupShare().removeCallBack(param.getMsgId());
                getGroupShare().removeParam(param.getMsgId());
            }
        }
        else
        {
            //GROUP_DISBAND GROUP_NOT_EXIST
            if (param.getErrcode() == 17 || param.getErrcode() == 18)
            {
                // On error 17 or 18 this path removes the group only when its local type is 0, and
                // in every error case it still reports the error through callbackUI.
                int groupType = GroupDaoProvider.getGroupDao().queryGroupType(groupId);
                if (groupType == 0)
                {
                    removeGroupLocally(groupId);
                }
            }
            callbackUI(param);
        }
    }

    /**
     * 检查是否所有包都已收到
     */
    private boolean isMemberListComplete(String groupId)
    {
        // If the first packet has not arrived, expected is null; a reply that announces 0 packets
        // can never complete. For example, expected 2 with received [2] gives false, and with [2,
        // 2] gives true.
        Integer expectedCount = expectedResponses.get(groupId);
        if (expectedCount == null || expectedCount == 0)
        {
            return false;
        }

        List<Integer> responses = memberResponses.get(groupId);
        // The sizes must match exactly, so completion is judged only by how many packets were
        // received.
        return responses != null && responses.size() == expectedCount;
    }

    public void handleKickMember(final RspParam param)
    {

        // The stored parameter is a pair of the group id and the uid of the removed member; the
        // cast is unchecked.
        final Pair<String, Integer> paramPair = (Pair<String, Integer>) getParam(param.getMsgId());
        if (paramPair == null)
        {
            YLog.e("handleKickMember local param error");
            return;
        }

        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onFailure()
            {
                // On failure the kicked uid is still returned, as a string, so the result names
                // the member the request was about.
                return String.valueOf(paramPair.second);
            }

            @Override
            public Object onSuccess()
            {
                // The member is removed from the group member table, and also from the
                // message-receipt member table when receipts are configured.
                int uid = paramPair.second;
                String groupId = paramPair.first;
                //删除缓存池群成员信息
                GroupDaoProvider.getGroupMemberDao().removeMember(uid, groupId);
                //删除消息缓存
                if (YueyunConfigs.hasMessageReceipt())
                {
                    // The receipt table keys groups by int, so the group id must be numeric for
                    // parseInt.
                    DaoFactory.getGroupMemberDao().removeMember(uid, Integer.parseInt(groupId));
                }
                notifyUI(385875976);
                return String.valueOf(uid);
            }
        });
    }


    public void handleInviteMember(final RspParam param)
    {

        // The stored parameter pairs the group id with the list of invited user ids.
        final Pair<String, List<Integer>> paramPair = (Pair<String, List<Integer>>) getParam(param.getMsgId());
        if (paramPair == null)
        {
            YLog.e("handleInviteMember local param error");
            return;
        }
        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                String groupId = paramPair.first;
                List<Integer> userList = paramPair.second;
                // The invited users are added locally with the current time as their join time,
                // without waiting for a server member refresh.
                GroupDaoProvider.getGroupMemberDao().addMembers(userList, groupId, DateUtil.currentTime());
                notifyUI(385875970);
                return null;
            }
        });
    }

    /**
     * 处理退出群返回结果
     */
    public void handleExitGroup(final RspParam param)
    {

        // The group id stored when the exit request was sent.
        final String groupId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(groupId))
        {
            YLog.e("handleExitGroup local param error");
            return;
        }
        // The group type is read before commonHandle runs, because a type-0 success deletes the
        // group row, and both callbacks still need the type afterwards.
        final int groupType = GroupDaoProvider.getGroupDao().queryGroupType(groupId);
        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                // Type 0 deletes the group row and its chat box of type 2. Type 100 keeps the row
                // but sets its group status to 1 and marks its messages with status 2. Any other
                // type is left unchanged.
                if (groupType == 0)
                {
                    GroupDaoProvider.getGroupDao().deleteGroup(groupId);
                    YueyunClient.getImService().delChatBoxById(groupId, 2);
                }
                else if (groupType == 100)
                {
                    //公有群
                    DaoFactory.getDatabaseHelper().setGroupStatus(groupId, 1);
                    DaoFactory.getMessageDao().updateStatusByChatId(groupId, 2);//设置为群解散
                }
                return groupType;
            }

            @Override
            public Object onFailure()
            {
                // Error 17 removes the group only when its type is 0; other codes and other types
                // change nothing locally.
                if (param.getErrcode() == 17)
                {
                    if (groupType == 0)
                    {
                        removeGroupLocally(groupId);
                    }
                    else if (groupType == 100)
                    {
                        //公有群
                    }
                }
                return groupType;
            }
        });
    }

    /**
     * 处理解散群返回结果
     */
    public void handleDisbandGroup(final RspParam param)
    {
        // The group id stored when the disband request was sent.
        final String groupId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(groupId))
        {
            YLog.e("handleDisbandGroup local param error");
            return;
        }
        // The whole entity is loaded before commonHandle, because a type-0 success deletes the row
        // that both callbacks read the type from.
        final GroupEntity groupEntity = GroupDaoProvider.getGroupDao().queryGroup(groupId);
        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                // Uses the same type rules as handleExitGroup: type 0 deletes the row and chat
                // box, and type 100 only changes the group and message status.
                if (groupEntity.getType() == 0)
                {
                    GroupDaoProvider.getGroupDao().deleteGroup(groupId);
                    YueyunClient.getImService().delChatBoxById(groupId, 2);
                }
                else if (groupEntity.getType() == 100)
                {
                    //公有群
                    DaoFactory.getDatabaseHelper().setGroupStatus(groupId, 1);
                    DaoFactory.getMessageDao().updateStatusByChatId(groupId, 2);//设置为群解散
                }
                return groupEntity;
            }

            @Override
            public Object onFailure()
            {
                if (param.getErrcode() == 17)
                {
                    if (groupEntity.getType() == 0)
                    {
                        removeGroupLocally(groupId);
                    }
                    else if (groupEntity.getType() == 100)
                    {
                        //公有群
                    }
                }
                return groupEntity;
            }
        });
    }

    /**
     * 处理获取我的群列表返回结果
     */
    public void handleGetMyGroups(final RspParam param)
    {
        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                //解析
                List<GroupEntity> groupList = GroupListParser
                        .parseMyGroups(param.getParam());
                // Parses the user's group list from the reply and logs its size, counting a null
                // list as 0.
                YLog.d("lmyGroup","groups"+(groupList == null ? 0 : groupList.size())+"--"+groupList);
                // A null or empty list leaves the group table as it is, so groups already stored
                // are not cleared.
                if (groupList != null && groupList.size() > 0)
                {
                    //更新数据库
                    GroupDaoProvider.getGroupDao().saveGroups(groupList);
                }
                // The instance's monitor must be held to call notify, or Java throws
                // IllegalMonitorStateException; this wakes one thread waiting on the singleton for
                // the group list.
                synchronized (GroupServiceProcess.getInstance())
                {
                    YLog.protocolLog("group notify");
                    GroupServiceProcess.getInstance().notify();
                }
                //通知客户端群组列表展示
                notifyUI(385875977);
                // Records when the group list was last fetched, with an empty key because the
                // request is not tied to one group.
                RequestThrottle.getInstance()
                        .recordLog(385875977,
                                DateUtil.currentTime(), "");
                return groupList;
            }
        });

        // Runs after commonHandle returns, whether the reply succeeded or failed.
        getGroupShare().setReady(false);
    }

    public void handleSetGroupPay(final RspParam param)
    {
        // An error code of -1 takes a separate path. It reads the pay info from the payload
        // instead of a stored param, posts a local message, updates the pay data and notifies; any
        // other code goes through commonHandle and uses the stored entity.
        if (param.getErrcode() == -1)
        {
            GroupEntity group = GroupParser.parseGroupPayInfo(param.getParam());
            //发送本地通知消息
            sendPayMessage(group);
            //更新本地池
            YueyunClient.getGroupService().updatePay(group);
            //通知界面
            notifyUI(385876007, group);
        }
        else
        {
            commonHandle(param, new RspHandle()
            {
                @Override
                public Object onSuccess()
                {
                    GroupEntity g = getParam(param.getMsgId());
                    //更新本池
                    YueyunClient.getGroupService().updatePay(g);
                    //通知界面
                    notifyUI(385876007, g);
                    return g;
                }
            });
        }
    }

    /**
     * 发送群关于支付的消息
     */
    private void sendPayMessage(GroupEntity group)
    {
        // The message type depends on pay type: 1 gives 12299 and any other value gives 12300. For
        // example, pay type 0 gives 12300. The same type is set again through setMsgType, and the
        // message is marked unread with chat type 2.
        ImMessage payMessage = new ImMessage(0,
                group.getGroupId() + "",
                group.getPayType() == 1 ? 12299 : 12300,
                "", DateUtil.currentTime());

        payMessage.setReadStatus(0);
        payMessage.setChatType(2);
        payMessage.setMsgType(group.getPayType() == 1 ? 12299 : 12300);
        sendLocalMessage(payMessage);
    }

    /**
     * 发本地通知消息
     */
    private void sendLocalMessage(ImMessage payMessage)
    {
        // Sends the message as a broadcast intent with the ImMessage under the extra key
        // IM_MESSAGE; anything that shows it must listen for this action.
        YLog.d("lmyGroup","sendLocalMsg");
        Intent intent = new Intent("com.sydaren.youxun.intent.action.NEW_GROUP_MESSAGE");
        intent.putExtra("IM_MESSAGE", payMessage);
        // Sent through the application context, so it does not depend on any activity being alive.
        SdkManager.getAppContext().sendBroadcast(intent);
    }

    /**
     * Posts a local mute notice, but only for a group the group service still reports as existing.
     */
    private void sendShutupMessage(GroupEntity g)
    {
        if (YueyunClient.getGroupService().isGroupExist(g.getGroupId())) {
            //个人禁言恢复
            ImMessage payMessage;
            // A non-zero user id selects the per-member message types (12305 when muted is 1,
            // otherwise 12306); a user id of 0 selects the group-wide types 12303 or 12304. For
            // example, user 42 with mute flag 1 gives 12305.
            if (g.getUserID() != 0) {
                payMessage = new ImMessage(0,
                        g.getGroupId() + "",
                        g.getGroupShutup() == 1 ? 12305 : 12306,
                        "", DateUtil.currentTime());

                payMessage.setReadStatus(0);
                payMessage.setChatType(2);
                payMessage.setMsgType(g.getGroupShutup() == 1 ? 12305 : 12306);
                sendLocalMessage(payMessage);
            } else {
                payMessage = new ImMessage(0,
                        g.getGroupId() + "",
                        g.getGroupShutup() == 1 ? 12303 : 12304,
                        "", DateUtil.currentTime());

                payMessage.setReadStatus(0);
                payMessage.setChatType(2);
                payMessage.setMsgType(g.getGroupShutup() == 1 ? 12303 : 12304);
                sendLocalMessage(payMessage);
            }
        }
    }

    public void handleUpdateShutup(final RspParam param)
    {
        // As in handleSetGroupPay, -1 means the data comes from the payload. It is parsed as
        // member mute info, then the local notice is sent, updateShupup is called and the UI is
        // notified.
        if (param.getErrcode() == -1)
        {
            GroupEntity g = GroupParser.parseGroupMemberInfo(param.getParam());
            //发送本地消息
            sendShutupMessage(g);
            //更新缓存池
            YueyunClient.getGroupService().updateShupup(g);
            //通知界面
            notifyUI(385876006, g);
        }
        else
        {
            commonHandle(param, new RspHandle()
            {
                @Override
                public Object onSuccess()
                {
                    // On a normal success the stored entity decides the scope: a user id other
                    // than -1 updates that member's mute state, and -1 calls the group-wide
                    // update, which takes no arguments. No UI notification is sent on this path.
                    GroupEntity g = (GroupEntity) getParam(param.getMsgId());
                    if (g.getUserID() != -1)
                        GroupDaoProvider.getGroupShutupDao().updateMemberShutup(g);
                    else
                        GroupDaoProvider.getGroupShutupDao().updateGroupShutup();
                    return g;
                }
            });
        }
    }

    /**
     * 处理修改群详情返回结果
     */
    public void handleUpdateGroupDetail(final RspParam param)
    {

        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                GroupEntity groupEntity = (GroupEntity) getParam(param.getMsgId());
                // The stored entity holds the requested details; it is written to the detail
                // cache, and the UI gets notification 385876003 with no data.
                GroupDaoProvider.getGroupDetailDao().updateGroupDetail(groupEntity);
                //通知界面
                notifyUI(385876003, null);
                return null;
            }
        });
    }

    public void handleCreateGroup(final RspParam param)
    {
        // The entity comes from the stored request; the server's new id is added to it only on
        // success.
        final GroupEntity groupEntity = (GroupEntity) getParam(param.getMsgId());

        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                // 更新到本地数据库
                YLog.d("lmyGroup","NOTIFY_ID_GROUP_INFO_UPDATE");
                // The new group's id is the response's fiid, set on the request entity before it
                // is saved, so the saved row and the UI entity carry the id the server assigned.
                String groupId = String.valueOf(param.getFiid());
                groupEntity.setGroupId(groupId);
                GroupDaoProvider.getGroupDao().saveGroup(groupEntity);
                notifyUI(385876736, groupEntity);
                return groupEntity;
            }
        });
    }

    /**
     * All share state, including request params, callbacks and the deletion list, comes from the
     * GroupServiceShare singleton.
     */
    public GroupServiceShare getGroupShare()
    {
        return GroupServiceShare.getInstance();
    }

    @Override
    public int getServiceId()
    {
        // The numeric id by which the base service identifies this module.
        return 23;
    }

    @Override
    public BaseServiceShare getServiceShare()
    {
        return getGroupShare();
    }

    @Override
    protected void syncModuleData()
    {
        // Syncs the group module by requesting the user's group list with no callback.
        YueyunClient.getGroupService().reqGetMyGroups(null);
    }

    @Override
    public void onStatusChanged()
    {

    }

    public void noOpResponse(RspParam rspParam)
    {
    }

    /**
     * Removes every local trace of a group. The id first goes on the share's deletion list, which
     * addMembersToGroup and handleGroupChangeParam take it off again when the user joins that
     * group. The group row, its chat box of type 2 and its member rows are then deleted.
     */
    private void removeGroupLocally(String groupId)
    {
        markGroupForDeletion(groupId);
        GroupDaoProvider.getGroupDao().deleteGroup(groupId);
        ImServiceLocator.getImService().delChatBoxById(groupId, 2);
        GroupDaoProvider.getGroupMemberDao().clearMembers(groupId);//删除群成员
    }

    private void sendMemberQuitMessage(final GroupInfoChange param)
    {
        // Posts the quit notice only when someone other than the current user left.
        if (param.getUserId() != YueyunClient.getSelfId())
        {
            String nick = FriendServiceLocator.getFriendService().getUserNick(param.getUserId());
            // The message uses type 12289 with the leaver's nickname and the event's timestamp; it
            // is marked unread with chat type 2.
            final ImMessage removeMessage =
                    new ImMessage(0, param.getGroupId(), 12289, nick, param.getTimestamp());
            removeMessage.setReadStatus(0);
            removeMessage.setChatType(2);
            // Group info is requested first, and the notice is only broadcast when that request
            // succeeds and the message has a non-empty message id.
            GroupServiceProvider.getGroupService().reqGetGroupInfo(
                    param.getGroupId(), new INotifyCallBack()
                    {
                        @Override
                        public void notifyCallBack(Object o)
                        {
                            UIData uiData = (UIData) o;
                            if (uiData.isRspSuccess())
                            {
                                GroupEntity groupEntity = (GroupEntity) uiData.getData();
                                if (!TextUtils.isEmpty(removeMessage.getMessageId()))
                                {
                                    removeMessage.setMsgType(12289);
                                    sendLocalMessage(removeMessage);
                                }
                            }
                        }
                    });

        }
    }


    public void handleTransferGroup(final RspParam param)
    {
        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                // The stored param must be a non-null Integer, because the cast unboxes it. The
                // value is used as a user id: it becomes the sponsor id in the group and detail
                // tables, and that member's role is set to 1.
                int role = (int) getParam(param.getMsgId());
                GroupDaoProvider.getGroupDao().updateSponsorId("" + param.getFiid(), role);
                GroupDaoProvider.getGroupDetailDao().updateSponsorId("" + param.getFiid(), role);
                // The current user's own role becomes 3 in both the detail table and the member
                // table; the group id for every update is the response's fiid.
                GroupDaoProvider.getGroupDetailDao().updateSelfRole("" + param.getFiid(), 3);
                GroupDaoProvider.getGroupMemberDao().updateMemberRole("" + param.getFiid(), role, 1);
                GroupDaoProvider.getGroupMemberDao().updateMemberRole("" + param.getFiid(), YueyunClient.getSelfId(), 3);
                notifyUI(385876011, null);
                return null;
            }
        });
    }

    private void markGroupForDeletion(String groupId)
    {
        // Adds the id only when it is not already present, so the deletion list holds no
        // duplicates.
        List<String> list = getGroupShare().getGroupIds();
        //加入待删除群组列表
        if (!list.contains(groupId))
        {
            getGroupShare().getGroupIds().add(groupId);
            YLog.d("add group for delete:" + groupId);
        }
    }

    private void removeKickedMember(final GroupInfoChange param)
    {
        // When the kicked user is the current user, every local trace of the group is removed,
        // including its row in the message-receipt member table when receipts are configured.
        if (param.getUserId() == AuthServiceLocator.getAuthService().getSelfId())
        {
            //自己被删除, 删除本地群数据
            removeGroupLocally(param.getGroupId());
            //消息表删除
            if (YueyunConfigs.hasMessageReceipt())
            {
                DaoFactory.getGroupMemberDao().removeGroup(Integer.parseInt(param.getGroupId()));
            }
        }
        else
        {
            //标记用户为删除状态
            GroupDaoProvider.getGroupMemberDao().removeMember(param.getUserId(), param.getGroupId());
            //删除消息缓存
            if (YueyunConfigs.hasMessageReceipt())
            {
                DaoFactory.getGroupMemberDao().removeMember(param.getUserId(), Integer.parseInt(param.getGroupId()));
            }
            String nick = FriendServiceLocator.getFriendService().getUserNick(param.getUserId());
            // The notice starts as type 12291 with the kicked user's nickname; the final type is
            // chosen after group info returns.
            final ImMessage kickedMessage =
                    new ImMessage(0, param.getGroupId(), 12291, nick, param.getTimestamp());
            kickedMessage.setReadStatus(0);
            kickedMessage.setChatType(2);
            GroupServiceProvider.getGroupService().reqGetGroupInfo(
                    param.getGroupId(), new INotifyCallBack()
                    {
                        @Override
                        public void notifyCallBack(Object o)
                        {
                            UIData uiData = (UIData) o;
                            if (uiData.isRspSuccess())
                            {
                                GroupEntity groupEntity = (GroupEntity) uiData.getData();
                                int groupType = groupEntity.getType();
                                String groupId = groupEntity.getGroupId();
                                int msgType = 12291;
                                // Type 100 switches the notice to 12296. When the message id is
                                // empty, the group is marked with status 1, its messages with
                                // status 2, and notification 385876992 is sent.
                                if (groupType == 100)
                                {
                                    msgType = 12296;
                                    if (TextUtils.isEmpty(kickedMessage.getMessageId()))
                                    {
                                        DaoFactory.getDatabaseHelper().setGroupStatus(groupId, 1);
                                        DaoFactory.getMessageDao().updateStatusByChatId(groupId,2);
                                        notifyUI(385876992, groupEntity.getGroupId());
                                    }
                                }
                                else
                                {
                                    // For any other type, an empty message id removes the whole
                                    // group locally and sends notification 385876992.
                                    if (TextUtils.isEmpty(kickedMessage.getMessageId()))
                                    {
                                        removeGroupLocally(groupId);
                                        notifyUI(385876992, groupEntity.getGroupId());
                                    }

                                }
                                // The notice is broadcast whenever the info request succeeded,
                                // whichever branch ran above.
                                kickedMessage.setMsgType(msgType);
                                sendLocalMessage(kickedMessage);
                            }
                        }
                    });

        }
    }

    /**
     * 群成员加入通知  ENTER = 3
     */
    private void onMemberEnter(final GroupInfoChange param)
    {
        YLog.d("doBroadcastMemberEnter" + param.toString());
        // When the group is not stored locally, its info is fetched first. Members are added
        // unless that request fails with 17 or 18, the codes the file marks as disbanded or
        // missing group.
        if (GroupDaoProvider.getGroupDao().queryGroup(param.getGroupId()) == null)
        {
            YueyunClient.getGroupService().reqGetGroupInfo(param.getGroupId(), new INotifyCallBack()
            {
                @Override
                public void notifyCallBack(Object o)
                {
                    UIData uiData = (UIData) o;
                    int err = uiData.getErrorCode();
                    if (err != 17 && err != 18)
                    {
                        addMembersToGroup(param);
                    }
                }
            });
        }
        else
        {
            addMembersToGroup(param);
        }
    }

    /**
     * 增加群成员
     */
    private void addMembersToGroup(final GroupInfoChange param)
    {
        // Handles the current user joining the group. Other users' joins are handled in the else
        // branch.
        if (param.getUserId() == YueyunClient.getSelfId())
        {
            //如果自己在待删除的群组列表里, 将其去掉
            if (getGroupShare().getGroupIds().contains(param.getGroupId()))
            {
                YLog.d("remove from delGroupList:" + param.getGroupId());
                // Rejoining takes the group off the deletion list, so handleGroupInfoChange stops
                // skipping its events.
                getGroupShare().getGroupIds().remove(param.getGroupId());
            }
            //从服务器拉取群资料
            String nick = FriendServiceLocator.getFriendService().getUserNick(param.getUserId());
            final ImMessage youEnterMessage =
                    new ImMessage(0, param.getGroupId(), 12293, nick, param.getTimestamp());
            youEnterMessage.setReadStatus(0);
            youEnterMessage.setChatType(2);
            GroupServiceProvider.getGroupService().reqGetGroupInfo(
                    param.getGroupId(), new INotifyCallBack()
                    {
                        @Override
                        public void notifyCallBack(Object o)
                        {
                            UIData uiData = (UIData) o;
                            if (uiData.isRspSuccess())
                            {
                                GroupEntity groupEntity = (GroupEntity) uiData.getData();
                                int groupType = groupEntity.getType();
                                //判断群类型
                                if (groupEntity.getType() == 0)
                                {

                                }
                                else if (groupEntity.getType() == 100)
                                {

                                }
                                // The notice type is 12293, or 12298 for a type-100 group. For a
                                // type-100 group the group status is also set back to 0, and the
                                // notice is sent only when it has a non-empty message id.
                                int msgType = 12293;
                                if (groupType == 100)
                                {
                                    msgType = 12298;
                                    //更新到新建会话表中
                                    DaoFactory.getDatabaseHelper().setGroupStatus(param.getGroupId(), 0);

                                }
                                if (!TextUtils.isEmpty(youEnterMessage.getMessageId()))
                                {
                                    youEnterMessage.setMsgType(msgType);
                                    sendLocalMessage(youEnterMessage);
                                }
                            }
                        }
                    });

        }
        else
        {
            //如果群已被删除
            if (YueyunClient.getGroupService().isGroupDel(param.getGroupId()))
            {
                // Joins to a group marked as deleted are ignored.
                return;
            }
            //群存在, 增加群成员
            final TaskQueueThread taskQueueThread = new TaskQueueThread();
            taskQueueThread.start();
            for (int i = 0; i < param.getUserIds().size(); i++)
            {
                // Copied into final locals so the anonymous classes can capture them.
                final int userId = param.getUserIds().get(i);
                final TaskQueueThread taskQueue = taskQueueThread;
                taskQueueThread.addTask(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        FriendServiceLocator.getFriendService().getUserNick(userId, new INotifyCallBack()
                        {
                            @Override
                            public void notifyCallBack(Object o)
                            {
                                UIData uiData = (UIData) o;
                                // Only a lookup that returns error code 0 adds the user to the
                                // getUserNick list. onTaskFinished is called in every case, so one
                                // failed lookup does not stop the queue from reaching its finish
                                // handler.
                                if (uiData.getErrorCode() == 0)
                                {
                                    UserEntity userEntity = (UserEntity) uiData.getData();
                                    taskQueue.addToList("getUserNick", userEntity);
                                }
                                //通知
                                taskQueue.onTaskFinished();
                            }
                        });
                    }
                });
            }
            //全部执行后回调
            taskQueueThread.setOnFinished(new Runnable()
            {
                @Override
                public void run()
                {
                    //异步处理
                    List<UserEntity> userList = taskQueueThread.getList("getUserNick");
                    // If no nickname lookup succeeded, no member is added and no notice is sent;
                    // only an error is logged.
                    if (userList != null && !userList.isEmpty())
                    {
                        //生成消息
                        List<Integer> userIds = new ArrayList<>();
                        String names = "";
                        // Builds a comma-separated name list and the matching id list from the
                        // resolved users, skipping null entries. For example, two users nick1 and
                        // nick2 give the names nick1,nick2 and both of their ids.
                        for (int i = 0; i < userList.size(); i++)
                        {
                            if (!TextUtils.isEmpty(names))
                            {
                                names += ",";
                            }
                            if (userList.get(i) != null)
                            {
                                names += userList.get(i).getUserNameOrIid();
                                userIds.add(userList.get(i).getUserId());
                            }
                        }
                        final ImMessage enterMessage =
                                new ImMessage(0, param.getGroupId(), 12290, names, param.getTimestamp());
                        enterMessage.setReadStatus(0);
                        enterMessage.setChatType(2);
                        //更新缓存中的消息
                        if (YueyunConfigs.hasMessageReceipt())
                        {
                            // With receipts configured, the messages carrying the event's
                            // timestamp have their receipt member rows updated for the event's
                            // user id in this group.
                            List<ImMessage> msgList = DaoFactory.getMessageDao().queryByTimestamp(param.getTimestamp());
                            DaoFactory.getGroupMemberDao().updateReceipts(msgList, param.getUserId(), Integer.parseInt(param.getGroupId()),
                                    -1);
                        }
                        //更新本地数据本
                        GroupDaoProvider.getGroupMemberDao().addMembers(userIds, param.getGroupId(), param.getTimestamp());
                        //获取群组类型
                        GroupServiceProvider.getGroupService().reqGetGroupInfo(param.getGroupId(), new INotifyCallBack()
                        {
                            @Override
                            public void notifyCallBack(Object o)
                            {
                                UIData uiData = (UIData) o;
                                if (uiData.isRspSuccess())
                                {
                                    GroupEntity groupEntity = (GroupEntity) uiData.getData();
                                    // The notice type is 12290, or 12295 for a type-100 group; it
                                    // is broadcast only after the info request succeeds and only
                                    // when the message id is non-empty.
                                    int msgType = 12290;
                                    if (groupEntity.getType() == 100)
                                    {
                                        msgType = 12295;
                                    }
                                    if (!TextUtils.isEmpty(enterMessage.getMessageId()))
                                    {
                                        enterMessage.setMsgType(msgType);
                                        sendLocalMessage(enterMessage);
                                    }
                                }
                            }
                        });
                        YLog.d("NOTIFY_ID_MEMBER_CHANGE " + param.toString());
                        // The member-change notice is sent right after the info request is queued,
                        // so the UI does not wait for the join message.
                        notifyUI(385876480, param);
                    }
                    else
                    {
                        YLog.e("groupTaskSyncThread userList is empty :" + param.getGroupId());
                    }
                }
            });
        }
    }

    /**
     * 成员主动退出群组通知
     */
    private void onMemberQuit(final GroupInfoChange param)
    {
        //更新本地群组数据
        GroupDaoProvider.getGroupMemberDao().removeMember(param.getUserId(), param.getGroupId());
        //删除消息缓存
        if (YueyunConfigs.hasMessageReceipt())
        {
            // The member is removed locally before any group check, so the removal happens even
            // when the group itself turns out to be gone.
            DaoFactory.getGroupMemberDao().removeMember(param.getUserId(), Integer.parseInt(param.getGroupId()));
        }
        // When the group is not stored locally, its info is fetched, and the quit notice is sent
        // only when that fetch fails with a code other than 17 or 18.
        if (GroupDaoProvider.getGroupDao().queryGroup(param.getGroupId()) == null)
        {
            YueyunClient.getGroupService().reqGetGroupInfo(param.getGroupId(), new INotifyCallBack()
            {
                @Override
                public void notifyCallBack(Object o)
                {
                    UIData uiData = (UIData) o;
                    int err = uiData.getErrorCode();
                    if (err == 17 || err == 18)
                    {

                    }
                    else
                    {
                        sendMemberQuitMessage(param);
                    }
                }
            });
        }
        else
        {
            sendMemberQuitMessage(param);
        }
    }

    /**
     * 群成员被移除群组通知  KICKED = 4
     */
    private void onMemberKicked(final GroupInfoChange param)
    {
        // The same pattern as onMemberQuit, except the removal itself waits: removeKickedMember
        // runs at once for a known group, or after an info request that does not fail with 17 or
        // 18.
        if (GroupDaoProvider.getGroupDao().queryGroup(param.getGroupId()) == null)
        {
            YueyunClient.getGroupService().reqGetGroupInfo(param.getGroupId(), new INotifyCallBack()
            {
                @Override
                public void notifyCallBack(Object o)
                {
                    UIData uiData = (UIData) o;
                    int err = uiData.getErrorCode();
                    if (err == 17 || err == 18)
                    {

                    }
                    else
                    {
                        removeKickedMember(param);
                    }
                }
            });
        }
        else
        {
            removeKickedMember(param);
        }

    }

    /**
     * 群数据变更通知  status = 6
     */
    private void onGroupInfoChanged(final GroupInfoChange param)
    {
        // Refreshes the group by requesting its info again; the UI gets the change notice only
        // when that request succeeds.
        GroupServiceProvider.getGroupService().reqGetGroupInfo(param.getGroupId(), new INotifyCallBack()
        {
            @Override
            public void notifyCallBack(Object o)
            {
                UIData uiData = (UIData) o;
                if (uiData.isRspSuccess())
                {
                    notifyUI(385876480, param);
                }
            }
        });
    }

    /**
     * 群主主动解散群组通知  DISMISS = 5
     */
    private void onGroupDisbanded(final GroupInfoChange param)
    {
        // The group is marked for deletion before the local lookup, so it is marked even when no
        // local row exists.
        markGroupForDeletion(param.getGroupId());
        GroupEntity g = GroupDaoProvider.getGroupDao().queryGroup(param.getGroupId());
        if (g != null)
        {
            // Type 0 removes the group locally, and type 100 keeps it but sets its group status
            // and message status. Notification 385876992 is sent only when a local row was found.
            if (g.getType() == 0)
            {
                removeGroupLocally(param.getGroupId());
            }
            else if (g.getType() == 100)
            {
                //公有群
                DaoFactory.getDatabaseHelper().setGroupStatus(param.getGroupId(), 1);
                DaoFactory.getMessageDao().updateStatusByChatId(param.getGroupId(), 2);//设置为群解散
            }
            notifyUI(385876992, param.getGroupId());
        }
        else
        {
            YLog.d("groupEntity is null");
        }
    }

    /**
     * 群创建通知  CREATE = 1
     */
    private void onGroupCreated(final GroupInfoChange param)
    {
        // The creation notice uses the current time rather than an event timestamp, and its type
        // is chosen after group info returns: 12292, or 12297 for a type-100 group.
        final ImMessage youCreater =
                new ImMessage(0, param.getGroupId(), 12292, "", DateUtil.currentTime());
        youCreater.setReadStatus(0);
        youCreater.setChatType(2);
        GroupServiceProvider.getGroupService().reqGetGroupInfo(param.getGroupId(), new INotifyCallBack()
        {
            @Override
            public void notifyCallBack(Object o)
            {
                UIData uiData = (UIData) o;
                if (uiData.isRspSuccess())
                {
                    GroupEntity groupEntity = (GroupEntity) uiData.getData();
                    int groupType = groupEntity.getType();
                    int msgType = 12292;
                    if (groupType == 100)
                    {
                        msgType = 12297;
                    }
                    if (!TextUtils.isEmpty(youCreater.getMessageId()))
                    {
                        youCreater.setMsgType(msgType);
                        sendLocalMessage(youCreater);
                    }
                }
                // Members are requested whether or not the info request succeeded. The
                // member-change notice is sent from that callback without checking its result.
                GroupServiceProvider.getGroupService().reqGetGroupMembers(param.getGroupId(), new INotifyCallBack()
                {
                    @Override
                    public void notifyCallBack(Object o)
                    {
                        notifyUI(385876480, param);
                    }
                });
            }
        });
    }

    /**
     * 组群事件处理入口
     */
    public void handleGroupInfoChange(GroupInfoChange param)
    {
        // A null event is ignored.
        if (param != null)
        {
            // Events for groups marked as deleted are dropped, except status 3 (member enter), so
            // that a rejoin can still reach addMembersToGroup and take the group off the deletion
            // list.
            if (3 != param.getStatus()
                    && YueyunClient.getGroupService().isGroupDel(param.getGroupId()))
            {
                return;
            }
            // Statuses 1 to 6 each have a handler; any other value is ignored.
            switch (param.getStatus())
            {
                case 1:
                    YLog.d("STATUS_GROUP_CREATE " + param.toString());
                    onGroupCreated(param);
                    break;
                case 2:
                    YLog.d("STATUS_MEMBER_EXIT " + param.toString());
                    onMemberQuit(param);
                    // Statuses 2, 4 and 5 send the member-change notice right after their handler
                    // starts, while 1, 3 and 6 send it, if at all, from their async callbacks.
                    notifyUI(385876480, param);
                    break;
                case 3:
                    onMemberEnter(param);
                    break;
                case 4:
                    YLog.d("STATUS_MEMBER_KICK " + param.toString());
                    onMemberKicked(param);
                    notifyUI(385876480, param);
                    break;
                case 5:
                    YLog.d("STATUS_GROUP_DISBAND " + param.toString());
                    onGroupDisbanded(param);
                    notifyUI(385876480, param);
                    break;
                case 6:
                    YLog.d("STATUS_GROUP_INFO_CHANGE " + param.toString());
                    onGroupInfoChanged(param);
                    break;
            }

        }
    }




    /**
     * Parses a join event from a raw reply and runs the same flow as the current-user branch of
     * addMembersToGroup. It returns "0" when parsing fails; otherwise it returns the group id at
     * once, before the async info request completes.
     */
    @Deprecated
    public String handleGroupChangeParam(final RspParam param)
    {
        final GroupInfoChange groupChange = GroupInfoChangeParser.parseChangeGroupId(param.getParam());
        if (groupChange == null)
        {
            return "0";
        }
        //如果自己被添加入群, 将其从删除群表删除
        if (getGroupShare().getGroupIds().contains(groupChange.getGroupId()))
        {
            YLog.d("remove from delGroupList:" + groupChange.getGroupId());
            getGroupShare().getGroupIds().remove(groupChange.getGroupId());
        }
        //从服务器拉取群资料
        String nick = FriendServiceLocator.getFriendService().getUserNick(groupChange.getUserId());
        final ImMessage youEnterMessage =
                new ImMessage(0, groupChange.getGroupId(), 12293, nick, param.getTimestamp());
        youEnterMessage.setReadStatus(0);
        youEnterMessage.setChatType(2);
        GroupServiceProvider.getGroupService().reqGetGroupInfo(
                groupChange.getGroupId(), new INotifyCallBack()
                {
                    @Override
                    public void notifyCallBack(Object o)
                    {
                        UIData uiData = (UIData) o;
                        if (uiData.isRspSuccess())
                        {
                            GroupEntity groupEntity = (GroupEntity) uiData.getData();
                            int groupType = groupEntity.getType();
                            //判断群类型
                            if (groupEntity.getType() == 0)
                            {

                            }
                            else if (groupEntity.getType() == 100)
                            {

                            }
                            int msgType = 12293;
                            if (groupType == 100)
                            {
                                msgType = 12298;
                                //更新到新建会话表中
                                DaoFactory.getDatabaseHelper().setGroupStatus(groupChange.getGroupId(), 0);

                            }
                            if (!TextUtils.isEmpty(youEnterMessage.getMessageId()))
                            {
                                youEnterMessage.setMsgType(msgType);
                                sendLocalMessage(youEnterMessage);
                            }
                        }
                    }
                });
        return groupChange.getGroupId();
    }

    public void handleGetHelperList(final RspParam param)
    {
        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                // The payload is parsed into group entities that hold user ids; they go only to
                // the UI and to the caller, and nothing is stored.
                List<GroupEntity> groupEntityList = GroupParser.parseGroupUserIds(param
                        .getParam());
                notifyUI(385876013, groupEntityList);
                return groupEntityList;
            }
        });

    }


    public void handleGetGroupPageList(RspParam param)
    {
        // The group id is the response's fiid, and no stored request param is used.
        int groupId = param.getFiid();
        List<GroupEntity> entityList = GroupParser.parseGroupRoles(param.getParam());
        for (int i = 0; i < entityList.size(); i++)
        {
            GroupEntity g = entityList.get(i);
            //更新群主
            if (g.getGroupRole() == 1)
            {
                GroupDaoProvider.getGroupDao().updateSponsorId("" + groupId, g.getUserID());
                GroupDaoProvider.getGroupDetailDao().updateSponsorId("" + groupId, g.getUserID());
            }
            //更新自己的角色
            if (g.getUserID() == YueyunClient.getSelfId())
            {
                GroupDaoProvider.getGroupDetailDao().updateSelfRole("" + groupId, g.getGroupRole());
            }
            GroupDaoProvider.getGroupMemberDao().updateMemberRole("" + groupId, g.getUserID(), g.getGroupRole());
        }

        notifyUI(385876014, entityList);
    }

    public void handleSetGroupHelper(final RspParam param)
    {

        commonHandle(param, new RspHandle()
        {
            @Override
            public Object onSuccess()
            {
                //更新本地db
                Pair<GroupEntity, Integer> pair = getParam(param.getMsgId());
                GroupEntity groupEntity = pair.first;
                int identify = pair.second;
                GroupDaoProvider.getGroupMemberDao().updateMemberRole(groupEntity.getGroupId(), groupEntity.getUserID(),
                        identify == 1 ? 2 : 3);
                notifyUI(385876012, pair);
                return pair;
            }

            @Override
            public Object onFailure()
            {
                // On failure nothing is stored, but the UI still gets notification 385876012 with
                // the stored pair, the same id as on success.
                Pair<GroupEntity, Integer> pair = getParam(param.getMsgId());
                notifyUI(385876012, pair);
                return pair;
            }
        });

    }


}
