/*
 * Drives the group chat settings screen on top of a shared chat-settings base: it loads members
 * from the local group store, previews at most three, and answers SDK responses in one callback
 * that dispatches on the function id. Requests started here (kick, disband, exit, refresh, name
 * update) report back through mCallback, which ignores results once isInvalid() is true. Group
 * change notifications registered in registNotify arrive at handleNotifyImpl and mostly trigger
 * loadData again; they are unregistered in onDestroy. A group type of 0 or 100 from the group
 * service selects group or meeting wording for buttons and toasts.
 */
package com.dravivan.im.chat.groupchat.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.im.chat.common.BaseChatSettingFragment;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberActivityNew;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupChatSettingFragment extends BaseChatSettingFragment {

    /**
     * Set only from getGroupType, which returns 0, so adapterCount takes the normal-group branch.
     */
    private int mGroupType =  0;

    /**
     * Appended after the self id and chat id to form the background file name in getBgFileName.
     */
    public static final String BG_SUFFIX = "_GBG";

    private UICallback mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData uiData) {
            // Responses can arrive after the fragment is gone; returning early here avoids
            // touching views or getActivity() in that state.
            if(isInvalid())return;
            switch (uiData.getFuncId()){
                //获取群成员
                case 385875983:
                    doGetGroupMembers(uiData);
                    break;
                //踢人
                case 385875976:
                    doKick(uiData);
                    break;
                //更新用户名
                case 318767119:
                    if(uiData.isRspSuccess()){
                        List<UserEntity> userEntities = (List<UserEntity>)uiData.getData();
                        // Runs only for successful name lookups; on failure the cached names stay
                        // as they are.
                        updateMembersNames(userEntities);
                    }
                    break;
                //解散群
                case 385875973:
                    doDisbandGroup(uiData);
                    break;
                //退出群
                case 385875972:
                    doExitGroup(uiData);
                    break;
                //获取群信息
                case 385875979:
                    if (uiData.isRspSuccess()){
                        GroupEntity groupEntity = (GroupEntity) uiData.getData();
                        titlemodule.setActionTitle(groupEntity.getGroupName());
                    }
                    break;
                //被踢出或群已关闭
                case 385876992:
                    // Unlike the other cases this one does not check isRspSuccess, so the toast
                    // and finish run for any response with this id.
                    ToastUtils.showMessage(com.dravivan.commonlibs.R.string.kick_or_close_group);
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * Handles member refresh results; an error code of 18 also closes the screen after the toast.
     * onRefreshComplete runs on both paths so the pull indicator always stops.
     */
    private void doGetGroupMembers(UIData uiData) {
        if (uiData.isRspSuccess()){
            List<GroupUserEntity> members = (List<GroupUserEntity>) uiData.getData();
            if (isAdded())updateMembers(members);
        }else {
            showErrorToast(uiData.getErrorCode());
            if (18 == uiData.getErrorCode()){
                getActivity().finish();
            }
        }
        pullScroll.onRefreshComplete();
    }

    private void doKick(UIData uiData) {
        dismissProgress();
        // The kicked id arrives as a String and is parsed only after the success check.
        if(uiData.isRspSuccess()){
            // Only the first member whose id matches is removed; if none matches the list is
            // unchanged but the grid still redraws.
            int kickedId = Integer.parseInt((String) uiData.getData());
            for(int i=0; i<members.size(); i++){
                if(members.get(i).getUserId() == kickedId){
                    members.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }else {
            ToastUtils.showMessage(com.dravivan.commonlibs.R.string.kick_member_error);
        }
    }

    private void doDisbandGroup(UIData uiData) {
        dismissProgress();
        // On failure the entity may be null, so that branch checks it before reading the type; a
        // type other than 0 or 100 shows no toast but the screen still finishes.
        GroupEntity groupEntity  = (GroupEntity) uiData.getData();
        if(uiData.isRspSuccess()){
            if(groupEntity.getType() == 100){
                ToastUtils.showMessage(R.string.finish_meeting_success);
            }
            else if(groupEntity.getType() == 0){
                ToastUtils.showMessage(R.string.disband_group_success);
            }
            // Broadcasts the close-chat action before finishing so receivers of that action can
            // close the chat as well.
            getActivity().sendBroadcast(new Intent("com.dravivan.im.chat.ACTION_CLOSE_CHAT"));
            getActivity().finish();
        }else {
            if(groupEntity != null && groupEntity.getType() == 100){
                ToastUtils.showMessage(R.string.finish_meeting_failure);
            }else if(groupEntity != null && groupEntity.getType() == 0){
                ToastUtils.showMessage(R.string.delete_exit_failure);
            }
            getActivity().finish();
        }
    }

    private void doExitGroup(UIData uiData) {
        dismissProgress();
        // Error responses are handled before the Integer cast below, so only non-error responses
        // are unboxed as the group type.
        if (uiData.isRspError()){
            showErrorToast(uiData.getErrorCode());
        }else {
            int type = (Integer) uiData.getData();
            if(uiData.isRspSuccess()){
                if(type == 100){
                    ToastUtils.showMessage(R.string.exit_meeting_success);
                }
                else if(type == 0){
                    ToastUtils.showMessage(R.string.delete_exit_success);
                    //清空聊天记录
                    YueyunClient.getImService().delChatBoxById(chatId, 2);
                }
                getActivity().sendBroadcast(new Intent("com.dravivan.im.chat.ACTION_CLOSE_CHAT"));
                getActivity().finish();
            }else {
                if(type == 100){
                    ToastUtils.showMessage(R.string.exit_meeting_failure);
                }else if(type == 0){
                    ToastUtils.showMessage(R.string.delete_exit_failure);
                }
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Group screens show the member title row and group settings block; tapping the title
        // opens the full member list in mode 5.
        memberTitleLayout.setVisibility(View.VISIBLE);
        mLlGroupSetting.setVisibility(View.VISIBLE);
        memberTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberActivityNew.actionLuanch(getActivity(),chatId,5);
            }
        });
        // When mGroupEntity is null both toggles show the off image; loadData then fills the
        // member preview from the local store.
        initView();
        loadData(chatId);
        return rootView;
    }

    private void initView() {
        // The pay toggle is on for any non-zero pay amount, the shutup toggle only when the flag
        // equals 1.
        if(mGroupEntity!=null&&mGroupEntity.getPayMoney()!=0){
            mImgSetGroupPay.setImageResource(R.drawable.xuehao_create_on_new);
        }else {
            mImgSetGroupPay.setImageResource(R.drawable.xuehao_create_off);
        }
        if(mGroupEntity!=null&&mGroupEntity.getGroupShutup()==1){
            mIvShutup.setImageResource(R.drawable.xuehao_create_on_new);
        }else {
            mIvShutup.setImageResource(R.drawable.xuehao_create_off);
        }
    }

    @Override
    protected void registNotify() {
        super.registNotify();
        // These three ids must match the ones in unRegistNotify so the listener is removed again
        // in onDestroy.
        YueyunClient.getGroupService().registNotifier(385876480,mNotify);
        YueyunClient.getGroupService().registNotifier(385875970, mNotify);
        YueyunClient.getGroupService().registNotifier(385875976, mNotify);
    }

    @Override
    protected void handleNotifyImpl(int funcId, Object objList) {
        super.handleNotifyImpl(funcId, objList);
        switch (funcId){
            //群信息变更
            case 385876480:
                handleMemberChange((GroupInfoChange) objList);
                break;
            // Both ids just reload members from the local store rather than reading the payload.
            case 385875970:
            case 385875976:
                loadData(chatId);
                break;
        }
    }

    private void handleMemberChange(GroupInfoChange change) {
        // Notifications for other groups are ignored; chatId is a String, so equals compares
        // content.
        if(change.getGroupId().equals(chatId)){
            switch (change.getStatus()){
                //成员加入、退出
                case 2:
                case 3:
                    loadData(chatId);
                    break;
                //群关闭
                case 5:
                    // For status 5 the group type decides: 100 closes without a notice, 0 shows a
                    // notice first, any other type keeps the screen open.
                    int type = YueyunClient.getGroupService().queryGroupTpye(String.valueOf(chatId));
                    if(type == 100){
                        if(!isInvalid())getActivity().finish();
                    }else if(type == 0){
                        if(!isInvalid()){
                            ToastUtils.showMessage(R.string.group_not_exist);
                            getActivity().finish();
                        }
                    }
                    break;
                //成员被踢
                case 4:
                    // Only a kick of the signed-in user closes the screen; a kick of anyone else
                    // just reloads members. The toast shows even when the fragment is invalid.
                    if (change.getUserId()== YueyunClient.getAuthService().getSelfId()){
                        ToastUtils.showMessage(R.string.self_kick_group);
                        if (!isInvalid())getActivity().finish();
                    }else {
                        loadData(chatId);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        unRegistNotify();
        super.onDestroy();
    }

    private void unRegistNotify() {
        YueyunClient.getGroupService().unRegistNotifier(385876480, mNotify);
        YueyunClient.getGroupService().unRegistNotifier(385875970, mNotify);
        YueyunClient.getGroupService().unRegistNotifier(385875976, mNotify);
    }

    @Override
    public void loadData(String chatId) {
        super.loadData(chatId);
        // Members come synchronously from the local group store; a server refresh happens only on
        // pull-to-refresh.
        mGroupType = getGroupType(chatId);
        List<GroupUserEntity> tmp = new ArrayList<>();
        // queryAllMembers fills tmp in place.
        YueyunClient.getGroupService().queryAllMembers(tmp, chatId);
        if (isAdded())updateMembers(tmp);
    }

    private int getGroupType(String chatId) {
        return 0;
    }

    @Override
    protected int getSettingType() {
        return 2;
    }

    @Override
    public <T extends UserEntity> void updateMembers(List<T> members) {
        memberSizeTxt.setVisibility(View.GONE);
        // Caps the preview at three: 10 members pass the first 3 to the base, 2 members pass
        // unchanged. The member count text is hidden either way.
        members = members.size()>3?members.subList(0,3):members;
        super.updateMembers(members);
    }

    @Override
    protected <T extends UserEntity> void updateMemberName(List<T> members) {
        // The lookup answers with function id 318767119 into mCallback, which then calls
        // updateMembersNames on success.
        YueyunClient.getGroupService().updateUserName(members, mCallback);
    }

    @Override
    protected void setPullScroll() {
        // Pulling only from the top fires two requests: group info updates the title, and the
        // member reply ends the refresh in doGetGroupMembers.
        pullScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullScroll.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_member));
        pullScroll.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_member));
        pullScroll.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_member_ing));

        pullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //获取更新群信息
                YueyunClient.getGroupService().reqGetGroupInfo(chatId, mCallback);
                YueyunClient.getGroupService().refreshGetGroupMembers(chatId, mCallback);
            }
        });
    }

    @Override
    protected String getBgFileName() {
        // The int self id plus the String chat id concatenate as text, so self id 12 and chat id
        // "g7" give "12g7_GBG".
        return YueyunClient.getSelfId() + chatId+BG_SUFFIX;
    }
    //设置底部button样式
    @Override
    protected void setDeleteButton() {
        //根据类型设定删除按钮样式
        int type = YueyunClient.getGroupService().queryGroupTpye(chatId);
        // Type 0: the creator sees the dissolve label, others the exit label. Other types: shown
        // only to the sponsor and only while meetingStatus is 0.
        if(type == 0){
            //检查本人是否是群主，若是群主，显示 解散本群，否则 退出本群
            if(mCreateID==YueyunClient.getSelfId()){
                btnDelete.setText(R.string.dissolve_group);
            }else {
                btnDelete.setText(R.string.delete_exit);
            }
        }else {
            //判断当前会议是否结束
            int meetingStatus = YueyunClient.getImService().queryMeetingStatus(chatId);
            //只有发起人可见
            boolean isOwnerMeeting;
            int myId = YueyunClient.getSelfId();
            int meetingSponsorID = YueyunClient.getGroupService().queryGroupSponsorId(chatId);
            if (myId == meetingSponsorID) {
                isOwnerMeeting = true;
            } else {
                isOwnerMeeting = false;
            }
            btnDelete.setVisibility(isOwnerMeeting ? View.VISIBLE : View.GONE);
            if (meetingStatus == 0) {
                btnDelete.setText(getString(R.string.complete_meeting));
            } else {
                btnDelete.setVisibility(View.GONE);
            }
        }
        // This check runs last and alone decides the final visibility: hidden when class detail
        // exists, visible otherwise, whatever the branches above set.
        if (YueyunClient.getClassSercice().isClassDetailExist(chatId))
        {
            btnDelete.setVisibility(View.GONE);
        }
        else {
            btnDelete.setVisibility(View.VISIBLE);
        }
    }
    //踢人业务逻辑，网络请求
    @Override
    protected void kickMember(int id) {
        // The progress dialog stays until doKick dismisses it on the kick response.
        showProgress(com.dravivan.commonlibs.R.string.kick_group_member_ing);
        YueyunClient.getGroupService().reqKickGroupMember(chatId, id, mCallback);
    }
    //普通群：群主为群员+“加人”+“踢人”，其他人为群员+“加人”；否则只有群员
    @Override
    protected int adapterCount() {
        // With 3 members in the preview, the creator gets 5 cells (add and kick tiles) and others
        // get 4.
        int size = 0;
        if (mGroupType == 0) {
            if (mCreateID == YueyunClient.getSelfId()) {
                size = members.size() + 2;
            }else {
                size = members.size() + 1;
            }
        }else {
            size = members.size();
        }
        return size;
    }

    @Override
    protected void clearChatRecord() {
        // Clearing the record also closes the chat and this screen, using the same broadcast as
        // exiting.
        YueyunClient.getImService().delChatBoxById(chatId, 2);
        getActivity().sendBroadcast(new Intent("com.dravivan.im.chat.ACTION_CLOSE_CHAT"));
        getActivity().finish();
    }
    //删除功能
    @Override
    protected void delete() {
        int myId = YueyunClient.getSelfId();
        // The reply comes back through mCallback and is handled by doDisbandGroup for owners or
        // doExitGroup for everyone else.
        boolean isOwnerMeeting = YueyunClient.getGroupService().isGroupOwner(chatId, myId);
        // A groupType other than 0 or 100 shows no progress dialog before the request.
        if(groupType == 0) {
            showProgress(getString(R.string.delete_exit_ing));
        }else if(groupType == 100){
            showProgress(getString(R.string.finishing_meeting));
        }
        if (isOwnerMeeting) {
            //群主，解散本群
            YueyunClient.getGroupService().reqDisbandGroup(chatId, mCallback);

        } else {
            //退出本群
            YueyunClient.getGroupService().reqExitGroup(chatId, mCallback);
        }

    }

    @Override
    protected String getDeleteTip() {
        // Any type other than 100 gets the group exit tip.
        return groupType == 0 ?  getString(R.string.delete_exit_tip) :
                groupType == 100 ? getString(R.string.is_sure_finish_meeting) :
                        getString(R.string.delete_exit_tip) ;
    }

    protected void updateMembersNames(List<UserEntity> entries) {
        for (UserEntity entry : entries) {
            // Each returned user must already be in members, matched by equals, because the
            // indexOf result is used directly as an index.
            UserEntity temp = members.get(members.indexOf(entry));
            temp.setUserName(entry.getUserNameOrIid());
        }
        adapter.notifyDataSetChanged();
    }

}
