/*
 * Screen for friend search results: jump starts it with the search text as an extra, and onCreate
 * inflates the result layout and sets up a title bar whose left icon closes the screen.
 */
package com.dravivan.im.contact.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

public class SearchFriendResultActivity extends BaseActivity {

    /**
     * The key goes under the extra name "SEARCH_KEY". SearchFriendResultFragment.initData reads
     * that same name from its host activity's intent, so the two strings must change together.
     */
    public static void jump(Activity activity, String strKey) {
        activity.startActivity(new Intent(activity.getBaseContext(),
                SearchFriendResultActivity.class).putExtra("SEARCH_KEY", strKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_result);
        TitleModule mTitleModule = new TitleModule(findViewById(R.id.title_container));
        mTitleModule.setActionTitle(getString(R.string.add_friend_title));
        mTitleModule.showActionLeftIcon(true);
        mTitleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
