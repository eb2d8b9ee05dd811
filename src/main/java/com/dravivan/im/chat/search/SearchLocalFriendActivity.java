/*
 * Searches the user's local friends as text is typed and opens a contact's info screen when a
 * result is tapped. Every edit builds a fresh list, fills it from the friend service's database
 * query only when the field is non-empty, and hands it to the adapter, so clearing the field
 * clears the results. The screen is started for a result with REQ_CODE_SEARCH and closes without
 * an exit animation on back.
 */
package com.dravivan.im.chat.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.im.contact.ContactListAdapterNew;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchLocalFriendActivity extends BaseActivity{

    /**
     * Request code this screen is started with by actionLuanch.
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
        // Final so the click listener and the text watcher, both anonymous classes, share the same
        // adapter.
        final ContactListAdapterNew adapter = new ContactListAdapterNew(this);
        ListView list = (ListView) findViewById(R.id.lv_result);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are cast to UserEntity, so the adapter must hold only users; no header
                // views are added here, so position indexes the adapter directly.
                ContactInfoActivity.actionLuanch(SearchLocalFriendActivity.this, ((UserEntity) adapter.getItem(position)).getUserId());
            }
        });
        // Friends whose name holds the typed text, from the local database.
        ((EditText) findViewById(R.id.et_condition)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new list on each edit means the adapter never keeps results from an earlier
                // term.
                List<UserEntity> users = new ArrayList<UserEntity>();
                if (s.length() > 0) {
                    YueyunClient.getFriendService().queryUsersByConditionDB(users, s.toString());
                }
                adapter.setData(users);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Passing 0, 0 turns off the exit transition.
        finish();
        overridePendingTransition(0, 0);
    }
}
