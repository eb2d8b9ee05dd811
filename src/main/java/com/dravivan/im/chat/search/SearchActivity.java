package com.dravivan.im.chat.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;

/**
 * Hosts the chat history search (SearchFragment); it opens without a transition, as the chat
 * list's search bar leads here.
 */
public class SearchActivity extends BaseActivity {

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    public void onBackPressed() {
        finish();
        // This has to follow finish, and it drops the exit animation.
        overridePendingTransition(0, 0);
    }
}
