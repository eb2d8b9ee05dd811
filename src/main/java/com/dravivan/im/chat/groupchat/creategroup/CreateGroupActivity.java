/*
 * Lets the user pick friends and create a group from them. The confirm button in the title bar
 * looks up the CreateGroupFragment in the layout and calls its createGroup, which checks the name
 * and the selection before sending the request. A user id passed at launch marks that friend as
 * already chosen.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

/**
 * CreateGroupActivity
 */
public class CreateGroupActivity extends BaseActivity {


    /**
     * Intent extra key read by CreateGroupFragment.doLoad. A nonzero value there preselects the
     * matching friend, while 0 means no preselection.
     */
    public static final String USER_ID = "USER_ID";

    public static void actionLuanch(Activity activity, int uid) {
        activity.startActivity(new Intent(activity.getBaseContext(), CreateGroupActivity.class)
                .putExtra(USER_ID, uid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_layout);

        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.create_group_title));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlemodule.setActionRightText(getString(R.string.confirm));
        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleRightClick(v);
            }
        });

    }


    /**
     * The fragment is fetched from the inflated layout on every click instead of being kept in a
     * field, so it must exist there by the time the title is tapped.
     */
    public void onTitleRightClick(View view) {
        CreateGroupFragment pubFragment = (CreateGroupFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_ceate_group);
        pubFragment.createGroup();

    }


}
