/*
 * Lets the user pick friends who are not yet in a group and sends them to the group service in one
 * invite request. The activity reads nothing itself: jump puts the group id and name into the
 * launch intent, onCreate builds the title bar and hosts InviteMemberFragment, and the confirm
 * action calls the fragment's invite. The fragment reuses the meeting picker it extends. doLoad
 * fills the picker from the local friend database minus current members, invite sends the selected
 * ids with the fragment as callback, and notifyCallBack closes the screen once the response
 * reports success.
 */
package com.dravivan.im.chat.groupchat.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.chat.groupchat.creategroup.CreateMeetingFragment;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Invites friends into a group: lists the friends not yet in it and sends the picked ones to the
 * group service.
 */
public class InviteMemberActivity extends BaseActivity {

    /**
     * Intent keys written by jump and read back by InviteMemberFragment.doLoad.
     */
    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_GROUP_NAME = "EXTRA_GROUP_NAME";

    /**
     * Set in onCreate, either to a new fragment or to the restored one, so the confirm action
     * reaches the fragment actually on screen.
     */
    private InviteMemberFragment fragment;

    public static void jump(Activity activity, String groupId, String groupName) {
        activity.startActivity(new Intent(activity.getBaseContext(), InviteMemberActivity.class)
                .putExtra(EXTRA_GROUP_ID, groupId)
                .putExtra(EXTRA_GROUP_NAME, groupName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_member);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.invite_member_title));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setActionRightText(getString(R.string.confirm));
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.invite();
            }
        });
        // After recreation the fragment manager has already restored the earlier fragment, so it
        // is looked up by container id instead of being replaced, which keeps its loaded list and
        // selection.
        if (savedInstanceState == null) {
            fragment = new InviteMemberFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_cantainer, fragment).commit();
        } else {
            fragment = (InviteMemberFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_cantainer);
        }
    }

    /**
     * The meeting picker (group name hidden) over the friends outside the group.
     */
    public static class InviteMemberFragment extends CreateMeetingFragment {

        /**
         * Group id and name come from the host activity's intent each time and go into the fields
         * the parent picker uses.
         */
        @Override
        protected void doLoad() {
            mGroupId = getActivity().getIntent().getStringExtra(EXTRA_GROUP_ID);
            mGroupName = getActivity().getIntent().getStringExtra(EXTRA_GROUP_NAME);
            // The list is only built while empty, so a repeated load does not add the same friends
            // twice.
            if (friends.isEmpty()) {
                List<Integer> memberIds = new ArrayList<>();
                // memberIds is passed empty and read afterwards: the service fills it with the ids
                // of the group's current members.
                YueyunClient.getGroupService().queryUserIdsInGroup(memberIds, mGroupId);
                for (UserEntity friend : YueyunClient.getFriendService().queryAllFriendsFromDb()) {
                    // Example: friends 1, 2 and 3 with member ids [2] leaves friends 1 and 3 to
                    // pick from.
                    if (!memberIds.contains(friend.getUserId())) {
                        friends.add(friend);
                    }
                }
                mPinyingFragment.setData(friends);
                // Shown both when the user has no friends and when every friend is already a
                // member.
                if (friends.isEmpty()) {
                    tvTip.setText(R.string.str_no_friends);
                }
            }
        }

        /**
         * Needs at least one selected id. All selected ids go in one request, and the progress
         * stays up until notifyCallBack sees the response.
         */
        public void invite() {
            if (mSelectedAdapter.getIds().isEmpty()) {
                ToastUtils.showMessage(R.string.no_selected_member);
            } else {
                showProgress(getString(R.string.invite_member_ing));
                YueyunClient.getGroupService().reqInviteMembers(mSelfId, mGroupId, mGroupName,
                        mSelectedAdapter.getIds(), this);
            }
        }

        /**
         * Nothing is touched when isInvalid reports true. On failure only a toast shows, so the
         * selection stays and the user can confirm again.
         */
        @Override
        public void notifyCallBack(UIData uiData) {
            if (isInvalid()) {
                return;
            }
            // 385875970: invite response
            if (uiData.getFuncId() == 385875970) {
                dismissProgress();
                if (uiData.isRspSuccess()) {
                    ToastUtils.showMessage(R.string.invite_member_success);
                    getActivity().finish();
                } else {
                    ToastUtils.showMessage(R.string.invite_member_error);
                }
            }
        }
    }
}
