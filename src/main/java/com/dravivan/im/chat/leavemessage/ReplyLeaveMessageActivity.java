/*
 * Shows ReplyLeaveMessageFragment under a title bar. The left action closes the screen, and the
 * right confirm action calls the fragment's submitReply, which sends the reply and finishes this
 * activity on success.
 */
package com.dravivan.im.chat.leavemessage;

import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

public class ReplyLeaveMessageActivity extends BaseActivity {

    private TitleModule titleSecond;
    private ReplyLeaveMessageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_leave_message);

        titleSecond = new TitleModule(findViewById(R.id.title_container));
        titleSecond.setActionTitle(getString(R.string.leave_messge));
        titleSecond.showActionLeftIcon(true);
        titleSecond.setLeftEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReplyLeaveMessageActivity.this.finish();
            }
        });

        // The fragment is declared in the layout, so looking it up by id after setContentView
        // finds it; the confirm click uses that instance.
        fragment = (ReplyLeaveMessageFragment) getSupportFragmentManager().findFragmentById(R.id
                .fragment_reply_leave_message);

        titleSecond.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.submitReply();
            }
        });

        titleSecond.setActionRightText(getString(R.string.confirm));
    }
}
