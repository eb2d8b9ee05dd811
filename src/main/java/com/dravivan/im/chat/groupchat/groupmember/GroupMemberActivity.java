/*
 * Shows the group member screen. actionLaunch starts it with the group id under "EXTRA_GROUP_ID",
 * and onCreate sets the layout and the title bar text.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

/**
 * 群成员列表
 */
public class GroupMemberActivity extends BaseActivity{

    private TitleModule titleSecond;

    public static void actionLaunch(Activity activity, String groupId) {
        // The intent is built from the activity's base context and started with a plain
        // startActivity, so no result comes back.
        Intent it = new Intent(activity.getBaseContext(), GroupMemberActivity.class);
        it.putExtra("EXTRA_GROUP_ID", groupId);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_memeber);
        // TitleModule wraps the inflated title container view.
        titleSecond = new TitleModule(findViewById(R.id.title_container));
        titleSecond.setActionTitle(getString(R.string.group_member));


    }

}
