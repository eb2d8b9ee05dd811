/*
 * First step of the phone verification flow: the user types a phone number, asks for a code, then
 * types the code and continues. Get-code validates the number and asks the auth service whether it
 * is registered. Only a reply with error code 12 starts a 120-second countdown and requests a
 * code, whose value arrives in notifyCallBack and is kept in mCode. Next-step checks the typed
 * phone and code against the stored ones before opening RegistAndResetPasswordActivity. The flag
 * field blocks a second get-code request until the previous one has been answered or rejected.
 */
package com.dravivan.app.regist;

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
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

/**
 * msg:输入手机号动态口令
 */
public class InputPhoneNumberFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {
    private EditText mEtWriterPhone;
    private EditText mEtWriterCode;
    private String mCode;
    /**
     * Phone number captured when the code was requested; next-step requires the input to still
     * equal it.
     */
    private String mPhoneNum;
    private TextView mTvGetCode;
    public boolean regist = false;
    private CountDownTimerUtils mMCountDownTimerUtils;
    /**
     * Cleared on each accepted get-code tap. It is set again on an invalid number, on a check
     * reply other than 12, or on the code reply.
     */
    private boolean flag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_with_tel, container, false);
        TitleModule tm = new TitleModule(view.findViewById(R.id.title_container));
        tm.setActionTitle(getString(R.string.login_get_code_title));
        tm.initActionMode(true, false, true, false, false);
        tm.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mEtWriterPhone = (EditText) view.findViewById(R.id.et_writer_phone);
        mEtWriterCode = (EditText) view.findViewById(R.id.et_writer_code);
        view.findViewById(R.id.btn_next_step).setOnClickListener(this);
        mTvGetCode = (TextView) view.findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(this);
        // 120000 ms in total with 1000 ms ticks, so the button counts down for two minutes with
        // one update per second.
        mMCountDownTimerUtils = new CountDownTimerUtils(mTvGetCode, 120000, 1000);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_get_code) {
            if (flag) {
                flag = false;
                getCode();
            }
        } else if (v.getId() == R.id.btn_next_step) {
            String etWriterPhone = mEtWriterPhone.getText().toString().trim();
            String etWriterCode = mEtWriterCode.getText().toString().trim();
            // The phone must be non-empty and equal mPhoneNum. The code check compares integer
            // values, so a typed "0123" matches a stored "123".
            if (!TextUtils.isEmpty(etWriterPhone) && etWriterPhone.equals(mPhoneNum)) {
                if (!TextUtils.isEmpty(etWriterCode) && !TextUtils.isEmpty(mCode) && Integer.parseInt(etWriterCode) == Integer.parseInt(mCode)) {
                    // Passes step 2 and the comma-joined "code,phone" string, the form that
                    // InputVerificationCodeFragment.onCreate splits.
                    RegistAndResetPasswordActivity.jump(getActivity(), 2, mCode + "," + etWriterPhone, regist);
                    getActivity().finish();
                } else
                    ToastUtils.showMessage(getString(R.string.str_code));
            } else {
                ToastUtils.showMessage(getString(R.string.str_pls_ent_phone));
            }
        }
    }

    private void getCode() {
        mPhoneNum = mEtWriterPhone.getText().toString().trim();
        // A number that isMobileNO1 rejects releases the flag at once; a valid number waits for
        // the registration check reply.
        if (!StringCommonUtil.isMobileNO1(mPhoneNum)) {
            ToastUtils.showMessage(getString(R.string.str_pls_ent_phone));
            flag = true;
        } else {
            this.showProgress("正在检测手机号...");
            YueyunClient.getAuthService().reqCheckPhoneNumRegist(mPhoneNum, this);
        }
    }

    @Override
    public void notifyCallBack(final UIData uiData) {
        // Returns before touching the views or the progress dialog when isInvalid() reports true.
        if (isInvalid()) {
            return;
        }
        dismissProgress();
        if (uiData.getFuncId() == 268435461) {
            // Any error code other than 12 ends the flow with a not-registered tip; 12 is the only
            // value that leads on to a code request.
            if (uiData.getErrorCode() != 12) {
                //该手机未注册
                flag = true;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip("该手机号未注册");
                    }
                });
            } else if (uiData.getErrorCode() == 12) {
                // The countdown starts before the code request is sent. reqGetCode gets type 2 and
                // the checked number held in mPhoneNum.
                mMCountDownTimerUtils.start();
                YueyunClient.getAuthService().reqGetCode(YueyunConfigs.PRODUCT_ID,
                        YueyunConfigs.APP_MAIN_VERSION,
                        YueyunConfigs.APP_SUB_VERSION,
                        2, mPhoneNum, this);
            }
        } else if (uiData.getFuncId() == 268435460) {
            if (uiData.getErrorCode() != 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip(ResourceUtil.getErrorString(uiData.getErrorCode()));
                    }
                });
            }
            // mCode is taken from the reply data in both cases, and the flag is released so
            // another code can be requested.
            mCode = (String) uiData.getData();
            flag = true;
        }
    }
}
