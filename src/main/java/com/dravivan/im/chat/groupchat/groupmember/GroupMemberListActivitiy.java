/*
 * Hosts the group member list. The caller starts it with actionLunch, which puts the group id
 * under GROUP_ID, and GroupMemberListFragment reads that key from this activity's intent. The
 * title depends on the group type: 0 gives the group-member string, 100 gives the meeting-members
 * string, and any other type, or a missing id, leaves the title unset. The left action closes the
 * activity.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class GroupMemberListActivitiy extends BaseActivity {

    public static final String GROUP_ID = "group_id";

    /**
     * GROUP_ID is the key that GroupMemberListFragment reads back from getIntent.
     */
    public static void actionLunch(Context context, String groupid) {
        context.startActivity(new Intent(context, GroupMemberListActivitiy.class)
                .putExtra(GROUP_ID, groupid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmemlist_layout);
        TitleModule tm = new TitleModule(findViewById(R.id.title_container));
        tm.initActionMode(true, false, true, false, false);
        tm.setActionLeftIcon(R.drawable.icon_finsh);
        String groupId = getIntent().getStringExtra(GROUP_ID);
        // A null or empty id skips the type lookup, so no title is set.
        if (!TextUtils.isEmpty(groupId)) {
            int groupType = YueyunClient.getGroupService().queryGroupTpye(groupId);
            if (groupType == 0) {
                tm.setActionTitle(getString(R.string.group_member));
            } else if (groupType == 100) {
                tm.setActionTitle(getString(R.string.meeting_members));
            }
        }
        tm.setEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
