/*
 * Asks the user whether to join the meeting described by an invite intent. On confirmation, it
 * tells the meeting service to join with the signed-in user's id.
 */
package com.dravivan.im.custom.fenratia.meeting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.fenratia.immediatoe.dravivan.service.DravivanManager;

public class MeetingDialogHelper {


    public static void showMeetingInviteDialog(final Activity context, Intent intent) {
        // A missing chat id defaults to 0 and a missing meeting id gives null. Both are passed to
        // joinMeetNotify as read.
        final int chatId = intent.getIntExtra("EXTRA_CHAT_ID", 0);
        final String meetingId = intent.getStringExtra("MEETING_ID");

        DialogUtil.showTwoButtonDialog(context, new DialogUtil.DialogParams(null, "是否加入会议？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button joins; any other click does nothing here.
                if (v.getId() == R.id.dialog_sure_btn) {
                    // 加入会议
                    DravivanManager.getMeetService().joinMeetNotify(meetingId, YueyunClient.getSelfId(), chatId, null);
                }
            }
        }));
    }
}
