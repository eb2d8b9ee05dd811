/*
 * Lets the user edit their own signature, with the screen title taken from an intent extra set by
 * jump. onCreate builds the title bar and attaches the text watcher, then loadData fills the
 * editor from the signed-in user's profile. The right title action, or onTitleRightClick, calls
 * reqModifySignature, which strips newlines, checks the 1 to 64 length range and sends the text to
 * the friend service. notifyCallBack acts only on the matching function id, closing on success and
 * showing an error toast otherwise.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class ModifySignatureActivity extends BaseActivity implements INotifyCallBack<UIData> {

    /**
     * Upper bound used both in the counter text and to reject over-long signatures in
     * reqModifySignature.
     */
    private static final int MAX_SIGNATURE_LEN = 64;
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    private EditText detailText;
    private TextView fontNumText;

    public static void jump(Activity activity, String title){
        Intent intent = new Intent(activity.getApplicationContext(), ModifySignatureActivity.class);
        intent.putExtra(EXTRA_TITLE,title);
        activity.startActivity(intent);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length over the maximum, e.g. 10 characters give "10/64". Because
            // it is attached in initView before loadData calls setText, it also fires for the
            // loaded signature.
            int number = s.length();
            fontNumText.setText(number + "/" +MAX_SIGNATURE_LEN);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail_edit);
        initView();
        loadData();
    }

    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getIntent().getStringExtra(EXTRA_TITLE));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleModule.setActionRightText(getString(R.string.app_comple));
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqModifySignature();
            }
        });

        detailText = (EditText)findViewById(R.id.info_detail_edit);
        fontNumText = (TextView)findViewById(R.id.fontNum);
        detailText.addTextChangedListener(textWatcher);
    }

    /**
     * A null or empty signature leaves the editor blank with a hint and siglen at 0. Otherwise the
     * text is loaded and the cursor placed at its end.
     */
    private synchronized void loadData(){
        int siglen = 0;
        String sig = getSignature();
        if(TextUtils.isEmpty(sig)){
            detailText.setHint(getResources().getString(R.string.user_info_detail_nick));
        }else {
            siglen = sig.length();
            detailText.setText(sig);
            detailText.setSelection(detailText.length());
        }
        // Writes remaining characters over the maximum, e.g. a 10-character signature gives
        // "54/64" and an empty one "64/64". It runs after setText, so this value shows until the
        // next edit.
        fontNumText.setText((MAX_SIGNATURE_LEN-siglen) + "/"+MAX_SIGNATURE_LEN);
    }

    private void reqModifySignature(){
        // Newlines are removed before the length check, so text made only of line breaks becomes
        // empty.
        String signatureText = detailText.getText().toString().replace("\n","");
        // Accepts 1 to 64 characters; anything outside that range returns without a request or a
        // message.
        if(signatureText.length()<=0 || signatureText.length()> MAX_SIGNATURE_LEN)
        {
            return;
        }
        YueyunClient.getFriendService().reqModifySignature(signatureText, this);
    }

    /**
     * Public and taking a View so it can serve as a click handler; it sends the same request as
     * the right title action.
     */
    public void onTitleRightClick(View view){
        reqModifySignature();
    }

    private String getSignature(){
        // The profile is dereferenced without a null check, so it must be available when this
        // screen opens.
        UserEntity self = YueyunClient.getAuthService().getSelfInfo();
        return self.getSignature();
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // Only the function id compared here is handled. Success closes the screen, and any other
        // response keeps it open with an error toast.
        switch (uiData.getFuncId()){
            case 318767114:
                if (uiData.isRspSuccess()){
                    ToastUtils.showMessage(R.string.modify_extra_success);
                    finish();
                }else{
                    ToastUtils.showMessage(R.string.modify_extra_error);
                }
                break;
            default:
                break;
        }
    }
}
