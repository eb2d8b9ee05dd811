/*
 * Starts and shows the add-friend screen: jump launches it from a caller activity, and onCreate
 * only inflates activity_add_friend, so everything the screen does comes from that layout.
 */
package com.dravivan.im.contact.addfriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;

/**
 * Hosts AddFriendFragment: search a friend by keyword, or scan a QR code.
 */
public class AddFriendActivity extends BaseActivity {

    public static void jump(Activity activity) {
        // The intent is built from the caller's base context and carries no extras, so the screen
        // always starts with no preset state.
        activity.startActivity(new Intent(activity.getBaseContext(), AddFriendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
    }
}
