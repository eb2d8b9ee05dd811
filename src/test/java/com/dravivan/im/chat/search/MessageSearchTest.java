/*
 * Covers message search started from the Messages tab. Bob, Ann's friend, sends two group messages
 * and two direct messages, three of which contain "fox". Ann opens search from the chat list's
 * search bar, and the results must hold the group and the direct chat, with a group row counting
 * its two matches. Tapping the group result must open the group chat carrying the search word and
 * close the search screen.
 */
package com.dravivan.im.chat.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.groupchat.GroupChatTest;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.WireClient;

/** Searching the messages from the chat list's search bar. */
@RunWith(RobolectricTestRunner.class)
public class MessageSearchTest {

    @Test
    public void findsTheChatsHoldingAWord() throws Exception {
        StubServer.start();
        final int ann = StubServer.addUser("13900043001", "pw", "Ann");
        int bob = StubServer.addUser("13900043002", "pw", "Bob");
        StubServer.addFriends(ann, bob);
        WireClient bobClient = new WireClient();
        bobClient.login("13900043002", "pw");
        GroupChatTest.login("13900043001");
        final int group = StubServer.addGroup("Club", bob, new int[]{ann});
        // Waits until the app's own group service knows the group before Bob sends to it.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return YueyunClient.getGroupService().queryGroup(String.valueOf(group)) != null;
            }
        });
        // Bob sends through his wire client; each send must come back with reason 0 before the
        // app's lists are checked.
        assertEquals(0, bobClient.request(0x15, 40, bob, group, "{\"m\":\"the quick fox\",\"g\":" + group + "}").reason);
        assertEquals(0, bobClient.request(0x15, 40, bob, group, "{\"m\":\"a fox again\",\"g\":" + group + "}").reason);
        assertEquals(0, bobClient.request(0x15, 32, bob, ann, "{\"m\":\"fox trot tonight\"}").reason);
        assertEquals(0, bobClient.request(0x15, 32, bob, ann, "{\"m\":\"no match here\"}").reason);

        MainActivity main = UiTestSupport.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.main_tab_message).performClick();
        final ListView chats = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab2").getView()
                .findViewById(R.id.msg_list_view).findViewById(android.R.id.list);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // "no match here" is Bob's last direct message, so Ann's chat list showing it as
                // that row's text means the direct messages have reached the list.
                return GroupChatTest.row(chats, "no match here") >= 0;
            }
        });
        // the search bar is the list's first own header
        chats.getAdapter().getView(1, null, chats).performClick();
        // The row view is built fresh by the adapter at position 1 and clicked directly, so the
        // search screen starts without the row being laid out on screen.
        final Activity search = UiTestSupport.next(main);
        ((EditText) search.findViewById(R.id.et_condition)).setText("fox");
        final ListView results = (ListView) search.findViewById(R.id.lv_result);
        // The group result is found by the group's name, and Bob's direct chat by his name.
        int inGroup = GroupChatTest.row(results, "Club");
        assertTrue(inGroup >= 0);
        assertTrue(GroupChatTest.row(results, "Bob") >= 0);
        // Two of the group's messages contain "fox" ("the quick fox" and "a fox again"), so the
        // group row must show the count text formatted with 2 and "fox".
        assertTrue(GroupChatTest.contains(results.getAdapter().getView(inGroup, null, results),
                search.getString(R.string.contains_content, 2, "fox")));

        results.performItemClick(null, inGroup, 0);
        Activity chat = UiTestSupport.next(search);
        assertTrue(chat instanceof GroupChatActivity);
        // The chosen chat receives the search word as an intent extra.
        assertEquals("fox", chat.getIntent().getStringExtra("EXTRA_CONDITION"));
        // Opening a result also finishes the search screen.
        assertTrue(search.isFinishing());
    }
}
