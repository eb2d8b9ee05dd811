/*
 * Meeting list screen whose title bar has a back icon that finishes it and a publish icon that
 * opens a popup menu. The popup is built once in onCreate from parallel arrays of labels, icons
 * and click handlers that must line up by index, and its one row opens meeting creation.
 */
package com.dravivan.im.chat.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.TitleRightPop;
import com.dravivan.im.chat.groupchat.creategroup.CreateMeetingActivity;

public class MeetingListActivity extends BaseActivity {

    /**
     * Built by initTitleRightPop before the title's right event is set, so it exists by the time
     * the icon is tapped.
     */
    private TitleRightPop mTitleRightPop;
    /**
     * Parallel arrays passed to the popup; index i of each array describes one menu row.
     */
    private String[] mItemStrings;
    private int[] mIconRes;
    private View.OnClickListener[] mOnClickListeners;

    private TitleModule titleSecond;

    public static void actionLuanch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), MeetingListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceStater) {
        super.onCreate(savedInstanceStater);
        setContentView(R.layout.activity_meeting_list);

        // Must run before the right event below, which shows this popup.
        initTitleRightPop();

        titleSecond = new TitleModule(findViewById(R.id.title_container_second));
        titleSecond.setActionTitle(getString(R.string.meeting));
        titleSecond.showActionLeftIcon(true);
        titleSecond.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleSecond.setActionRightIcon(R.drawable.icon_publish);
        titleSecond.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchors the popup at the tapped icon view.
                mTitleRightPop.show(v);
            }
        });
    }

    private void initTitleRightPop() {
        String[] tempItemStrings;
        int[] iconRes;
        View.OnClickListener[] tempOnClickListeners;

        // Two labels and two handlers are prepared but only one icon; the copies below take index
        // 0 of each, so the popup gets exactly one row.
        tempItemStrings = new String[]{getString(R.string.create_meeting), getString(R.string.last_meeting_members)};
        iconRes = new int[]{R.drawable.create_meeting};
        tempOnClickListeners = new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        CreateMeetingActivity.actionLuanch(MeetingListActivity.this, 0);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                },
        };
        mItemStrings = new String[]{tempItemStrings[0]};
        mIconRes = new int[]{iconRes[0]};
        mOnClickListeners = new View.OnClickListener[]{tempOnClickListeners[0]};
        mTitleRightPop = new TitleRightPop(this, mItemStrings, mIconRes, mOnClickListeners);
    }
}
