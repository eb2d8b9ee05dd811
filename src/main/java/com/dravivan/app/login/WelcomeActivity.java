/*
 * Splash screen that picks the app's first real screen. onCreate subscribes mNotify to auth
 * notifications, asks for five runtime permissions and starts push-token setup. Each permission
 * path handled here ends in jumpDelay: granted, denied, the settings dialog's cancel button, or
 * returning from the settings screen. jumpDelay posts mRunnable on the main handler. After 1.5
 * seconds it opens the main screen for a logged-in, non-tourist user, or the login screen
 * otherwise. An auth notification with status 7 or 0x105 cancels that pending post and goes to
 * login with the last account instead.
 */
package com.dravivan.app.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.dravivan.app.R;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionNo;
import com.dravivan.commonlibs.permission.PermissionYes;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.permission.SettingDialog;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

/**
 * 欢迎页
 */

public class WelcomeActivity extends AppCompatActivity {

    private static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";

    private static final int REQ_CODE_BASIC_PERMISSION = 100;
    /**
     * Marks the return from the system settings screen, so onActivityResult can resume the jump
     * only for that case.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Reacts only to function id 301990144, the same id used to register and unregister it; any
     * other id returns at once.
     */
    private UINotify mNotify = new UINotify<UIData>() {
        @Override
        public void notify(UIData entity) {
            if (entity.getFuncId() != 301990144) {
                return;
            }
            // 根据错误码跳转登录页面
            int status = (int) entity.getData();
            // Like the 0x105 branch, this one cancels the pending jump and finishes this screen.
            if (status == 7) {
                ToastUtils.showMessage(ResourceUtil.getErrorString(status));
                // Removing the pending runnable keeps the delayed jump from opening a second
                // screen after this branch has already routed to login.
                HandlerUtil.getMainHandler().removeCallbacks(mRunnable);
                LoginRecord record = YueyunClient.getAuthService().queryLastLoginUser();
                YLog.d("account:"+record.getAccount()+" iid:"+record.getIid());
                LoginActivity.jump(WelcomeActivity.this, record.getAccount());
                finish();
            } else if (status == 0x105){
                ToastUtils.showMessage(ResourceUtil.getErrorString(status));
                HandlerUtil.getMainHandler().removeCallbacks(mRunnable);
                LoginRecord record = YueyunClient.getAuthService().queryLastLoginUser();
                LoginActivity.jump(WelcomeActivity.this, record.getAccount());
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance started by a launcher MAIN intent means the app's task already
        // exists, so this extra splash closes and the existing task shows instead.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_welcome_layout);
        YueyunClient.getAuthService().registNotifier(301990144, mNotify);
        // The permission result, not onCreate, starts the countdown to the next screen.
        requestBaiscPermission();
        YueyunClient.initPushToken(this, XIAOMI_APP_ID, XIAOMI_APP_KEY);
    }

    private void requestBaiscPermission() {
        AndPermission
                .with(this)
                .requestCode(REQ_CODE_BASIC_PERMISSION)
                .permission(Manifest.permission.READ_PHONE_STATE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(WelcomeActivity.this, rationale).show();
                    }
                })
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to AndPermission, which calls the annotated handler whose request code
        // matches.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(REQ_CODE_BASIC_PERMISSION)
    private void getMultiYes(List<String> grantPermissions) {
        jumpDelay();
    }

    @PermissionNo(REQ_CODE_BASIC_PERMISSION)
    private void getMultiNo(List<String> deniedPermissions) {
        // For permissions denied for good, a dialog offers the settings screen; that path resumes
        // through onActivityResult, while cancel proceeds at once. Denials that can still be asked
        // again proceed straight away.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            SettingDialog dialog = AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING);
            dialog.setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    jumpDelay();
                }
            });
            dialog.show();
        } else {
            jumpDelay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTING) {
            jumpDelay();
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            jump();
        }
    };

    private void jumpDelay() {
        // Posts the same mRunnable instance each time, which is what lets removeCallbacks in
        // mNotify cancel it.
        HandlerUtil.getMainHandler().postDelayed(mRunnable, 1500);
    }

    private void jump() {
        // A tourist login counts as not logged in here, so that user also goes to the login
        // screen.
        if (YueyunClient.isLoginStatus(this) && !YueyunClient.isTouristLogin()) {
                        ActivityRouter.jump(this, "com.dravivan.app.main.MainActivity");

        } else {
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
        }
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same id and listener as the registration in onCreate, so no notification
        // reaches a destroyed activity.
        YueyunClient.getAuthService().unRegistNotifier(301990144, mNotify);
    }
}
