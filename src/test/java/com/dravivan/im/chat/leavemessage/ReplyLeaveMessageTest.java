/*
 * Launches the reply screen directly, with the id and text of a message the stub server holds for
 * the logged-in user. It then types and submits a reply. Once the screen finishes, the server must
 * have stored the reply under that message's id. The app's last broadcast must carry the list
 * fragment's class name as its action and the same id, which tells the list about the reply.
 */
package com.dravivan.im.chat.leavemessage;

import static com.dravivan.app.UiTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.sdklib.classservice.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** Replying to a message left for the user (enterprise service, mid 0x33). */
@RunWith(RobolectricTestRunner.class)
public class ReplyLeaveMessageTest {

    /** Launched as LeaveMessageFragment opens it: the reply reaches the server and the list is told. */
    @Test
    public void replyIsKeptByTheServer() throws Exception {
        // This test starts the stub server through the SDK test support and logs in through it,
        // rather than through the chat UI.
        SdkTestSupport.start();
        int me = StubServer.addUser("13900000490", "secret1", "Me");
        // The server returns the new message's id, which is passed to the screen and later used to
        // read back the reply.
        String id = StubServer.addLeaveMessage(me, "Please call back");
        SdkTestSupport.login("13900000490", "secret1");
        final Activity screen = UiTestSupport.launch(ReplyLeaveMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReplyLeaveMessageActivity.class)
                        .putExtra(ReplyLeaveMessageFragment.EXTRA_ID, id)
                        .putExtra(ReplyLeaveMessageFragment.EXTRA_CONTENT, "Please call back"));
        // The content view must end with the left message's text; only the end is checked, so
        // other text may come before it.
        assertTrue(((TextView) screen.findViewById(R.id.tv_content)).getText().toString().endsWith("Please call back"));

        ((EditText) screen.findViewById(R.id.et_reply)).setText("Tomorrow at nine");
        screen.findViewById(R.id.right_txt_event_layout).performClick();
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // Submitting finishes the screen, so the server and the broadcasts are checked
                // only after that.
                return screen.isFinishing();
            }
        });
        assertEquals("Tomorrow at nine", StubServer.leaveMessageReply(id));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Robolectric keeps every broadcast sent during the test, so the last one in the list is
        // the one sent for this reply.
        Intent told = sent.get(sent.size() - 1);
        assertEquals(LeaveMessageFragment.class.getName(), told.getAction());
        assertEquals(id, told.getStringExtra(ReplyLeaveMessageFragment.EXTRA_ID));
    }
}
