/*
 * Runs the last step of password reset. The "param" argument holds phone and code joined by a
 * comma, and onCreate splits it. The user types the new password twice, and the right title text
 * calls doLogin. doLogin checks the two entries and sends the get-back-password request with
 * phone, code and password. Any error reply closes the screen and restarts the flow at phone
 * entry. The success id just closes it.
 */
package com.dravivan.app.regist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {

    /**
     * Parsed from the "param" argument in onCreate; phone is also shown in the header.
     */
    private String phone, code;
    private EditText etNewPwd1, etNewPwd2;

    /**
     * Cancel listener given to the progress dialog; cancelling only closes the dialog and leaves
     * the request running.
     */
    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            //do nothing
        }
    };

    public static ResetPasswordFragment newInstance(String param) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("param", param);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // param must contain a comma: "5551234,8842" gives phone "5551234" and code "8842". Text
        // after a second comma is dropped.
        String param = getArguments().getString("param");
        String[] temp = param.split(",");
        phone = temp[0];
        code = temp[1];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_set_pwd, container, false);

        TitleModule titleModule = new TitleModule(view.findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.login_enter_newpwd_title));
        titleModule.setActionLeftText(getString(R.string.cancel));
        titleModule.setActionRightText(getString(R.string.app_comple));

        TextView txtLeft = (TextView) view.findViewById(R.id.txt_left);
        // One listener handles two ids. txt_left opens a two-button dialog and also hands this
        // listener to it, while a click with id dialog_sure_btn finishes the activity.
        txtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.txt_left) {
                    DialogUtil.showTwoButtonDialog(getActivity(), new DialogUtil.DialogParams(null, getString(R.string.str_cancel_option)
                            , this));
                } else if (v.getId() == R.id.dialog_sure_btn) {
                    getActivity().finish();
                }
            }
        });

        TextView txtCommit = (TextView) view.findViewById(R.id.txt_right);
        // The right title text ("complete") submits the new password.
        txtCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        etNewPwd1 = (EditText) view.findViewById(R.id.login_set_pwd_new_pwd);
        etNewPwd2 = (EditText) view.findViewById(R.id.login_set_pwd_new_pwd_comfim);
        etNewPwd1.addTextChangedListener(new PWDTextWatcher(etNewPwd1));
        etNewPwd2.addTextChangedListener(new PWDTextWatcher(etNewPwd2));
        TextView tvPhone = (TextView) view.findViewById(R.id.login_set_pwd_tel_show);
        tvPhone.setText(phone);

        return view;

    }


    private void doLogin() {

        // An empty phone returns silently, with no message.
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        String pwd1 = etNewPwd1.getText().toString();
        String pwd2 = etNewPwd2.getText().toString();
        // Only emptiness and equality are checked here, without trimming or a minimum length.
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2)) {
            showTip(getString(R.string.str_pls_ent_pwd));
            return;
        }
        showProgress(getActivity().getString(R.string.login_wait), listener);
        //调用找回密码接口
        YueyunClient.getAuthService().reqGetBackPassword(phone, code, pwd1, this);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void notifyCallBack(final UIData uiData) {

        // Progress is dismissed before the validity check, so it closes even when the rest of the
        // callback is skipped.
        dismissProgress();
        if (isInvalid()) {
            return;
        }
        // Any error reply, whatever its func id, shows the message and restarts the flow at
        // phone-number entry in reset mode (IS_REGIST false).
        if (uiData.isRspError()) {
            showTip(ResourceUtil.getErrorString(uiData.getErrorCode()));
            getActivity().finish();
            //返回输入手机号界面
            RegistAndResetPasswordActivity.jump(getActivity(), 1, null, false);
            return;
        }
        // 找回密码请求的回调
        if (uiData.getFuncId() == 268435463) {
            getActivity().finish();
        }
    }
}
