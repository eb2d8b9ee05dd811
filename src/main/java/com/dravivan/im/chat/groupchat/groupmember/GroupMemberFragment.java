/*
 * Lists a group's members in a ListView, backed by the shared mGroupMembers list that the inner
 * GroupMemberAdapter reads directly. loadData first reads members from the local store and falls
 * back to a network request, whose answer arrives in mCallback and goes through handleResult.
 * handleResult fills names from the local nick database and asks for basic info on members that
 * have none. A friend-service notifier, registered in onCreateView and removed in onDestroyView,
 * later updates names in place. setCheck, doItemClick and supperCallback are hooks that subclasses
 * can override or call.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_GROUP_NAME = "EXTRA_GROUP_NAME";

    protected TextView tvTip;
    protected ListView mLvGroupMember;

    protected boolean isLoading = false;

    protected GroupMemberAdapter mGroupMemberAdapter;
    protected List<UserEntity> mGroupMembers = new ArrayList<>();

    protected String mGroupId;

    /**
     * Receives friend-service notifications registered under 318767616 and hands the changed users
     * to doUserChange. It does nothing once the fragment is invalid.
     */
    protected  INotifyCallBack mNotify =  new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if (!isInvalid()) {
                switch (uiData.getFuncId()) {
                    case 318767616:
                        UserChangedNotify userChangedNotify = (UserChangedNotify) uiData.getData();
                        doUserChange(userChangedNotify);
                        break;
                }
            }
        }
    };

    private void doUserChange(UserChangedNotify userChangedNotify) {
        List<UserEntity> updateFriends = userChangedNotify.getUserBasicInfos();
        updateMembersNames(updateFriends);
    }

    /**
     * A shared response handler for the member-list request (385875983) and the basic-info batch
     * request (318767119). isLoading is cleared before the validity check, so the flag is reset
     * even if the view is gone.
     */
    protected INotifyCallBack<UIData> mCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            isLoading = false;
            if (isInvalid()) {
                return;
            }
            switch (uiData.getFuncId()) {
                case 385875983:
                    if (uiData.isRspSuccess()) {
                        tvTip.setVisibility(View.GONE);
                        // The response data is cast without a check, so it must be a list of
                        // GroupUserEntity.
                        List<GroupUserEntity> result = (List<GroupUserEntity>) uiData.getData();
                        handleResult(result);
                    } else {
                        // On failure the tip shows an error, and tapping it retries through
                        // onClick.
                        tvTip.setText(R.string.load_group_member_error);
                        tvTip.setVisibility(View.VISIBLE);
                    }
                    break;

                case 318767119:
                    if (!uiData.isRspSuccess()) {
                        showErrorToast(uiData.getErrorCode());
                    }
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_member, container, false);
        // initView must run before loadData, because loadData writes to tvTip and handleResult
        // notifies mGroupMemberAdapter.
        initView(view);
        loadData();
        registNotify();
        return view;
    }

    private void initView(View view) {

        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        tvTip.setText(R.string.load_group_member_ing);
        tvTip.setOnClickListener(this);

        mLvGroupMember = (ListView) view.findViewById(R.id.lv_group_member);
        mLvGroupMember.setOnItemClickListener(this);

        mGroupMemberAdapter = new GroupMemberAdapter();
        mLvGroupMember.setAdapter(mGroupMemberAdapter);

    }
    private void registNotify() {
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
    }

    @Override
    public void onDestroyView() {
        unRegistNotify();
        super.onDestroyView();
    }

    private void unRegistNotify() {
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
        YueyunClient.getGroupService().unRegistNotifier(385876480, mNotify);
    }
    /**
     * Empty by default; getView calls it for every row so that a subclass can set that row's
     * checkbox from the user.
     */
    protected void setCheck(UserEntity user, CheckBox check) {

    }

    /**
     * Matches each changed user against the members with indexOf, which relies on how UserEntity
     * defines equals. Only the name is copied, as getUserNameOrIid, onto the existing entry. For
     * example, with members [A, B] and a change list [B', C], only B is renamed and C is ignored.
     */
    protected void updateMembersNames(List<UserEntity> list) {
        for (UserEntity entry : list) {
            int index = mGroupMembers.indexOf(entry);
            // skip users that are not members of this group
            if (index < 0) {
                continue;
            }
            UserEntity tmp = mGroupMembers.get(index);
            tmp.setUserName(entry.getUserNameOrIid());
        }
        mGroupMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Null or empty input leaves the current list untouched. Otherwise each entry takes its nick
     * from the local database when one exists, and ids with no nick are collected. The shown list
     * is then replaced in full, and one batch info request goes out for the collected ids. For
     * example, with 3 members where only one has no stored nick, all 3 are shown and the request
     * carries that one id.
     */
    protected <T extends UserEntity> void handleResult(List<T> userEntities){
        if (userEntities != null && !userEntities.isEmpty()){
            List<Integer> relFriendIds = new ArrayList<>();
            for (int i = 0; i < userEntities.size(); i++) {
                T userEntity = userEntities.get(i);

                String temp = YueyunClient.getFriendService().getUserNickDB(userEntity.getUserId());
                if (!TextUtils.isEmpty(temp)) {
                    userEntity.setUserName(temp);
                } else {
                    relFriendIds.add(userEntity.getUserId());
                }
            }
            mGroupMembers.clear();
            mGroupMembers.addAll(userEntities);
            mGroupMemberAdapter.notifyDataSetChanged();
            YueyunClient.getFriendService().reqUserBasicInfoBatch(relFriendIds, mCallback);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps on the tip while a load is still marked as in progress.
        if (!isLoading) {
            loadData();
        }
    }

    protected void loadData() {
        isLoading = true;
        tvTip.setText(R.string.load_group_member_ing);
        tvTip.setVisibility(View.GONE);

        // The group id comes from the hosting activity's intent under EXTRA_GROUP_ID.
        mGroupId = getActivity().getIntent().getStringExtra(EXTRA_GROUP_ID);
        List<GroupUserEntity> members = new ArrayList<>();
        YueyunClient.getGroupService().queryAllMembers(members,mGroupId);
        // When the local store has no members, the list is requested from the server. handleResult
        // then gets an empty list and changes nothing; the answer arrives later through mCallback.
        if (members.isEmpty()){
            YueyunClient.getGroupService().reqGetGroupMembers(mGroupId, mCallback);
        }
        handleResult(members);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView position indexes straight into mGroupMembers, because the adapter has no
        // header rows.
        doItemClick(mGroupMemberAdapter.getItem(position));
    }

    protected void doItemClick(UserEntity user) {
        ContactInfoActivity.actionLuanch(getActivity(),user.getUserId());
    }

    /**
     * Lets subclasses pass a response from their own requests into the shared mCallback handling,
     * but only while the fragment is valid.
     */
    protected void supperCallback(UIData uiData){
        if (!isInvalid()) {
            mCallback.notifyCallBack(uiData);
        }
    }

    /**
     * Caches a row's views in the row's tag. The checkbox is made non-focusable and non-clickable
     * so that a tap on the row reaches the ListView's item-click listener and is not taken by the
     * checkbox.
     */
    static class Holder {
        HeadView imgHead;
        TextView tvNick;
        CheckBox checkMember;

        public Holder(View convertView) {
            imgHead = (HeadView) convertView.findViewById(R.id.head_view_small);
            tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
            checkMember = (CheckBox) convertView.findViewById(R.id.member_check);
            checkMember.setFocusable(false);
            checkMember.setFocusableInTouchMode(false);
            checkMember.setClickable(false);
            convertView.setTag(this);
        }
    }

    /**
     * An inner (non-static) class, so every call reads the fragment's current mGroupMembers.
     */
    public class GroupMemberAdapter extends BaseAdapter {
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions();

        public GroupMemberAdapter() {
            displayImageOptions.setShowRound(true);
            displayImageOptions.setPlaceHolderResId(R.drawable.icon_head_default);
        }

        @Override
        public int getCount() {
            return mGroupMembers.size();
        }

        @Override
        public UserEntity getItem(int position) {
            return mGroupMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable when the list changes.
            return position;
        }

        @DebugLog
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupMemberFragment.this.getActivity()
                        .getBaseContext()).inflate(R.layout.group_member_item, parent, false);
                holder = new Holder(convertView);

            } else {
                holder = (Holder) convertView.getTag();
            }

            UserEntity userEntity = getItem(position);
            GroupMemberFragment.this.setCheck(userEntity, holder.checkMember);
            if (userEntity.getUserId() != -1) {

                String fileId = YFileHelper.makeFileName(YFileHelper.getHeadFileId(userEntity
                        .getUserId()), 8);
                String localPath = YFileHelper.getPathByName(fileId);
                if (YFileUtils.isFileExist(localPath)) {
                    holder.imgHead.displayThumbHeadNew(localPath);
                } else {
                    holder.imgHead.displayThumbHead(userEntity.getUserId());
                }
            }
            // Falls back from the user name to the id when no name is set.
            holder.tvNick.setText(userEntity.getUserNameOrIid());
            return convertView;
        }
    }
}
