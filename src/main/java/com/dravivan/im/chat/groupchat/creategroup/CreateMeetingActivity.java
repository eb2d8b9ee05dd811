/*
 * Hosts the meeting-creation screen. The title bar's left action closes the screen. Its right
 * action hands off to the CreateMeetingFragment placed in the layout, which picks the members and
 * sends the create request.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

/**
 * @Description:创建会议的界面
 */
public class CreateMeetingActivity extends BaseActivity {


    private static final String TAG = CreateMeetingActivity.class
            .getSimpleName();

    public static final String USER_ID = "USER_ID";

    private TitleModule titlemodule;

    /**
     * Starts this screen from the given activity and passes the user id under the USER_ID extra
     * key.
     */
    public static void actionLuanch(Activity activity, int userId) {

        activity.startActivity(new Intent(activity.getBaseContext(),
                CreateMeetingActivity.class).putExtra(USER_ID, userId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_meeting);

        // The title bar wraps the title_container view, so setContentView must run before it is
        // built.
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.create_meeting));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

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

    public void onTitleRightClick(View view) {
        // The fragment is looked up by id on every confirm rather than cached. The cast assumes
        // the layout puts a CreateMeetingFragment there, and that fragment checks the selection
        // itself before sending anything.
        CreateMeetingFragment fragment= (CreateMeetingFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_ceate_meeting);
        fragment.createMeeting();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

}
