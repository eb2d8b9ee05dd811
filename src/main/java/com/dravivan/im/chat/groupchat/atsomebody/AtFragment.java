/*
 * Turns the inherited group member list into a single-choice picker for mentions. Member data
 * arriving through handleResult is shown without the current user. A tap keeps at most one member
 * selected. doAt returns the first selected member's name to the hosting activity as its result.
 * The list, adapter and callback come from GroupMemberFragment.
 */
package com.dravivan.im.chat.groupchat.atsomebody;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberFragment;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

public class AtFragment extends GroupMemberFragment {


    @Override
    protected void doItemClick(UserEntity user) {

        // Every other member is cleared first, so at most one stays selected. The tapped member is
        // then toggled, so tapping it a second time leaves nobody selected.
        for (int i = 0; i < mGroupMembers.size(); i++) {
            if (mGroupMembers.get(i).getUserId() != user.getUserId())
                mGroupMembers.get(i).setSelected(false);
        }

        user.setSelected(user.isSelected() ? false : true);
        mGroupMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected <T extends UserEntity> void handleResult(List<T> userEntities) {
        if (userEntities == null || userEntities.isEmpty()) {
            return;
        }
        //更新群聊对应的用户名称
        YueyunClient.getGroupService().updateUserName(userEntities, mCallback);
        // A null or empty result has already returned above, so in that case the previous list
        // stays on screen. Otherwise the list is rebuilt from this result alone.
        mGroupMembers.clear();

        int currentUId = YueyunClient.getSelfId();
        int pos = -1;
        // Records the last index whose id matches the current user, and removes it only after the
        // loop so the list isn't changed while iterating. For example, if self sits at index 2 of
        // 5, four members are shown. The caller's list is modified.
        for (int i = 0; i < userEntities.size(); i++) {

            if (userEntities.get(i).getUserId() == currentUId){
                pos = i;
            }
        }
        // 从列表中去掉自己
        if (pos >= 0) {
            userEntities.remove(pos);
        }

        mGroupMembers.addAll(userEntities);
        mGroupMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setCheck(UserEntity user, CheckBox check) {
        check.setVisibility(View.VISIBLE);
        check.setChecked(user.isSelected());
    }

    public void doAt(){
        String nick = null;
        for (int i = 0; i < mGroupMembers.size(); i++) {
            if (mGroupMembers.get(i).isSelected()){
                nick = mGroupMembers.get(i).getUserNameOrIid();
                break;
            }
        }

        // If nothing is selected, or the name is empty, a toast is shown and the screen stays
        // open. Otherwise the host finishes with RESULT_OK and the name under the "nick" extra.
        if(TextUtils.isEmpty(nick)){
            ToastUtils.showMessage(R.string.no_selected_member);
        } else {
            Intent intent = new Intent();
            intent.putExtra("nick",nick);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }
    }
}
