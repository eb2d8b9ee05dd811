/*
 * Second step of the flow: it receives the code and phone as one "code,phone" argument and has the
 * user type a new password twice. Once both entries pass the checks, it sends them with the phone
 * and code to reqGetBackPassword. A successful reply with the expected function id shows a tip and
 * closes the activity; error replies show the mapped error text.
 */
package com.dravivan.app.regist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * msg:输入新密码
 */
public class InputVerificationCodeFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {
    private EditText mEtWriterPwd;
    private EditText mEtWriterPwd1;
    private String mCode;
    private String mPhone;
    public boolean regist = false;

    /**
     * The value is stored under the key "code" and must contain a comma: "1234,5678" gives mCode
     * "1234" and mPhone "5678" in onCreate.
     */
    public static InputVerificationCodeFragment newInstance(String type) {
        InputVerificationCodeFragment cf = new InputVerificationCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", type);
        cf.setArguments(bundle);
        return cf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so mCode and mPhone are set before any click can use them.
        String code = getArguments().getString("code");
        String[] split = code.split(",");
        mCode = split[0];
        mPhone = split[1];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_entry_code, container, false);
        TitleModule tm = new TitleModule(view.findViewById(R.id.title_container));
        tm.setActionTitle(getString(R.string.login_get_code_title));
        tm.initActionMode(true, false, true, false, false);
        tm.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mEtWriterPwd = (EditText) view.findViewById(R.id.et_writer_pwd);
        mEtWriterPwd1 = (EditText) view.findViewById(R.id.et_writer_pwd1);
        view.findViewById(R.id.btn_next_step).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next_step) {
            String etWriterPwd = mEtWriterPwd.getText().toString().trim();
            String etWriterPwd1 = mEtWriterPwd1.getText().toString().trim();
            // Checks run in this order after trimming: both entries non-empty, both at least 6
            // characters, then equal. For example, " abc12 " trims to 5 characters and gets the
            // length toast even if both entries match.
            if (!TextUtils.isEmpty(etWriterPwd) && !TextUtils.isEmpty(etWriterPwd1)) {
                if (etWriterPwd.length() >= 6 && etWriterPwd1.length() >= 6) {
                    if (!etWriterPwd.equals(etWriterPwd1)) {
                        //两次输入不一致
                        ToastUtils.showMessage(getString(R.string.regist_writer_pwd_no));
                    } else {
                        //发送请求
                        YueyunClient.getAuthService().reqGetBackPassword(mPhone, mCode, etWriterPwd1, this);
                    }

                } else {
                    ToastUtils.showMessage(getString(R.string.edit_psdlen_len));
                }
            } else {
                ToastUtils.showMessage(getString(R.string.regist_writer_pwd));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // The progress dialog is dismissed before the isInvalid() check; a fragment that
        // isInvalid() reports then ignores the reply.
        dismissProgress();
        if (isInvalid()) {
            return;
        }
        // Errors are shown whatever the function id; a non-error reply with any other id does
        // nothing.
        if (uiData.isRspError()) {
            showTip(ResourceUtil.getErrorString(uiData.getErrorCode()));
        } else if (uiData.getFuncId() == 0x10000007) {
            showTip("密码已经重置");
            getActivity().finish();
        }
    }
}
