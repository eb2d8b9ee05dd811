/*
 * Edits the signed-in user's gender with two checkboxes, each inside a tappable row. initCompenent
 * binds the views and installs one shared listener that keeps exactly one box checked. It then
 * seeds the choice from the profile. The confirm action, or onTitleRightClick, sends checkMale's
 * state to the friend service. mCallback closes the screen on success for the matching function id
 * and shows an error toast otherwise.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * @Description:个人信息编辑--》性别修改
 */
public class PersonSexEdit extends BaseActivity implements View.OnClickListener {

    /**
     * The rows wrap the checkboxes; a tap on a row checks its box through onClick.
     */
    RelativeLayout ralaveMale, ralaveFemale;
    CheckBox checkMale;
    CheckBox checkFemale;

    /**
     * Acts only on the compared function id; other responses are ignored.
     */
    private INotifyCallBack mCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if (uiData.getFuncId() == 318767114){
                if (uiData.isRspSuccess()){
                    ToastUtils.showMessage(R.string.modify_extra_success);
                    finish();
                }else{
                    ToastUtils.showMessage(R.string.modify_extra_error);
                }
            }
        }
    };

    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(),PersonSexEdit.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sex_edit_layout);
        TitleModule module = new TitleModule(findViewById(R.id.title_container));
        module.setActionTitle(getString(R.string.user_info_detail_sex));
        module.setActionRightText(getString(R.string.confirm));
        module.showActionLeftIcon(true);
        module.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        module.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBasicInfo();
            }
        });
        initCompenent();
        ralaveMale.setOnClickListener(this);
        ralaveFemale.setOnClickListener(this);
    }

    public void onTitleRightClick(View v){
        editBasicInfo();
    }

    private void initCompenent() {
        ralaveMale = (RelativeLayout) findViewById(R.id.my_manRl);
        ralaveFemale = (RelativeLayout) findViewById(R.id.my_womanR2);
        checkMale = (CheckBox) findViewById(R.id.checkman);
        checkFemale = (CheckBox) findViewById(R.id.checkwoman);
        // Checking either box unchecks the other and disables the checked one, so it cannot be
        // unticked directly, and a box that becomes unchecked is re-enabled. Example: with male
        // checked, choosing female sets female on and disabled, and male off and enabled.
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    if (arg0 == checkMale) {
                        checkMale.setChecked(true);
                        checkFemale.setChecked(false);
                    } else if (arg0 == checkFemale) {
                        checkMale.setChecked(false);
                        checkFemale.setChecked(true);
                    }
                    arg0.setEnabled(false);
                } else {
                    arg0.setEnabled(true);
                }

            }
        };
        checkMale.setOnCheckedChangeListener(checkListener);
        checkFemale.setOnCheckedChangeListener(checkListener);
        // Seeding runs after the listener is set, so the initially checked box is also disabled.
        // The profile is used without a null check.
        boolean isMale = YueyunClient.getAuthService().getSelfInfo().isMale();
        if (isMale) {
            checkMale.setChecked(true);
            checkFemale.setChecked(false);
        } else{
            checkFemale.setChecked(true);
            checkMale.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Acts only when the row's box is off, so a tap on the already selected row changes
        // nothing.
        if (v == ralaveMale) {
            if (!checkMale.isChecked()) {
                checkMale.setChecked(true);
                checkFemale.setChecked(false);
            }
        } else if (v == ralaveFemale) {
            if (!checkFemale.isChecked()) {
                checkFemale.setChecked(true);
                checkMale.setChecked(false);
            }
        }
    }

    private void editBasicInfo(){
        // Sends true for male and false otherwise; since one box is always kept checked, checkMale
        // alone carries the choice.
        YueyunClient.getFriendService().reqModifySex(checkMale.isChecked(),mCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
