/*
 * Contact-detail host screen. The actionLuanch overloads start it with a USER_ID extra, plus an
 * ISSHOW flag or a USER_NAME string. onCreate reads these extras, sets a fixed title and makes the
 * left icon finish the activity. The right icon appears only after a listener is passed to
 * setRightClick.
 */
package com.dravivan.im.contact.contactinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;

/**
 * 通讯录详情Activity
 */
public class ContactInfoActivity extends BaseActivity {

    /**
     * Public so hosted fragments can read them from this activity's intent; ContactHeaderFragment
     * reads USER_ID.
     */
    public static final String ISSHOW = "ISSHOW";
    public static final String USER_ID = "USER_ID";

    /**
     * Only the actionLuanch overload that takes a name writes this extra.
     */
    private static final String USER_NAME = "USER_NAME";

    private TitleModule titleModule;

    private int userId;

    private boolean mIsShow;

    private String userName;

    /**
     * Each overload builds the Intent from activity.getBaseContext() and starts it from the caller
     * activity.
     */
    public static void actionLuanch(Activity activity, int userId) {
        activity.startActivity(new Intent(activity.getBaseContext(), ContactInfoActivity.class).putExtra(USER_ID, userId));
    }

    public static void actionLuanch(Activity activity, int userId, boolean issShow) {
        activity.startActivity(new Intent(activity.getBaseContext(), ContactInfoActivity.class).putExtra(USER_ID, userId).putExtra(ISSHOW, issShow));
    }

    public static void actionLuanch(Activity activity, int userId, String userName) {
        activity.startActivity(new Intent(activity.getBaseContext(), ContactInfoActivity.class).putExtra(USER_ID, userId).putExtra(USER_NAME, userName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_contact_information);
        this.titleModule = new TitleModule(findViewById(R.id.title_container), true);

        // Defaults to 0 here, while ContactHeaderFragment defaults the same extra to -1.
        this.userId = getIntent().getIntExtra(USER_ID, 0);
        this.mIsShow = getIntent().getBooleanExtra(ISSHOW, false);
        this.userName = getIntent().getStringExtra(USER_NAME);
        setTitleName();

        this.titleModule.showActionLeftIcon(true);
        this.titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // At this point mListener is normally still null, so the right icon stays hidden until
        // setRightClick supplies a listener.
        setRightListener();
    }

    /**
     * Both branches set the same contact_info_title string.
     */
    private void setTitleName() {
        if (ProductConfig.isGreenUI()) {
            this.titleModule.setActionTitle(getString(R.string.contact_info_title));
        } else {
            this.titleModule.setActionTitle(getString(R.string.contact_info_title));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private View.OnClickListener mListener;


    /**
     * Stores the listener and applies it straight away; if titleModule is not built yet, the
     * listener is applied when onCreate calls setRightListener.
     */
    public void setRightClick(View.OnClickListener listener) {
        mListener = listener;
        setRightListener();
    }

    /**
     * A non-null listener shows the icon_more icon and attaches the listener; a null one hides the
     * right icon.
     */
    private void setRightListener() {
        if (titleModule != null) {
            if (mListener != null) {
                titleModule.setActionRightIcon(R.drawable.icon_more);
                titleModule.setRightEvent(mListener);
            } else {
                titleModule.showActionRightIcon(false);
            }
        }
    }
}
