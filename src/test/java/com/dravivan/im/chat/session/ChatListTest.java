/*
 * Follows one direct chat through Ann's Messages tab. Bob sends a message with a non-ASCII
 * character, and the new row must show his name, the full text and an unread count of 1. Opening
 * the row must start a single chat for Bob and clear the count. A long press and the dialog's
 * first item must then delete the row. Rows are found by an ASCII part of the text through the
 * shared chat test helpers.
 */
package com.dravivan.im.chat.session;

import static com.dravivan.im.chat.ChatTestSupport.row;
import static com.dravivan.im.chat.ChatTestSupport.rowView;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.main.MainActivity;
import com.dravivan.im.chat.ChatTestSupport;
import com.dravivan.im.chat.singlechat.SingleChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.WireClient;

/** The chat list of the Messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    /**
     * A chat the other user starts shows (title: the connection state) with its last message and
     * unread count; tapping opens it and clears the count; a long press deletes it.
     */
    @Test
    public void chatListOpenAndDelete() throws Exception {
        StubServer.start();
        int ann = StubServer.addUser("13900028001", "pw", "Ann");
        int bob = StubServer.addUser("13900028002", "pw", "Bob");
        WireClient bobClient = new WireClient();
        bobClient.login("13900028002", "pw");
        MainActivity main = ChatTestSupport.logIn("13900028001", "pw");
        ListView list = ChatTestSupport.chatList(main);
        TextView title = (TextView) main.findViewById(R.id.txt_title);
        // Before any chat arrives, the title equals the Messages tab label.
        assertEquals(main.getString(R.string.tab_message), title.getText().toString());

        assertEquals(0, bobClient.request(0x15, 32, bob, ann, "{\"m\":\"hi ann \uD83D\uDE00\"}").reason);
        // Waits until the list shows the whole text, emoji included, before rows are located by
        // its ASCII start.
        ChatTestSupport.shows(list, "hi ann \uD83D\uDE00");
        int pos = row(list, "hi ann");
        // The row index found here is reused after the chat is opened, since the same chat stays
        // in the same place.
        View item = rowView(list, pos);
        assertEquals("Bob", ((TextView) item.findViewById(R.id.name)).getText().toString());
        assertEquals("1", ((TextView) item.findViewById(R.id.tv_unread)).getText().toString());

        Activity chat = ChatTestSupport.open(main, list, "hi ann");
        assertEquals(SingleChatActivity.class, chat.getClass());
        // A single chat carries the peer's user id, here Bob's, in the extra named
        // `EXTRA_GROUP_ID`.
        assertEquals(String.valueOf(bob), chat.getIntent().getStringExtra("EXTRA_GROUP_ID"));
        // The row view is fetched again, because the one read earlier still reflects the count
        // from before the chat was opened.
        item = rowView(list, pos);
        assertEquals(View.GONE, item.findViewById(R.id.tv_unread).getVisibility());

        // Calls the list's long-click listener directly with the row's view and position, as a
        // long press would.
        list.getOnItemLongClickListener().onItemLongClick(list, item, pos, pos);
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        assertEquals(-1, row(list, "hi ann"));
        bobClient.close();
    }
}
