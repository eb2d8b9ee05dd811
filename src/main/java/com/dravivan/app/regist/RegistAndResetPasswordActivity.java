/*
 * Hosts one step of the register or reset-password flow in a single container. It picks which
 * fragment to add from the VIEW_TYPE extra and hands VIEW_PARAM to it. For the phone and code
 * steps it also sets their regist field from IS_REGIST.
 */
package com.dravivan.app.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;

public class RegistAndResetPasswordActivity extends BaseActivity {

    /**
     * Launches the host with the step number, its string parameter and the register/reset mode;
     * the base context is used to build the intent.
     */
    public static void jump(Activity activity, int viewType, String viewParam, boolean isRegist) {
        Intent intent = new Intent(activity.getBaseContext(), RegistAndResetPasswordActivity.class);
        intent.putExtra("VIEW_TYPE", viewType).putExtra("VIEW_PARAM", viewParam).
                putExtra("IS_REGIST", isRegist);
        activity.startActivity(intent);
    }

    private boolean isRegist() {
        return getIntent().getBooleanExtra("IS_REGIST", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd);
        // Values other than 1 to 4, including the -1 default when the extra is missing, match no
        // case.
        int viewType = getIntent().getIntExtra("VIEW_TYPE", -1);
        String viewParam = getIntent().getStringExtra("VIEW_PARAM");
        Fragment fragment = null;
        switch (viewType) {
            // 输入手机号
            case 1:
                fragment = new InputPhoneNumberFragment();
                ((InputPhoneNumberFragment) fragment).regist = isRegist();
                break;
            // 输入验证码
            case 2:
                fragment = InputVerificationCodeFragment.newInstance(viewParam);
                ((InputVerificationCodeFragment) fragment).regist = isRegist();
                break;
            // 重置密码
            case 3:
                fragment = ResetPasswordFragment.newInstance(viewParam);
                break;
            // 注册
            case 4:
                fragment = RegistFragment.newInstance(viewParam);
                break;
        }
        // The chosen fragment is added to R.id.container each time onCreate runs.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

}
