/*
 * Base for the app's screens: it runs a fixed setup order in onCreate, listens for finish, refresh
 * and meeting-invite broadcasts, and wraps dialogs, toasts, soft-keyboard handling and transition
 * animations. Subclasses fill in hook methods such as initLayout, registNotifiers, addAction,
 * doRefresh and doOtherAction rather than overriding the lifecycle. The finish/refresh receiver
 * lives from onCreate to onDestroy. The meeting-invite receiver is registered in each onResume and
 * removed in the matching onPause, so it only fires while the screen is in front. A static list
 * lets finishAll close every activity that was added to it.
 */
package com.dravivan.commonlibs.baseui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.statusbar.StatusBarUtil;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.im.custom.fenratia.meeting.MeetingDialogHelper;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static and shared by all instances; entries change only through addActivity and
     * removeActivity, never through the lifecycle methods here.
     */
    public static List<Activity> activities = new ArrayList<Activity>();
    protected DialogHelper mDialogHelper;
    private ActivityReceiver receiver;
    private MeetingInviteReceiver meetingInviteReceiver;
    protected SystemBarTintManager tintManager;
    /**
     * Common action every instance listens for; receiving it finishes the screen.
     */
    public String ACTION_FINISH = YueyunConfigs.ACTION_FINISH;
    /**
     * Null until registReceiver sets it to this object's fully qualified class name, so a
     * broadcast with that name as its action refreshes only screens of that class.
     */
    public String ACTION_REFRESH = null;
    /**
     * Tracks only keyboards opened through showSoftKeyboard, so that hideSoftKeyboard does nothing
     * when none was opened here.
     */
    private boolean isSoftShowing = false;

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            // Activities already finishing are skipped so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        YLog.d("[onCreate]" + getClass().getName());
        super.onCreate(savedInstanceState);
        // Order matters: notifiers and window setup come first, mDialogHelper must exist before
        // initLayout so subclasses can show dialogs while building the layout, and the receiver is
        // registered last.
        registNotifiers();
        initWindow();
        mDialogHelper = new DialogHelper();
        initLayout();
        registReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void initWindow() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // When dark status-bar text cannot be applied, the bar gets a translucent black ARGB
        // colour instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    protected void disableSystemBarTint() {
    }

    protected void initLayout() {
        // 子类实现此方法来初始化布局
    }

    protected void registNotifiers() {
        // 子类实现此方法来注册观察者
    }

    protected void unRegistNotifiers() {
        // 子类实现此方法来取消注册观察者
    }

    private void registReceiver() {
        receiver = new ActivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH);
        // Uses the runtime class, so each subclass listens under its own name rather than
        // BaseActivity's.
        ACTION_REFRESH = this.getClass().getName();
        filter.addAction(ACTION_REFRESH);
        // This hook runs before registerReceiver, so actions a subclass adds become part of the
        // filter; broadcasts for them arrive in doOtherAction.
        addAction(filter);// for more actions
        registerReceiver(receiver, filter);
    }

    /**
     * 注册邀请的监听
     */
    private void reigstMeetingInviteReceiver() {
        // A new receiver object on each resume; onPause unregisters it, so registrations do not
        // pile up across resume and pause cycles.
        meetingInviteReceiver = new MeetingInviteReceiver();
        IntentFilter meetingInviteFilter = new IntentFilter();
        meetingInviteFilter.addAction("com.dravivan.action.MEETING_INVITE");
        registerReceiver(meetingInviteReceiver, meetingInviteFilter);
    }

    protected boolean isSoftShowing() {
        // Answers from InputMethodManager.isActive() and does not read the isSoftShowing field.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.isActive();
    }

    protected void showSoftKeyboard() {
        View view = getCurrentFocus();
        // Needs a focused view; with none, nothing is shown and the flag stays false.
        if (view != null) {
            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            m.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            isSoftShowing = true;
        }
    }

    public void hideSoftKeyboard() {
        // Only hides a keyboard this screen opened with showSoftKeyboard; the flag is cleared only
        // when a focused view was found.
        if (isSoftShowing) {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                isSoftShowing = false;
            }
        }
    }

    /**
     * 无需判断isSoftShowing
     */
    public void hideSoftKeyboards() {
        // Hides whatever the flag says and leaves isSoftShowing unchanged.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void addAction(IntentFilter filter) {
        // 当子类需要扩展action时,实现此方法增加action,调用filter.addAction(String
        // action)
    }

    private void unRegistReceiver() {
        // Pairs with registReceiver from onCreate and is called from onDestroy.
        unregisterReceiver(receiver);
    }

    /**
     * 取消邀请的监听
     */
    private void unRegistMeetingInviteReceiver() {
        unregisterReceiver(meetingInviteReceiver);
    }

    protected void showAlertTip(String tipMsg, DialogListener confirmListener, DialogListener cancelListener) {
        // This overload always makes the dialog cancelable.
        mDialogHelper.showAlertTip(this, tipMsg, confirmListener, cancelListener, true);

    }

    protected void showAlertTip(String tipMsg, DialogListener confirmListener, DialogListener cancelListener, boolean cancelAble) {
        mDialogHelper.showAlertTip(this, tipMsg, confirmListener, cancelListener, cancelAble);
    }

    protected void showErrorToast(int errorCode) {
        ToastUtils.showMessage(ResourceUtil.getErrorString(errorCode));
    }

    protected void showAlertConfirmTip(String tipMsg, DialogListener confirmListener) {
        mDialogHelper.showAlertConfirmTip(this, tipMsg, confirmListener);
    }

    protected void showAlertConfirmTip(String tipMsg, DialogListener confirmListener, boolean cancelAble) {
        mDialogHelper.showAlertConfirmTip(this, tipMsg, confirmListener, cancelAble);
    }


    public void showProgress(String message) {
        mDialogHelper.showProgress(this, message);
    }

    public void showProgress(int msgRes) {
        showProgress(getString(msgRes));
    }

    public void showProgress(String message, DialogInterface.OnCancelListener listener) {
        mDialogHelper.showProgress(this, message, listener);
    }

    public void dismissProgress() {
        mDialogHelper.dismissProgress();
    }

    @Deprecated
    public int dp2px(int dp) {
        return mDialogHelper.dp2px(this, dp);
    }

    protected void doRefresh(Intent intent) {
        // 收到刷新action时,实现此方法以处理
    }

    protected void doOtherAction(Intent intent) {
        // 发送除此之外的action,实现此方法以处理
    }

    @Override
    protected void onDestroy() {
        YLog.d("[onDestory]" + getClass().getName());
        // Mirrors onCreate: subclass observers and the finish/refresh receiver are released before
        // the base destroy.
        unRegistNotifiers();
        unRegistReceiver();
        super.onDestroy();
    }

    public void showTip(String msg) {
        DialogHelper.showTip(this, msg);
    }

    public void showMemu(String[] items, DialogInterface.OnClickListener itemClick) {
        mDialogHelper.showMemu(this, items, itemClick);
    }

    public void showMemu(int itemIds, DialogInterface.OnClickListener itemClick) {
        mDialogHelper.showMemu(this, itemIds, itemClick);
    }

    @Override
    protected void onResume() {
        NotificationManager nm = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        if (nm != null) {
            // Whenever a screen comes to the front, any notification posted with the id
            // R.id.lv_msg is cancelled.
            nm.cancel(R.id.lv_msg);
        }
        //邀请开会
        reigstMeetingInviteReceiver();
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        //邀请开会
        unRegistMeetingInviteReceiver();
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void startActivity(Intent intent) {
        ComponentName cmp = intent.getComponent();
        // Implicit intents have no component and skip this branch; an explicit target whose class
        // name ends with PhotoDisplayActivity opens with the zoom-in animation and no exit
        // animation.
        if (cmp != null && cmp.getClassName().endsWith("PhotoDisplayActivity")) {
            super.startActivity(intent);
            overridePendingTransition(R.anim.pic_zoom_in, 0);
            return;
        }else if (!getClass().getSimpleName().equals("WelcomeActivity")) {
            super.startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ComponentName cmp = intent.getComponent();
        // Same routing as startActivity, including the WelcomeActivity case.
        if (cmp != null && cmp.getClassName().endsWith("PhotoDisplayActivity")) {
            super.startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.pic_zoom_in, 0);
        }else if (!getClass().getSimpleName().equals("WelcomeActivity")) {
            super.startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish through this override plays the right-slide animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first back event is handled here; auto-repeat events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onBackPressed() {

        if (getClass().getSimpleName().equals("MainActivity") || getClass().getSimpleName().equals("LoginActivity")) {
            // For these two screens super.finish() is called, which skips the slide animation this
            // class adds in finish.
            super.finish();
        } else {
            finish();
        }

    }

    class ActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Refresh is checked before finish, and any action added through addAction falls
            // through to doOtherAction.
            if (ACTION_REFRESH.equals(action)) {
                doRefresh(intent);
            } else if (ACTION_FINISH.equals(action)) {
                finish();
            } else {
                doOtherAction(intent);
            }
        }

    }

    class MeetingInviteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dravivan.action.MEETING_INVITE".equals(intent.getAction())) {
                // The outer activity is the dialog's context.
                MeetingDialogHelper.showMeetingInviteDialog(BaseActivity.this, intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode ,permissions, grantResults);
        // The result is forwarded to AndPermission after the default handling.
        AndPermission.onRequestPermissionsResult(this,requestCode, permissions, grantResults);
    }
}
