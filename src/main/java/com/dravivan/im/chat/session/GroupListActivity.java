/*
 * Shows the group chat list screen with a title bar whose left icon closes it and whose right add
 * icon opens group creation. Beyond the title bar, nothing else is wired up in this activity.
 */
package com.dravivan.im.chat.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.chat.groupchat.creategroup.CreateGroupActivity;

public class GroupListActivity extends BaseActivity {

    /**
     * Builds the intent from the caller's base context and starts without expecting a result.
     */
    public static void actionLuanch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), GroupListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceStater) {
        super.onCreate(savedInstanceStater);
        setContentView(R.layout.activity_group_list_layout);

        // TitleModule wraps the title container from the layout, so setContentView must run first.
        TitleModule titleSecond = new TitleModule(findViewById(R.id.title_container_second));
        titleSecond.setActionTitle(getString(R.string.group_chat_as));
        titleSecond.showActionLeftIcon(true);
        titleSecond.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleSecond.setActionRightIcon(R.drawable.icon_add);
        titleSecond.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateGroupActivity.actionLuanch(GroupListActivity.this, 0);
            }
        });
    }

}
