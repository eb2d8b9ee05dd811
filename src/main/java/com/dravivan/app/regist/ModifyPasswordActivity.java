/*
 * Runs the change-password screen for a user who is already signed in. The button click goes to
 * editPwd, which checks the three fields in turn against the password stored in the auth service's
 * own config info. It sends the modify request only when every check passes. The reply comes back
 * through notifyCallBack and then showDiaLog, which either clears the fields or returns result
 * code 11 and closes the screen.
 */
package com.dravivan.app.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener,
        INotifyCallBack<UIData> {

    /**
     * Intent extra key under which the two-argument jump puts the given password.
     */
    public final static String EXTRA_OLD_PASSWORD = "EXTRA_OLD_PASSWORD";

    /**
     * Old, new and repeat-new password fields. initCompenent binds them, editPwd reads them, and
     * showDiaLog clears them after a failed reply.
     */
    private EditText oldPsdText,newPsdText,ensureText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_psd);
        // The left title action only finishes the screen, so no request is sent.
        final TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle(getString(R.string.str_password_edit));
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must follow setContentView, because initCompenent looks its views up by id in that
        // layout.
        initCompenent();
        initData();
    }

    public static void jump(Context context) {
        context.startActivity(new Intent(context, ModifyPasswordActivity.class));
    }

    /**
     * Same launch as the one-argument jump, but also attaches the password under
     * EXTRA_OLD_PASSWORD.
     */
    public static void jump(Context context, String password) {
        context.startActivity(new Intent(context, ModifyPasswordActivity.class).putExtra(EXTRA_OLD_PASSWORD, password));
    }
    private synchronized void initData() {

    }

    private void initCompenent() {
        // The view with id btn_exit is the submit button here; onClick routes that id to editPwd.
        final View _btnChange = findViewById(R.id.btn_exit);
        _btnChange.setOnClickListener(this);
        oldPsdText = (EditText) findViewById(R.id.old_pwd);
        newPsdText = (EditText) findViewById(R.id.new_pwd);
        ensureText = (EditText) findViewById(R.id.new_pwd_two);
        oldPsdText.addTextChangedListener(new PWDTextWatcher(oldPsdText));
        newPsdText.addTextChangedListener(new PWDTextWatcher(newPsdText));
        ensureText.addTextChangedListener(new PWDTextWatcher(ensureText));

    }

    /**
     * Each check that fails shows a toast and returns, so a request goes out only when all four
     * pass. Example: old password correct, new "abc12" (5 characters) stops at the length check.
     */
    private void editPwd() {
        final String oldPsd = oldPsdText.getText().toString();
        final String newPsd = newPsdText.getText().toString();
        final String ensurePsd = ensureText.getText().toString();
        final String pwd = YueyunClient.getAuthService().querySelfConfigInfo().getPassword();
        if(!pwd.equals(oldPsd)){
            ToastUtils.showMessage(R.string.old_psw_can_not_equals_old);
            return;
        }

        // Both entries are length-checked before they are compared. So new "abcdef" with confirm
        // "abc" gets the length message, not the mismatch one.
        if (newPsd.length() < 6 || ensurePsd.length() < 6) {
            ToastUtils.showMessage(R.string.edit_psdlen_len);
            return;
        }

        if (!ensurePsd.equals(newPsd)) {
            ToastUtils.showMessage(R.string.pass_len_unpro);
            return;
        }

        // ensurePsd already equals newPsd at this point, so this rejects a new password identical
        // to the stored one.
        if (ensurePsd.equals(pwd)) {
            ToastUtils.showMessage(R.string.new_psw_can_not_equals_old);
            return;
        }

        // The progress shown here is dismissed in notifyCallBack. The request takes the new
        // password first and the old one second.
        showProgress(getString(R.string.modify_password_ing));
        YueyunClient.getAuthService().reqModifyPassword(newPsd,oldPsd, this);
    }

    /**
     * str is the reply's error code. Any nonzero value clears all three fields for retyping. Zero
     * hands result 11 to the caller and closes the screen; obj is not read.
     */
    private void showDiaLog(Object obj ,int str) {
        if(str != 0) {
            ToastUtils.showMessage(R.string.edit_psdlen_tip);
            oldPsdText.setText("");
            newPsdText.setText("");
            ensureText.setText("");
       }else {
            ToastUtils.showMessage(R.string.edit_psd_complete);
            setResult(11);
            finish();
        }
    }

    /**
     * 页面点击事件处理
     *@param view view onClick事件的参数
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_exit) {
            editPwd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notifyCallBack(final UIData uiData) {
        // Any other func id is ignored, and the progress stays on screen.
        switch (uiData.getFuncId()){
            // 修改密码请求的回调
            case 301989898:
                dismissProgress();
                showDiaLog(uiData.getData(), uiData.getErrorCode());
                break;
        }
    }

}
