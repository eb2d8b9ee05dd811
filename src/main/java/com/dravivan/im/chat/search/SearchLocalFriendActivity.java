package com.dravivan.im.chat.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;

/**
 * Hosts the local friend search layout; started for a result under REQ_CODE_SEARCH.
 */
public class SearchLocalFriendActivity extends BaseActivity{

    /**
     * Callers match this in onActivityResult to recognise results from this screen.
     */
    public static final int REQ_CODE_SEARCH = 0xD3;

    public static void actionLuanch(Activity activity){
        activity.startActivityForResult(
                new Intent(activity.getBaseContext(),SearchLocalFriendActivity.class),REQ_CODE_SEARCH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_local_friend);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }
}
