/*
 * Checks the read-receipt flow of a group message from the sender's side. Ann sends text to a
 * group with Bob and Cid, and Bob's separate wire client sends a read report back. The test then
 * finds Ann's message row, waits for its receipt view to reach the read state, and opens the read
 * list from it. The two counts in that screen and its read/unread member lists must then split the
 * group into Bob and Cid.
 */
package com.dravivan.im.chat.groupchat.readlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.im.chat.groupchat.GroupChatTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Frame;
import stubserver.StubServer;
import stubserver.WireClient;

/** Who has read my group message, from the read-receipt dots beside it. */
@RunWith(RobolectricTestRunner.class)
public class ReadListTest {

    @Test
    public void readAndUnreadMembers() throws Exception {
        StubServer.start();
        int ann = StubServer.addUser("13900045001", "pw", "Ann");
        int bob = StubServer.addUser("13900045002", "pw", "Bob");
        int cid = StubServer.addUser("13900045003", "pw", "Cid");
        // Bob logs in through a raw wire client rather than the app, so the test can both see what
        // the server pushes to him and send his read report directly.
        WireClient bobClient = new WireClient();
        bobClient.login("13900045002", "pw");
        GroupChatTest.login("13900045001");
        int group = StubServer.addGroup("Club", ann, new int[]{bob, cid});
        final Activity chat = GroupChatTest.openGroup("Club");
        ((EditText) chat.findViewById(R.id.et_content)).setText("please read");
        chat.findViewById(R.id.btn_send).performClick();
        // Bob's client must receive a pushed frame carrying Ann's text before he reports reading
        // it, so the report refers to a message he actually got.
        Frame text = bobClient.push(0x15);
        assertTrue(text.text().contains("please read"));

        // Bob reads it: his read report names Ann, whose message it was
        assertEquals(0, bobClient.request(0x15, 49, bob, ann, "{\"g\":" + group + "}").reason);

        final ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
        // A one-element array, because the anonymous Condition can only hand the found view out
        // through a final variable's contents.
        final View[] dots = new View[1];
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                for (int i = 0; i < messages.getChildCount(); i++) {
                    View row = messages.getChildAt(i);
                    View receipt = row.findViewById(R.id.message_receipt_status_view);
                    // A row qualifies only if it shows the sent text and has a visible receipt
                    // view, so rows of other messages and rows whose receipt is hidden are
                    // skipped.
                    if (GroupChatTest.contains(row, "please read") && receipt != null
                            && receipt.getVisibility() == View.VISIBLE) {
                        dots[0] = receipt;
                        return true;
                    }
                }
                return false;
            }
        });
        // the dots turn to "read" once Bob's report has come back to Ann
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // Polls the captured view rather than searching the list again, until its status
                // reaches 4.
                return ((MessageReceiptStatusView) dots[0]).getCurrentStatus() == 4;
            }
        });
        dots[0].performClick();
        Activity read = UiTestSupport.next(chat);
        // Ann's group has two other members, Bob and Cid; only Bob sent a read report, so both the
        // read and the unread counts are formatted with 1.
        assertEquals(read.getString(R.string.read_count, 1), ((TextView) read.findViewById(R.id.tv_read)).getText().toString());
        assertEquals(read.getString(R.string.unread_count, 1), ((TextView) read.findViewById(R.id.tv_unread)).getText().toString());
        ListView members = (ListView) read.findViewById(R.id.lv_members);
        assertTrue(GroupChatTest.row(members, "Bob") >= 0);
        // Tapping the unread count refills the same list view, so afterwards Cid must have a row
        // and Bob's lookup must return -1.
        read.findViewById(R.id.tv_unread).performClick();
        assertTrue(GroupChatTest.row(members, "Cid") >= 0);
        assertEquals(-1, GroupChatTest.row(members, "Bob"));
    }
}
