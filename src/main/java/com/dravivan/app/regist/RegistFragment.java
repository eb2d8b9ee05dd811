/*
 * Shows the registration form: nickname, phone, verification code and password. Tapping get-code
 * first validates the phone and asks the server whether it is already registered. On success the
 * fragment starts the countdown and requests a code, and the code callback stores it in mCode.
 * Tapping register checks the fields locally against mPhoneNum and mCode before sending reqRegist.
 * A successful register reply opens the login activity with CLEAR_TOP.
 */
package com.dravivan.app.regist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.classroom.X5WebViewActivity;
import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

public class RegistFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {

    /**
     * Created in initView with the get-code button; started only from the successful phone-check
     * callback.
     */
    private CountDownTimerUtils mMCountDownTimerUtils;

    //控件定义
    private EditText mEtWriterName, mEtWriterPhone, mEtWriterCode, mEtWriterPwd;
    private TextView mTvGetCode, mBtRegist;
    /**
     * mPhoneNum is the phone the code was requested for, and mCode is the code value delivered by
     * the code callback. Register compares the typed values against both.
     */
    private String mPhoneNum, mCode;
    private RelativeLayout mRlPwd;
    private ImageView mIvLast, mIvLogo, mIvSelect;
    /**
     * True while the password is shown as plain text; the rl_pwd click flips it and swaps the icon
     * and transformation method to match.
     */
    private boolean isHide = false;

    /**
     * Get-code gate: true lets a tap send a request. A tap sets it false. It returns to true when
     * the phone is invalid, when the phone check fails, or when the code callback arrives.
     */
    private boolean flag = true;

    /**
     * Stores the phone number in the fragment arguments under "param".
     */
    public static RegistFragment newInstance(String phoneNum) {
        RegistFragment InputVerificationCodeFragment = new RegistFragment();
        Bundle args = new Bundle();
        args.putString("param", phoneNum);
        InputVerificationCodeFragment.setArguments(args);
        return InputVerificationCodeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_regist, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TitleModule titleModule = new TitleModule(view.findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.login_enter_nick_title));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回事件
                getActivity().finish();
            }
        });
        mEtWriterName = (EditText) view.findViewById(R.id.et_writer_name);
        mEtWriterPhone = (EditText) view.findViewById(R.id.et_writer_phone);
        mEtWriterCode = (EditText) view.findViewById(R.id.et_writer_code);
        mEtWriterPwd = (EditText) view.findViewById(R.id.et_writer_pwd);
        mTvGetCode = (TextView) view.findViewById(R.id.tv_get_code);
        mBtRegist = (TextView) view.findViewById(R.id.bt_regist);
        mRlPwd = (RelativeLayout) view.findViewById(R.id.rl_pwd);
        mIvLast = (ImageView) view.findViewById(R.id.iv_last);
        mIvLogo = (ImageView) view.findViewById(R.id.iv_logo);
        mIvSelect = (ImageView) view.findViewById(R.id.iv_select);
        // Built once per view, so each recreated view gets a new timer bound to the new button.
        mMCountDownTimerUtils = new CountDownTimerUtils(mTvGetCode, 120000, 1000);
        mTvGetCode.setOnClickListener(this);
        mBtRegist.setOnClickListener(this);
        mRlPwd.setOnClickListener(this);
        view.findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        mIvLogo.setImageResource(R.drawable.yx_logo);
        mIvSelect.setImageResource(R.drawable.xuehao_add_school_type_yes_sel_icon_news);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_get_code) {
            // Ignores further taps while a phone check or code request is in flight.
            if (flag) {
                flag = false;
                getCode();
            }
        } else if (v.getId() == R.id.bt_regist) {
            String nickTextNum = mEtWriterName.getText().toString().trim();
            String writePhoneText = mEtWriterPhone.getText().toString().trim();
            String writeCodeText = mEtWriterCode.getText().toString().trim();
            String writeNextPedText = mEtWriterPwd.getText().toString().trim();
            if (TextUtils.isEmpty(nickTextNum)) {
                ToastUtils.showMessage(getString(R.string.str_pls_ent_nick));
                return;
            }
            if (TextUtils.isEmpty(writePhoneText)) {
                ToastUtils.showMessage(getString(R.string.str_pls_ent_phone));
                return;
            }
            // The phone must match the one the code was requested for. Editing the number after
            // requesting a code therefore needs a new code.
            if (!writePhoneText.equals(mPhoneNum)) {
                ToastUtils.showMessage(getString(R.string.str_pls_ent_phone_two));
                return;
            }
            // Codes are compared as integers, not strings, so typed "0123" matches a stored "123".
            // Only the typed value is trimmed.
            if(TextUtils.isEmpty(mCode) || TextUtils.isEmpty(writeCodeText) || Integer.parseInt(writeCodeText) != Integer.parseInt(mCode)){
                ToastUtils.showMessage(getString(R.string.str_code));
                return;
            }

            // Length is measured after trimming, so "  abcde " counts as 5 and is rejected.
            if (TextUtils.isEmpty(writeNextPedText) || writeNextPedText.length() < 6) {
                ToastUtils.showMessage(getString(R.string.edit_psdlen_len));
                return;
            }
            showProgress(R.string.regist);
            YueyunClient.getAuthService().reqRegist(writePhoneText, writeNextPedText, writeCodeText, nickTextNum, this);
        } else if (v.getId() == R.id.rl_pwd) {
            if (isHide) {
                mIvLast.setImageResource(R.drawable.xuehao_regist_lash);
                mEtWriterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isHide = false;
            } else {
                mIvLast.setImageResource(R.drawable.xuehao_regist_look);
                mEtWriterPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isHide = true;
            }

        } else if (v.getId() == R.id.tv_user_protocol) {
            Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
            // Opens the web view activity, passing the user-protocol address under the extra key
            // "URL".
            intent.putExtra("URL", OkHttpUtils.getUserPortocol);
            getActivity().startActivity(intent);
        }
    }

    private void getCode() {
        mPhoneNum = mEtWriterPhone.getText().toString().trim();
        // An invalid phone number restores flag so the user can fix it and tap again.
        if (!StringCommonUtil.isMobileNO1(mPhoneNum)) {
            ToastUtils.showMessage(getString(R.string.str_pls_ent_phone));
            flag = true;
            return;
        }
        showProgress("正在检测手机号...");
        YueyunClient.getAuthService().reqCheckPhoneNumRegist(mPhoneNum, this);
    }

    @Override
    public void notifyCallBack(final UIData uiData) {
        // A callback that arrives once the fragment is invalid is dropped before it touches
        // progress or views.
        if (isInvalid()) {
            return;
        }
        // Progress is dismissed for every callback, whatever its id.
        dismissProgress();
        // 检测手机号是否已注册
        if (uiData.getFuncId() == 268435461) {
            // On failure the error text is posted to the UI thread and flag is reset. The
            // countdown is started only on success, together with the code request.
            if (uiData.getErrorCode() != 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip(ResourceUtil.getErrorString(uiData.getErrorCode()));
                    }
                });
                flag = true;
            } else if (uiData.getErrorCode() == 0) {
                mMCountDownTimerUtils.start();
                YueyunClient.getAuthService().reqGetCode(YueyunConfigs.PRODUCT_ID,
                        YueyunConfigs.APP_MAIN_VERSION, YueyunConfigs.APP_SUB_VERSION, 2, mPhoneNum, this);
            }
        // 获取验证码
        } else if (uiData.getFuncId() == 268435460) {
            if (uiData.getErrorCode() != 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip(ResourceUtil.getErrorString(uiData.getErrorCode()));
                    }
                });
            }
            // mCode is assigned from the reply data even when the error code is nonzero, and flag
            // is always restored here.
            mCode = (String) uiData.getData();
            flag = true;
        }

        // A separate if rather than else-if, so these two ids are tested on every callback,
        // including ones handled above.
        if (uiData.getFuncId() == 268435462 || uiData.getFuncId() == 268435457) {
            if (uiData.getErrorCode() != 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip(ResourceUtil.getErrorString(uiData.getErrorCode()));
                    }
                });

            } else {
                dismissProgress();
                //跳转界面
                ToastUtils.showMessage("注册成功");
                try {
                    // The login activity is resolved by class name at runtime. If the class is not
                    // found, the exception is only printed and this screen stays open.
                    Intent intent = new Intent(getActivity(), Class.forName("com.dravivan.app.login.LoginActivity")
                    );
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
