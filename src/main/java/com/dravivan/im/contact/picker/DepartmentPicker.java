/*
 * Hosts a department-based person picker. The embedded fragment stores the tapped person's name
 * and id into this activity's argument bundle through setArgument. The title bar's right finish
 * action checks that bundle and returns it to the caller as the result extras.
 */
package com.dravivan.im.contact.picker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class DepartmentPicker extends BaseActivity {

    public static final String USERNAME = "username";
    public static final String USERID = "userid";
    private static final int REQUEST_QUERY_ONE = 20;
    public static final String TYPE = "type";
    public static final int TYPE_FROM_ATTENDANCE = 1;
    public static final int TYPE_FROM_DEMAND = 2;
    private TitleModule titlemodule;

    private Bundle argument;
    private int type;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_picker);

        // A missing extra yields 0, which matches neither TYPE_FROM_ATTENDANCE nor
        // TYPE_FROM_DEMAND, so only the empty-selection check applies.
        type = getIntent().getIntExtra(TYPE, 0);
        this.titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.department));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        titlemodule.setActionRightText(getString(R.string.finish));
        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A null argument means nothing is selected, since the fragment sets it to null
                // when the selected person is tapped a second time.
                if (argument == null || TextUtils.isEmpty(argument.getString(USERNAME))) {
                    showAlertConfirmTip(getString(R.string.add_an_approver), null);
                } else {
                    if (type == TYPE_FROM_DEMAND) {
                        // Only demand mode forbids picking the current user; the dialog is shown
                        // and the activity stays open.
                        if (argument.getInt(USERID) == YueyunClient.getSelfId()) {
                            showAlertConfirmTip(getString(R.string.can_not_add_self), null);
                            return;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtras(argument);
                    // REQUEST_QUERY_ONE (20) is passed as the result code, so the caller receives
                    // result code 20 rather than RESULT_OK.
                    setResult(REQUEST_QUERY_ONE, intent);
                    finish();
                }
            }
        });
    }

    public Bundle getArgument() {
        return argument;
    }

    public void setArgument(Bundle argument) {
        this.argument = argument;
    }
}
