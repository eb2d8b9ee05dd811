/*
 * Builds the login screen and turns its buttons into account login, guest login, registration,
 * password reset and phone-dial actions. Login and guest requests go to the auth service with this
 * fragment as callback, and notifyCallBack closes the progress dialog, clears the in-flight flag
 * and opens MainActivity on a successful login reply. A separate notifier listens for
 * version-check replies and, for one result code, shows an update dialog built from the service's
 * upgrade info. The notifier is registered in onCreateView and unregistered in onDestroyView under
 * the same function id.
 */
package com.dravivan.app.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.main.MainActivity;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.dravivan.sdklib.yueyunsdk.auth.entities.VersionInfo;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * Serves as the callback for both login kinds, so replies to either request arrive at
 * notifyCallBack.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {
    private EditText etUserAccount, etPassword;
    private static final String TAG = LoginFragment.class.getSimpleName();


    /**
     * Set when a login or guest request is sent and cleared in notifyCallBack, so a double tap on
     * either button yields a single request.
     */
    private boolean isLogin = false;
    /**
     * Keeps the dialog now shown so a new one can replace it and the download click can close it.
     */
    private Dialog updateDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_common_login_green_customization, container, false);

        // version check response
        YueyunClient.getAuthService().registNotifiers(mNotifier, 301990144);

        root.findViewById(R.id.btn_login).setOnClickListener(this);
        etUserAccount = (EditText) root.findViewById(R.id.et_user_name);
        etPassword = (EditText) root.findViewById(R.id.et_password);
        TextView txt = (TextView) root.findViewById(R.id.mis_pwd);
        txt.setOnClickListener(this);

        root.findViewById(R.id.touristLtogin).setOnClickListener(this);
        root.findViewById(R.id.btn_regist).setOnClickListener(this);
        root.findViewById(R.id.tv_call_phone).setOnClickListener(this);
        // When this is true the register button is removed, leaving no way to reach the
        // registration branch of onClick.
        if (ProductConfig.isYl()) {
            root.findViewById(R.id.btn_regist).setVisibility(View.GONE);
        }

        // An account passed through LoginActivity.jump fills the account field and moves focus to
        // the emptied password field.
        String username = getActivity().getIntent().getStringExtra("LOGIN_ACCOUNT");
        if (!TextUtils.isEmpty(username)) {
            etUserAccount.setText(username);
            etPassword.setText("");
            etPassword.requestFocus();
        }
        // Runs after the prefill, so the account from the last login record is written into the
        // same field.
        loadData();

        return root;
    }

    private void loadData() {
        // Expects the service to return a record here, since toString and getAccount are called on
        // it directly.
        LoginRecord lastUser = YueyunClient.getAuthService().queryLastLoginUser();
        YLog.d("last login user:" + lastUser.toString());
        etUserAccount.setText(lastUser.getAccount());
    }


    private void doLogin() {

        String userAccount = etUserAccount.getText().toString();
        String password = etPassword.getText().toString();
        // Either field empty gives a prompt toast and no request; with both filled, a request goes
        // out only when none is in flight.
        if (TextUtils.isEmpty(userAccount) || TextUtils.isEmpty(password)) {
            ToastUtils.showMessage("请输入账号或密码...");
        } else if (!isLogin) {
            isLogin = true;

            showProgress(getActivity().getString(R.string.login_wait), null);
            YueyunClient.getAuthService().reqLogin(userAccount, password, true, true, this);
        }
    }


    /**
     * Handles the reply from the call button: the service extracts the number from the raw
     * response, and ACTION_DIAL opens the dialer with it filled in, so the user still confirms the
     * call.
     */
    private OkHttpUtils.ResultCallback<String> mResultCallbackTwo = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            String phoneNumber = YueyunClient.getAuthService().getPhoneNumber(response);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        }

        @Override
        public void onFailure(Exception e) {
            // A failed request only shows a network toast and logs; no dialer opens.
            ToastUtils.showMessage("网络异常...");
            YLog.d("devuser", "onFailure");
        }
    };


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_login) {
            doLogin();
        } else if (v.getId() == R.id.mis_pwd) {

            // Reset and registration open the same activity by class name, and their bundles
            // differ only in VIEW_TYPE (1 versus 4) and IS_REGIST.
            Bundle arg = new Bundle();
            arg.putInt("VIEW_TYPE", 1);// view type

            arg.putString("VIEW_PARAM", null);
            arg.putBoolean("IS_REGIST", false);

            ActivityRouter.jump(getActivity(), "com.dravivan.app.regist.RegistAndResetPasswordActivity", arg);

        } else if (v.getId() == R.id.btn_regist) {

            Bundle arg = new Bundle();
            arg.putInt("VIEW_TYPE", 4);// view type
            arg.putString("VIEW_PARAM", null);
            arg.putBoolean("IS_REGIST", true);

            ActivityRouter.jump(getActivity(), "com.dravivan.app.regist.RegistAndResetPasswordActivity", arg);

        } else if (v.getId() == R.id.tv_call_phone) {
            OkHttpUtils.get(OkHttpUtils.getPhoneNumber, mResultCallbackTwo);
        } else if (v.getId() == R.id.touristLtogin) {
            // Guest login shares the isLogin guard with account login, so neither can start while
            // the other is pending.
            if (!isLogin) {
                isLogin = true;
                showProgress("请稍等");
                YueyunClient.getAuthService().reqTouristLogin(this);
            }
        }
    }

    private void jumpToMainActivity() {
        startActivity(new Intent(getActivity(), MainActivity.class));
        // Finishing the host removes the login screen from the back stack, and the transition
        // override follows finish so the slide animations apply to this switch.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // The progress dialog and isLogin are reset before the isInvalid check, so even a reply
        // that arrives when the fragment is no longer usable frees the buttons for another try.
        dismissProgress();
        isLogin = false;

        if (isInvalid()) {
            return;
        }

        // An error reply shows a toast for its code and stops; for a non-error login reply,
        // success opens MainActivity and any other result shows the error string for its code.
        if (uiData.isRspError()) {
            showErrorToast(uiData.getErrorCode());
            return;
        }

        switch (uiData.getFuncId()) {
            // login response
            case 301989889:
                if (uiData.isRspSuccess()) {
                    jumpToMainActivity();
                } else {
                    ToastUtils.showMessage(ResourceUtil.getErrorString(uiData.getErrorCode()));
                }
                break;
        }
    }


    /**
     * 显示提示 Dialog
     */
    public void showUpdateVersionDialog(String content,  boolean isForceUpdate, View.OnClickListener clickNavBtn, DialogInterface.OnKeyListener onKeyListener) {
        // Dismisses any earlier update dialog first, so at most one is shown and the field always
        // points at the visible one.
        if (null != updateDialog) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        String s;
        if (isForceUpdate) {
            s = getString(R.string.version_update_force);
        } else {
            s = getString(R.string.version_update_option);
        }
        String updateDesc = content;
        DialogUtil.DialogParams params = new DialogUtil.DialogParams(s, updateDesc, clickNavBtn);
        params.setKeyListener(onKeyListener);
        updateDialog = DialogUtil.showUpdateVersionDialog(getActivity(), params);

        // 限制取消
        if (isForceUpdate) {
            updateDialog.setCancelable(false);
        }

        // The cancel view is hidden in both modes, leaving the download button as the only action,
        // and its label is replaced with the update tip.
        TextView actionTip = (TextView) updateDialog.findViewById(R.id.dialog_sure_btn);
        TextView tvCancel = (TextView) updateDialog.findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(View.GONE);
        actionTip.setText(getString(R.string.update_action_tip));
    }

    /**
     * Raw INotifyCallBack, so the reply is cast to UIData; only the version-check id is handled.
     */
    INotifyCallBack mNotifier = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object o) {
            UIData rspData = (UIData) o;

            switch (rspData.getFuncId()) {

                // version check response
                case 301990144:
                    // For this id the data must be an Integer; only code 261 leads to a dialog,
                    // and any other code is ignored.
                    int code = (Integer) rspData.getData();
                    if (code == 261) {
                        VersionInfo isUpgrade = YueyunClient.getAuthService().getIsUpgrade();
                        showDialog(isUpgrade);
                    }
                    break;
            }
        }
    };

    private void showDialog(VersionInfo isUpgrade) {

        // No dialog when the service has no upgrade info.
        if (isUpgrade != null) {
            showUpdateVersionDialog(isUpgrade.getUpgradeDesc(), isUpgrade.forceUpdate(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the upgrade URL with ACTION_VIEW, then closes the dialog through the
                    // field, which at that moment holds this dialog.
                    Uri uri = Uri.parse(isUpgrade.getUpgradeUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                    updateDialog.dismiss();
                }
            }, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves every key to the dialog's default handling, so back
                    // closes it only when it is cancelable.
                    return false;
                }
            });

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same notifier and id as the registration in onCreateView, so version replies
        // stop arriving once the views are gone.
        YueyunClient.getAuthService().unRegistNotifiers(mNotifier, 301990144);
    }
}
