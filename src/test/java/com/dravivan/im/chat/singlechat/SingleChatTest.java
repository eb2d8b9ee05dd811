/*
 * Drives a full single chat against the stub server. Three users are registered, two logged in on
 * wire clients and one in the app, plus a group the app user belongs to. Each menu action is
 * checked by what a peer's client receives or by what the message list shows. The chat is then
 * closed and reopened to see that the history and the draft survive. Two helpers find a row's
 * long-press menu and the face panel's emoji or sticker grid.
 */
package com.dravivan.im.chat.singlechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.im.chat.ChatTestSupport;
import com.dravivan.im.chat.common.FacePanel;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.Frame;
import stubserver.StubServer;
import stubserver.WireClient;

/** The single chat between the app's user and two users on plain socket clients. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

    /**
     * Text with emoji both ways; copy, forward to another chat and to a group found by search,
     * revoke (and no revoke after two minutes), delete; the draft and the history are there when
     * the chat is opened again.
     */
    @Test
    public void textMenuDraftAndHistory() throws Exception {
        StubServer.start();
        int ann = StubServer.addUser("13900029001", "pw", "Ann");
        int bob = StubServer.addUser("13900029002", "pw", "Bob");
        int cid = StubServer.addUser("13900029003", "pw", "Cid");
        WireClient bobClient = new WireClient();
        bobClient.login("13900029002", "pw");
        WireClient cidClient = new WireClient();
        cidClient.login("13900029003", "pw");
        // Cid and the app user are both in this group, so a message forwarded to it later shows up
        // on Cid's client.
        final int readers = StubServer.addGroup("Readers", cid, new int[]{ann});
        MainActivity main = ChatTestSupport.logIn("13900029001", "pw");
        ListView list = ChatTestSupport.chatList(main);
        // Each wire send must come back with reason 0 before the chat list is checked for its
        // text. Cid's early message gives Cid a recent chat, which the forward step picks from the
        // recent list.
        assertEquals(0, cidClient.request(0x15, 32, cid, ann, "{\"m\":\"from cid\"}").reason);
        ChatTestSupport.shows(list, "from cid");
        assertEquals(0, bobClient.request(0x15, 32, bob, ann, "{\"m\":\"hi ann \uD83D\uDE00\"}").reason);
        ChatTestSupport.shows(list, "hi ann");
        ChatTestSupport.tap(list, "hi ann");
        // Tapping the row only queues the chat's intent under Robolectric, so the activity is
        // built from it by hand. The controller is kept so the activity can be paused, stopped and
        // destroyed later to save the draft.
        ActivityController<SingleChatActivity> opened = Robolectric.buildActivity(SingleChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity chat = opened.get();
        ListView msgs = (ListView) chat.findViewById(R.id.chat_listview);
        ChatTestSupport.shows(msgs, "hi ann \uD83D\uDE00");

        // typed text, an emoji of the keyboard and one of the face panel
        EditText input = (EditText) chat.findViewById(R.id.et_content);
        input.setText("hello bob \uD83D\uDE00");
        // The cursor goes to the end so the face inserted next lands after the typed text, giving
        // the "...[smile]" text asserted below.
        input.setSelection(input.length());
        chat.findViewById(R.id.btn_expression).performClick();
        ShadowLooper.idleMainLooper();
        GridView faces = grid(chat.findViewById(R.id.panel_expression), false);
        // Face 0 of the emoji grid is inserted at the cursor as its code; the assertion expects
        // that code to be [smile].
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        chat.findViewById(R.id.btn_send).performClick();
        // The frame Bob's client gets, picked by the number 32, must come from the app user and
        // carry the text in the JSON field m.
        Frame sent = ChatTestSupport.push(bobClient, 32);
        assertEquals(ann, sent.from);
        assertEquals("hello bob \uD83D\uDE00[smile]", new org.json.JSONObject(sent.text()).getString("m"));
        ChatTestSupport.shows(msgs, "hello bob");

        // copy
        menu(msgs, "hi ann").findViewById(R.id.item1).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi ann \uD83D\uDE00", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // forward to the chat with Cid
        menu(msgs, "hi ann").findViewById(R.id.item3).performClick();
        // item3 forwards. Its select screen lists recent chats, where Cid's row exists only
        // because of the message Cid sent at the start.
        Activity select = UiTestSupport.next(chat);
        ListView recent = (ListView) select.findViewById(R.id.lv_recently_chat);
        int cidRow = ChatTestSupport.row(recent, "Cid");
        recent.performItemClick(recent.getAdapter().getView(cidRow, null, recent), cidRow, cidRow);
        // Robolectric does not deliver the picker's result by itself, so the result code and
        // intent set by the select screen are fed back to the chat.
        shadowOf(chat).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        Frame forwarded = ChatTestSupport.push(cidClient, 32);
        assertEquals(ann, forwarded.from);
        assertTrue(forwarded.text(), forwarded.text().contains("hi ann \uD83D\uDE00"));

        // forward to a group found by its name
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            // Waits until the group service can look up the group by id before searching for it by
            // name.
            public boolean holds() {
                return YueyunClient.getGroupService().queryGroup(String.valueOf(readers)) != null;
            }
        });
        menu(msgs, "hi ann").findViewById(R.id.item3).performClick();
        select = UiTestSupport.next(chat);
        ((EditText) select.findViewById(R.id.et_search)).setText("Readers");
        ListView found = (ListView) select.findViewById(R.id.lv_search_result);
        ChatTestSupport.tap(found, "Readers");
        shadowOf(chat).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        // A group forward reaches Cid as a frame picked by 40 whose to field is the group id
        // rather than a user.
        forwarded = ChatTestSupport.push(cidClient, 40);
        assertEquals(readers, forwarded.to);
        assertTrue(forwarded.text(), forwarded.text().contains("hi ann \uD83D\uDE00"));

        // revoke: Bob is told, the row says so
        menu(msgs, "hello bob").findViewById(R.id.item4).performClick();
        // item4 revokes the message: Bob gets a frame picked by 22 from the app user, and the row
        // then shows the recall notice string.
        assertEquals(ann, ChatTestSupport.push(bobClient, 22).from);
        ChatTestSupport.shows(msgs, chat.getString(R.string.reacll_tui_song_message));

        // two minutes on, the menu offers no revoke; delete
        input.setText("later");
        chat.findViewById(R.id.btn_send).performClick();
        ChatTestSupport.push(bobClient, 32);
        ChatTestSupport.shows(msgs, "later");
        // Three minutes of looper time go past the two-minute window, so the menu for "later"
        // hides revoke. item2 then deletes the row, and row returns -1 when no row has the text.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        Dialog menu = menu(msgs, "later");
        assertEquals(View.GONE, menu.findViewById(R.id.item4).getVisibility());
        menu.findViewById(R.id.item2).performClick();
        assertEquals(-1, ChatTestSupport.row(msgs, "later"));

        // a draft, the chat closed and opened again
        input.setText("see you");
        // The text left in the input must come back as a draft once the activity is destroyed and
        // the chat reopened from the list, along with the history, the recall notice and without
        // the deleted row.
        opened.pause().stop().destroy();
        chat = ChatTestSupport.open(main, list, "Bob");
        msgs = (ListView) chat.findViewById(R.id.chat_listview);
        ChatTestSupport.shows(msgs, "hi ann \uD83D\uDE00");
        ChatTestSupport.shows(msgs, chat.getString(R.string.reacll_tui_song_message));
        assertEquals(-1, ChatTestSupport.row(msgs, "later"));
        assertEquals("see you", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
        bobClient.close();
        cidClient.close();
    }

    /** Long-presses the text of a chat row; returns the menu it shows. */
    static Dialog menu(ListView list, String text) {
        // Finds the row's index from its text, then the row's view, then the view inside it that
        // shows the text; that view is long-pressed to get the menu.
        return ChatTestSupport.menu(ChatTestSupport.find(ChatTestSupport.rowView(list, ChatTestSupport.row(list, text)), text));
    }

    /** The face panel's grid of GIF stickers (gif true) or of emoji. */
    static GridView grid(View v, boolean gif) {
        // Depth-first search: a grid is matched by whether its adapter is the GIF sticker adapter,
        // and null means there is no grid of the wanted kind under v.
        if (v instanceof GridView) {
            boolean isGif = ((GridView) v).getAdapter() instanceof FacePanel.GifFaceAdapter;
            // A grid of the wrong kind ends that branch; its children are not searched.
            return isGif == gif ? (GridView) v : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The first match in child order wins.
                GridView found = grid(((ViewGroup) v).getChildAt(i), gif);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
