/*
 * Hosts the member picker used to mention one group member. A caller launches it for a result with
 * a group id. The title bar's confirm button asks the embedded AtFragment to return the chosen
 * nickname. The back button finishes without setting a result.
 */
package com.dravivan.im.chat.groupchat.atsomebody;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

public class AtActivity extends BaseActivity {

    private AtFragment fragment;

    private TitleModule titleSecond;

    /**
     * Uses startActivityForResult so the caller receives the nickname in onActivityResult under
     * the given requestCode. The group id travels as the EXTRA_GROUP_ID extra.
     */
    public static void actionLaunch(Activity context, String groupId, int requestCode) {
        Intent intent = new Intent(context.getBaseContext(), AtActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", groupId);

        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_memeber);
        // The fragment is found in the layout that was just inflated, so this lookup has to follow
        // setContentView.
        fragment = (AtFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_invite_member);
        titleSecond = new TitleModule(findViewById(R.id.title_container));

        titleSecond.setActionTitle("@成员界面");
        titleSecond.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.doAt();
            }
        });
        titleSecond.setActionRightText(getString(R.string.confirm));


        titleSecond.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void onTitleRightClick(View view) {
        fragment.doAt();
    }

}
