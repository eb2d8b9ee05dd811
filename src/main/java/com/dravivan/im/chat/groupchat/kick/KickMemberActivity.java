/*
 * Lets the user tick group members and remove them from the group. onCreate builds the title bar,
 * whose delete action calls KickMemberFragment.kick, and hosts that fragment, restoring it after
 * recreation. The fragment extends the group member list: handleResult drops the user's own entry,
 * doItemClick toggles ids in checkedIds, and setCheck draws each row's box from that list. kick
 * sends one request per checked id and sets pendingCount. The shared callback counts the responses
 * down and finishes the activity when the last one arrives.
 */
package com.dravivan.im.chat.groupchat.kick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberFragment;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes members from a group: the member list with check boxes; confirm kicks each checked
 * member through the group service.
 */
public class KickMemberActivity extends BaseActivity {

    /**
     * Assigned in onCreate; the delete action forwards to it.
     */
    private KickMemberFragment fragment;

    /**
     * Extras are stored under GroupMemberFragment's keys, not under keys of this class.
     */
    public static void actionLaunch(Activity activity, String groupId, String groupName) {
        activity.startActivity(new Intent(activity.getBaseContext(), KickMemberActivity.class)
                .putExtra(GroupMemberFragment.EXTRA_GROUP_ID, groupId)
                .putExtra(GroupMemberFragment.EXTRA_GROUP_NAME, groupName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kick_member);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.kick_member_title));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setActionRightText(getString(R.string.delete));
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.kick();
            }
        });
        // On recreation the restored fragment is looked up rather than replaced, so its ticked ids
        // survive.
        if (savedInstanceState == null) {
            fragment = new KickMemberFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_cantainer, fragment).commit();
        } else {
            fragment = (KickMemberFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_cantainer);
        }
    }

    /**
     * The group member list without oneself, each row checkable.
     */
    public static class KickMemberFragment extends GroupMemberFragment {

        /**
         * Ids, not row positions, so ticks stay with the right member when the list is refreshed
         * or rows are recycled.
         */
        private List<Integer> checkedIds = new ArrayList<>();
        /**
         * Kick responses still awaited; while above zero a second kick is ignored.
         */
        private int pendingCount;

        @Override
        protected void setCheck(UserEntity user, CheckBox check) {
            check.setVisibility(View.VISIBLE);
            check.setChecked(checkedIds.contains(user.getUserId()));
        }

        @Override
        protected <T extends UserEntity> void handleResult(List<T> userEntities) {
            super.handleResult(userEntities);
            for (int i = mGroupMembers.size() - 1; i >= 0; i--) {
                if (mGroupMembers.get(i).getUserId() == YueyunClient.getSelfId()) {
                    mGroupMembers.remove(i);
                }
            }
            mGroupMemberAdapter.notifyDataSetChanged();
        }

        @Override
        protected void doItemClick(UserEntity user) {
            // Boxing matters: remove(Integer) removes that value, while remove(int) would remove
            // by index. With id 42 in a list of three, an int would point past the end.
            Integer userId = user.getUserId();
            if (checkedIds.contains(userId)) {
                checkedIds.remove(userId);
            } else {
                checkedIds.add(userId);
            }
            mGroupMemberAdapter.notifyDataSetChanged();
        }

        /**
         * pendingCount is set before any request goes out, so every response the shared callback
         * receives is counted against it.
         */
        public void kick() {
            if (checkedIds.isEmpty()) {
                ToastUtils.showMessage(R.string.no_selected_member);
                return;
            }
            if (pendingCount > 0) {
                return;
            }
            pendingCount = checkedIds.size();
            showProgress(getString(R.string.kick_member_ing));
            for (Integer userId : checkedIds) {
                YueyunClient.getGroupService().reqKickGroupMember(mGroupId, userId, mKickCallback);
            }
        }

        /**
         * A failure shows a toast but still counts down. Example: three ticked members give
         * pendingCount 3, and the third response of any outcome reaches 0, closes the progress and
         * finishes the activity.
         */
        private INotifyCallBack<UIData> mKickCallback = new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData uiData) {
                // 385875976: kick response, one per member
                if (isInvalid() || uiData.getFuncId() != 385875976) {
                    return;
                }
                if (!uiData.isRspSuccess()) {
                    ToastUtils.showMessage(R.string.kick_member_error);
                }
                if (--pendingCount == 0) {
                    dismissProgress();
                    getActivity().finish();
                }
            }
        };
    }
}
