/*
 * Edits the signed-in user's nickname in a single-line field from the signature layout, with its
 * character counter hidden. initView sets the content view, wires the title actions and pre-fills
 * the field from the profile. modifyNickName trims the text, skips empty input and sends it to the
 * friend service. mCallback closes the screen on success for the matching function id and shows an
 * error toast otherwise.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * @Description:个人信息编辑--》昵称修改
 */
public class PersonalDetailEdit extends BaseActivity {

    private EditText detailText;

    private static final int NICK_NAME_MAX_LEN = 24;

    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(),PersonalDetailEdit.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView also calls setContentView, so no view lookup may run before it.
        initView();
    }

    private void initView(){
        setContentView(R.layout.activity_personal_detail_edit);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.set_nick));
        titleModule.setActionRightText(getString(R.string.app_comple));
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyNickName();
            }
        });
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detailText = (EditText)findViewById(R.id.info_detail_edit);
        TextView fontNumText = (TextView)findViewById(R.id.fontNum);
        detailText.setHint(getString(R.string.user_info_detail_name));
        // The result is dereferenced for its length below, so it must not be null.
        String userNameOrIid = YueyunClient.getAuthService().getSelfInfo().getUserNameOrIid();
        detailText.setText(userNameOrIid);
        detailText.setSingleLine();
        // Places the cursor after the current name.
        detailText.setSelection(userNameOrIid.length());
        fontNumText.setVisibility(View.GONE);
    }


    private void modifyNickName(){
        // Trimmed, so input made only of whitespace is treated as empty and dropped without a
        // message.
        final String userdetailText = detailText.getText().toString().trim();
        if(userdetailText.length()<=0 )
        {
            return;
        }
        YueyunClient.getFriendService().reqModifyNick(userdetailText, mCallback);
    }

    /**
     * Assigned when the activity is constructed, so it is set before any click can reach
     * modifyNickName.
     */
    private INotifyCallBack mCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            switch (uiData.getFuncId()){
                case 318767117:
                    if (uiData.isRspSuccess()){
                        ToastUtils.showMessage(PersonalDetailEdit.this, R.string.modify_nickname_success);
                        finish();
                    }else{
                        ToastUtils.showMessage(PersonalDetailEdit.this, R.string.modify_nickname_error);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
