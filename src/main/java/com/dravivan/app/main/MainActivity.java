/*
 * Swaps the tab fragments in one container by hiding and showing them. Each fragment is created on
 * its first selection and tagged "tab" plus its index, so it is found again after the activity is
 * recreated. The unread count comes from the IM service's chat-box total and is shown on one
 * badge. It is recounted on create, on the refresh broadcast and on the SDK message action. The
 * account notifier is paired with this activity through registNotifiers and unRegistNotifiers.
 */
package com.dravivan.app.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.BusiConstant;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.helper.LoginHelper;
import com.dravivan.commonlibs.utils.YBadgeUtils;
import com.dravivan.im.chat.session.RecommendGroupFragment;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.example.classroom.CurriculumListFragmentNew;

/**
 * 主页: tabs Home, Courses, Messages, Group chats and Me. A broadcast with this class's name as
 * its action (BaseActivity's refresh action) or a new message recounts the unread messages for the
 * Messages tab badge. Logged in elsewhere (kicked out), it goes back to the login screen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, INotifyCallBack {

    /**
     * Must equal the position of main_tab_message in mTabIds, since createFragment and selectTab
     * compare indices against it.
     */
    private static final int TAB_MESSAGE = 2;
    private static final String ACTION_MESSAGE = "com.dravivan.basePro.service.ACTION_MESSAGE";
    /**
     * The order gives the tab indices: 0 home, 1 curriculum, 2 message, 3 me, 4 group.
     * createFragment's switch must follow the same order.
     */
    private int[] mTabIds = {R.id.main_tab_home, R.id.main_tab_curriculum, R.id.main_tab_message, R.id.main_tab_me, R.id.main_tab_group};
    /**
     * A null slot means that tab's fragment has not been created yet.
     */
    private Fragment[] mFragments = new Fragment[mTabIds.length];
    private TextView mTvUnread;
    /**
     * Starting at -1 makes the first selection of the message tab count as a change.
     */
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTvUnread = (TextView) findViewById(R.id.main_tv_unread);
        // After a restart the fragment manager already holds the tabs, found again by tag.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < mTabIds.length; i++) {
            findViewById(mTabIds[i]).setOnClickListener(this);
            // On a fresh start no tag is found yet, so the slot stays null and selectTab creates
            // the fragment later.
            mFragments[i] = fm.findFragmentByTag("tab" + i);
        }
        // Always opens on Home, also after the activity is recreated.
        selectTab(0);
        refreshUnread();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabIds.length; i++) {
            if (v.getId() == mTabIds[i]) {
                selectTab(i);
            }
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new CurriculumListFragmentNew();
            case TAB_MESSAGE:
                return new TabFragmentMessage();
            case 4:
                return new RecommendGroupFragment();
            default:
                // Index 3, the Me tab, falls through to here.
                return new PersonalCenterFragmentGreen();
        }
    }

    private void selectTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i != index && mFragments[i] != null) {
                ft.hide(mFragments[i]);
            }
            // Every tab button is updated, so exactly the chosen one is marked selected.
            findViewById(mTabIds[i]).setSelected(i == index);
        }
        if (mFragments[index] == null) {
            mFragments[index] = createFragment(index);
            ft.add(R.id.main_container, mFragments[index], "tab" + index);
        } else {
            ft.show(mFragments[index]);
        }
        // commitNow applies the transaction before returning, so a newly added message fragment is
        // attached before onCurrentSelected runs.
        ft.commitNow();
        // Fires only when moving onto the message tab: with mCurrent already 2, a second tap on it
        // does not call onCurrentSelected again.
        if (index == TAB_MESSAGE && mCurrent != TAB_MESSAGE) {
            ((TabFragmentMessage) mFragments[index]).onCurrentSelected();
        }
        mCurrent = index;
    }

    /** A new message (the SDK's message broadcast) also recounts the unread ones. */
    @Override
    protected void addAction(IntentFilter filter) {
        filter.addAction(ACTION_MESSAGE);
    }

    @Override
    protected void doOtherAction(Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            refreshUnread();
        }
    }

    @Override
    protected void doRefresh(Intent intent) {
        refreshUnread();
        // BADGE_COUNT comes from a chat screen that was left: once nothing is unread, the
        // launcher badge goes too.
        if (intent.hasExtra(BusiConstant.BADGE_COUNT) && mTvUnread.getVisibility() != View.VISIBLE) {
            YBadgeUtils.hideBadge(this);
        }
    }

    private void refreshUnread() {
        int count = YueyunClient.getImService().queryChatBoxUnReadCount();
        if (count > 0) {
            // For example, 5 shows "5" and 150 shows "99+".
            mTvUnread.setText(count > 99 ? "99+" : String.valueOf(count));
            mTvUnread.setVisibility(View.VISIBLE);
        } else {
            // GONE at zero is what doRefresh checks before hiding the launcher badge.
            mTvUnread.setVisibility(View.GONE);
        }
    }

    @Override
    protected void registNotifiers() {
        // The same id must be passed in unRegistNotifiers so that this activity is removed again.
        YueyunClient.getAuthService().registNotifier(301989892, this);
    }

    @Override
    protected void unRegistNotifiers() {
        YueyunClient.getAuthService().unRegistNotifier(301989892, this);
    }

    @Override
    public void notifyCallBack(Object o) {
        LoginHelper.switchAccount(this, true);
    }
}
