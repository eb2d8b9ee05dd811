/*
 * Common base activity that, in onCreate, sets up the status bar tint (on API 19 and up), a dialog
 * helper and a broadcast receiver. It also adds slide or zoom transitions to startActivity,
 * startActivityForResult and finish. The receiver lives from onCreate to onDestroy. It finishes
 * the activity on the shared finish action, and sends both an action named after the concrete
 * class and any actions added by subclasses to doOtherAction. A second receiver lives from
 * onResume to onPause and shows the meeting invite dialog while the activity is in the foreground.
 * A static list lets finishAll close every activity added with addActivity.
 */
package com.dravivan.commonlibs.baseui.mvp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.statusbar.OSUtils;
import com.dravivan.commonlibs.statusbar.StatusBarUtil;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.im.custom.fenratia.meeting.MeetingDialogHelper;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Passed as the flags argument of registerReceiver on API 33 and up, so both receivers are
     * registered as not exported.
     */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * Static and shared by the whole process; entries stay until removeActivity is called for
     * them.
     */
    public static List<Activity> activities = new ArrayList<Activity>();
    protected DialogHelper mDialogHelper;
    public String ACTION_FINISH = YueyunConfigs.ACTION_FINISH;
    /**
     * Set to the concrete class name by registReceiver; null until onCreate runs.
     */
    public String ACTION_REFRESH = null;
    protected SystemBarTintManager tintManager;

    public static void addActivity(Activity ac) {
        activities.add(ac);
    }

    public static void removeActivity(Activity ac) {
        activities.remove(ac);
    }

    public static void finishAll() {
        // Activities already finishing are skipped; for BaseActivity instances, finish also plays
        // the slide-out transition.
        for (Activity a : activities) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        YLog.d("[onCreate]" + this.getClass().getName());
        super.onCreate(savedInstanceState);
        initWindow();
        mDialogHelper = new DialogHelper();
        registReceiver();
    }

    @TargetApi(19)
    protected void translucentBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }


    @TargetApi(19)
    protected void initWindow() {
        // Below API 19 tintManager stays null, so setStatusBarColor and disableSystemBarTint do
        // nothing.
        if(Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            setStatusBarColor(getResources().getColor(R.color.white));
            tintManager.setStatusBarTintEnabled(true);
        }
        // Applied on MIUI whatever the API level.
        if(OSUtils.isMiui()) {
            StatusBarUtil.setStatusBarLightMode(this);
        }
    }

    protected void disableSystemBarTint() {
        if(tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }
    }

    protected void setStatusBarColor(int color) {
        if(tintManager != null) {
            tintManager.setStatusBarTintColor(color);
        }
    }

    @Override
    protected void onResume() {
        // 当点击通知进入时,查看到消息后,通知栏对应的通知也要随之消失
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // The notification id used here is the resource id R.id.lv_msg; the code that posts
            // the notification must use the same id for this cancel to match.
            nm.cancel(R.id.lv_msg);
        }
        //注册会议邀请广播
        reigstMeetingInviteReceiver();

        super.onResume();

        MobclickAgent.onResume(this);
    }

    /**
     * 注册会议邀请广播
     */
    private void reigstMeetingInviteReceiver() {
        // A new receiver is made on every resume and unregistered in onPause; if the pair gets out
        // of balance, unregisterReceiver throws.
        meetingInviteReceiver = new MeetingInviteReceiver();
        IntentFilter meetingInviteFilter = new IntentFilter();
        meetingInviteFilter.addAction("com.dravivan.action.MEETING_INVITE");
        registerAppReceiver(meetingInviteReceiver, meetingInviteFilter);
    }

    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        //反注册会议邀请广播
        unRegistMeetingInviteReceiver();
        super.onPause();

        MobclickAgent.onPause(this);
    }

    /**
     * 反注册会议邀请广播
     */
    private void unRegistMeetingInviteReceiver() {
        unregisterReceiver(meetingInviteReceiver);
    }

    /**
     * The cast is unchecked, so T comes from the caller's target type, and a mismatch fails with
     * ClassCastException where the result is assigned.
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void startActivity(Intent intent) {
        // A component whose class name ends in PhotoDisplayActivity gets a zoom-in and no exit
        // animation.
        if (intent.getComponent() != null && intent.getComponent().getClassName()
                .endsWith("PhotoDisplayActivity")) {
            super.startActivity(intent);
            overridePendingTransition(R.anim.pic_zoom_in, 0);
        } else {
            // From an activity whose simple class name is WelcomeActivity, any other launch is not
            // started at all.
            if (!this.getClass().getSimpleName().equals("WelcomeActivity")) {
                super.startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // Same routing as startActivity, with the request code passed through.
        if (intent.getComponent() != null && intent.getComponent().getClassName()
                .endsWith("PhotoDisplayActivity")) {
            super.startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.pic_zoom_in, 0);
        } else {
            if (!this.getClass().getSimpleName().equals("WelcomeActivity")) {
                super.startActivityForResult(intent, requestCode);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse slide is set after super.finish, so it also plays when finish comes from the
        // finish broadcast or from finishAll.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 注册广播
     */
    private void registReceiver() {
        receiver = new ActivityReceiver();
        IntentFilter ft = new IntentFilter();
        ft.addAction(ACTION_FINISH);
        // Because the action is the concrete class name, a broadcast with it reaches only
        // instances of this exact subclass.
        ACTION_REFRESH = this.getClass().getName();
        ft.addAction(ACTION_REFRESH);

        // Subclasses add actions here before registration; those broadcasts arrive in
        // doOtherAction.
        addAction(ft);
        registerAppReceiver(receiver, ft);
    }

    /**
     * 反注册广播
     */
    private void unRegistReceiver() {
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        YLog.d("[onDestory]" + this.getClass().getName());
        unRegistReceiver();
        super.onDestroy();
    }

    class ActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_FINISH.equals(action)) {
                finish();
            } else if("com.dravivan.action.MEETING_INVITE".equals(action)){
                MeetingDialogHelper.showMeetingInviteDialog(BaseActivity.this, intent);
            } else {
                // Reached for ACTION_REFRESH and for any action a subclass added.
                doOtherAction(intent);
            }
        }

    }

    class MeetingInviteReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.dravivan.action.MEETING_INVITE".equals(intent.getAction())){
                MeetingDialogHelper.showMeetingInviteDialog(BaseActivity.this, intent);
            }
        }
    }

    private MeetingInviteReceiver meetingInviteReceiver;

    private ActivityReceiver receiver;

    /**
     * 处理其他广播
     */
    protected void addAction(IntentFilter filter) {
    }

    protected void doOtherAction(Intent intent) {
    }

    public void showProgress(String str) {
        mDialogHelper.showProgress(this, str);
    }

    public void showProgress(int strId) {
        showProgress(getString(strId));
    }

    public void dismissProgress() {
        mDialogHelper.dismissProgress();
    }

    public void showProgress() {
        mDialogHelper.showProgress(this, R.string.load_wait);
    }

    public void showTip(int resId) {
        // Passes the string resource to the same DialogHelper progress call that showProgress
        // uses.
        mDialogHelper.showProgress(this, resId);
    }

    /**
     * 动态权限.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // After the framework's own handling, the result is forwarded to AndPermission.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
