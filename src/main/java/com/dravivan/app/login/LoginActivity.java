/*
 * Hosts the login screen by placing LoginFragment in its container, and shows a one-button notice
 * when started with the kicked flag.
 */
package com.dravivan.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;

public class LoginActivity extends BaseActivity {


    /**
     * Puts the account in LOGIN_ACCOUNT, which LoginFragment reads from the host intent to prefill
     * its account field.
     */
    public static void jump(Activity activity, String loginAccount) {

        activity.startActivity(new Intent(activity.getBaseContext(), LoginActivity.class).putExtra("LOGIN_ACCOUNT",
                loginAccount));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableSystemBarTint();

        setContentView(R.layout.activity_login);
        // After recreation the fragment manager restores the existing fragment, so adding one only
        // on first creation avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new LoginFragment())
                    .commit();
        }

        // The extra defaults to false, so only starts that set it show the notice.
        if (getIntent().getBooleanExtra("kicked", false)) {
            DialogUtil.showOneButtonDialog(this, new DialogUtil.DialogParams(null,
                    getString(R.string.kicked), null));
        }
    }
}
