/*
 * Shows a group's members and lets the group's sponsor remove other members. users holds the full
 * member list, loaded from the local store or, if that is empty, from a server request. updateView
 * rebuilds the adapter's rows from users each time it changes. Responses to requests and group
 * notifications all arrive in notifyCallBack, which routes them by function id to updateView,
 * procKickResp or doMemberChange. Removal works in steps: a long press stores kickUid and opens a
 * one-item menu with this fragment as the listener, then onClick sends the kick request.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupMemberListFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {
    private String groupId;
    private int myId;
    private int owner;
    /**
     * The member picked by the most recent long press, read when the delete menu item is clicked.
     */
    private int kickUid;

    private GroupMemListAdapter mListAdapter;

    private List<GroupUserEntity> users = new ArrayList<>();

    /**
     * Ids whose nick has already been asked for during this fragment's life. HashSet.add returns
     * false on a repeat, so each id is requested at most once.
     */
    private Set<Integer> requestedNickIds = new HashSet<>();

    private ListView mListview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_common_contact_list1, container, false);
        // groupId must be set before initData, which queries the store by it.
        groupId = getActivity().getIntent().getStringExtra(GroupMemberListActivitiy.GROUP_ID);

        initView(rootView);
        initData();

        return rootView;
    }

    private void initView(View rootView) {
        mListview = (ListView) rootView.findViewById(R.id.listview);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserEntity userEntity = (UserEntity) mListAdapter.getItem(position);
                if (userEntity != null) {
                    // A tap on one's own row opens the personal info screen through the router,
                    // and a tap on anyone else's row opens their contact info.
                    if (myId == userEntity.getUserId()) {
                        ActivityRouter.jump(getActivity(),"com.dravivan.app.personalcenter.PersonalInfoActivity");
                    } else {
                        ContactInfoActivity.actionLuanch(getActivity(), userEntity.getUserId());
                    }
                }
            }
        });
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only when the current user is the group's sponsor, and only for someone else's
                // row. Returning true consumes the long press; in every other case it returns
                // false.
                if (owner == myId) {
                    UserEntity userEntity = (UserEntity) mListAdapter.getItem(position);
                    if (userEntity != null && myId != userEntity.getUserId()) {
                        kickUid = userEntity.getUserId();
                        DialogUtil.showMenuDialog(getActivity(), GroupMemberListFragment.this, true, new String[]{
                                GroupMemberListFragment.this.getString(R.string.delete)});
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void registNotifiers() {
        YueyunClient.getGroupService().registNotifiers(this, 385876480, 385876992);
    }

    @Override
    protected void unRegistNotifiers() {
        YueyunClient.getGroupService().unRegistNotifiers(this, 385876480, 385876992);
    }

    private void initData() {
        // The adapter is built once, with the sponsor id and group type fixed at that moment.
        if (mListAdapter == null) {
            owner = YueyunClient.getGroupService().queryGroupSponsorId(groupId);
            int groupType = YueyunClient.getGroupService().queryGroupTpye(groupId);
            mListAdapter = new GroupMemListAdapter(getActivity(), 101, owner, groupType);
            mListview.setAdapter(mListAdapter);
        }
        myId = YueyunClient.getSelfId();
        // queryAllMembers fills users in place. If it stays empty, the member request uses this
        // fragment as its callback, and the reply is handled under 385875983.
        YueyunClient.getGroupService().queryAllMembers(users,groupId);
        if (users.isEmpty()){
            YueyunClient.getGroupService().reqGetGroupMembers(groupId, this);
        }else{
            updateView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item1) {//删除
            YueyunClient.getGroupService().reqKickGroupMember(groupId, kickUid, this);
        }
    }

    /**
     * Members with no stored nick are held back the first time and their ids are batched into one
     * request. Members with a nick, or whose id was already requested, are shown. For example,
     * with users [A with nick "x", B with none] the first pass shows [A] and requests B. A later
     * pass shows [A, B] even if B still has no nick.
     */
    private void updateView() {
        List<GroupUserEntity> mData = new ArrayList<>();
        List<Integer> noNameList = new ArrayList<>();
        // Members without a nick are requested once and appear once the 318767119 reply
        // triggers another updateView.
        if (users != null && !users.isEmpty()) {//开始查去悉的名字
            for (int i = 0; i < users.size(); i++) {
                UserEntity userEntity = users.get(i);
                String nick = YueyunClient.getFriendService().getUserNickDB(userEntity.getUserId());
                if (TextUtils.isEmpty(nick) && requestedNickIds.add(userEntity.getUserId())) {
                    noNameList.add(userEntity.getUserId());
                } else {
                    if (userEntity instanceof GroupUserEntity){
                        mData.add((GroupUserEntity) userEntity);
                    }
                }
                // Every member's name is set to the looked-up nick, which can be empty.
                userEntity .setUserName(nick);
            }
        }
        if (!noNameList.isEmpty()) {
            YueyunClient.getFriendService().reqUserBasicInfoBatch(noNameList, this);
        }
        mListAdapter.setData(mData);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first member with the kicked id, and refreshes the view even when no member
     * matches.
     */
    private void procKickResp(int uid) {
        if (!users.isEmpty()){
            for (int i = 0; i < users.size(); i++) {
                int userId = users.get(i).getUserId();
                if (userId == uid){
                    users.remove(i);
                    break;
                }
            }
        }
        updateView();
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        if (!isInvalid()) {
            switch (uiData.getFuncId()) {
                case 318767119:
                    if (uiData.isRspSuccess()) {
                        updateView();
                    }
                    break;
                case 385875976:
                    if (uiData.isRspSuccess()) {
                        // The kick response carries the removed user's id as a string, which is
                        // parsed here.
                        int userId = Integer.valueOf((String) uiData.getData());
                        procKickResp(userId);
                    }
                    break;
                case 385875983:
                    if (uiData.isRspSuccess()) {
                        // Replaces the users list with the response list instead of merging into
                        // it.
                        users = (List<GroupUserEntity>) uiData.getData();
                        updateView();
                    }
                    break;
                case 385876480:
                    if (!isInvalid()) {
                        GroupInfoChange groupInfoChange = (GroupInfoChange) uiData.getData();
                        doMemberChange(groupInfoChange);
                    }
                    break;
                case 385876992:
                    if (!isInvalid()) {
                        getActivity().finish();
                    }
                    break;
            }
        }
    }

    /**
     * Ignores changes for other groups. Status 3 fetches info for the listed user ids and appends
     * those users once the reply arrives. Status 2 or 4 removes the single member whose id matches
     * getUserId. Any other status changes nothing.
     */
    private void doMemberChange(GroupInfoChange groupInfoChange) {
        if (groupInfoChange.getGroupId().equals(groupId)) {
            if (groupInfoChange.getStatus() == 3) {
                List<Integer> userIds = groupInfoChange.getUserIds();
                YueyunClient.getFriendService().getUserInfoBatch(userIds, new INotifyCallBack<UIData>() {
                    @Override
                    public void notifyCallBack(UIData uiData) {
                        // The fetch replies asynchronously, so validity is checked again before
                        // users is touched.
                        if (!isInvalid() && uiData.isRspSuccess() && uiData.getData() != null) {
                            List<GroupUserEntity> userEntities = (List<GroupUserEntity>) uiData.getData();
                            users.addAll(userEntities);
                            updateView();
                        }
                    }
                });
            } else if (groupInfoChange.getStatus() == 2 || groupInfoChange.getStatus() == 4) {
                for (UserEntity userEntity : users) {
                    if (userEntity.getUserId() == groupInfoChange.getUserId()) {
                        // Breaking right after the removal ends the for-each loop before its
                        // iterator advances, which would otherwise throw
                        // ConcurrentModificationException.
                        users.remove(userEntity);
                        break;
                    }
                }
                updateView();
            }
        }
    }
}
