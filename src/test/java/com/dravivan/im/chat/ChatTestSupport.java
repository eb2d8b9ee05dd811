package com.dravivan.im.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import stubserver.Frame;
import stubserver.StubServer;
import stubserver.WireClient;

/**
 * Chats as the app's user (Ann) has them with a second user (Bob) on a plain socket client: the
 * start through the login screen, the chat list, a chat opened from it, and what Bob receives.
 */
public final class ChatTestSupport {

    /**
     * These fields are filled only by chatWithBob.
     */
    public int ann;
    public int bob;
    public WireClient bobClient;
    public MainActivity main;
    public ListView chats;
    public Activity chat;
    public ListView messages;

    private ChatTestSupport() {
    }

    /**
     * Ann (phone prefix + "1") logs in from the start; Bob (prefix + "2") writes first, and Ann
     * opens the chat from the list.
     */
    public static ChatTestSupport chatWithBob(String prefix) throws Exception {
        StubServer.start();
        ChatTestSupport s = new ChatTestSupport();
        s.ann = StubServer.addUser(prefix + "1", "pw", "Ann");
        s.bob = StubServer.addUser(prefix + "2", "pw", "Bob");
        s.bobClient = new WireClient();
        // Bob is logged in before Ann starts, so he can write as soon as her chat list is shown.
        s.bobClient.login(prefix + "2", "pw");
        s.main = logIn(prefix + "1", "pw");
        s.chats = chatList(s.main);
        // Bob writes only after the list is open, so the chat reaches Ann as a new row in the
        // list.
        s.bobSends(32, "{\"m\":\"hi ann\"}");
        s.chat = open(s.main, s.chats, "hi ann");
        s.messages = (ListView) s.chat.findViewById(R.id.chat_listview);
        shows(s.messages, "hi ann");
        return s;
    }

    /** Bob sends a chat message (cid, JSON body) to Ann. */
    public void bobSends(int cid, String body) throws Exception {
        // The server must accept the frame with reason 0.
        assertEquals(0, bobClient.request(0x15, cid, bob, ann, body).reason);
    }

    /** Taps a view of the chat screen's "more" panel. */
    public void more(int id) {
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(id).performClick();
    }

    /** From the launcher icon through the login screen to the main screen. */
    public static MainActivity logIn(String phone, String password) throws Exception {
        // Every permission the start asks for is granted up front, so the way to the main screen
        // never stops at a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        UiTestSupport.goodWifi();
        Activity login = UiTestSupport.startApp();
        UiTestSupport.logIn(login, phone, password);
        return (MainActivity) UiTestSupport.nextWhenOpened(login);
    }

    /** The chat list of the Messages tab. */
    public static ListView chatList(MainActivity main) {
        main.findViewById(R.id.main_tab_message).performClick();
        // "tab2" is the tag of the Messages tab's fragment. The list exists only after the tab has
        // been clicked.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab2");
        return (ListView) tab.getView().findViewById(R.id.msg_list_view).findViewById(android.R.id.list);
    }

    /** Waits for a row showing the text, taps it and returns the screen it opens. */
    public static Activity open(Activity from, ListView list, String text) throws Exception {
        shows(list, text);
        tap(list, text);
        return UiTestSupport.next(from);
    }

    public static void tap(ListView list, String text) {
        int pos = row(list, text);
        // A fresh row view is built for the click, and its position is passed as its id as well.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /** Waits until a row of the list shows the text. */
    public static void shows(final ListView list, final String text) {
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return row(list, text) >= 0;
            }
        });
    }

    /** The position of the first row showing the text, or -1. */
    public static int row(ListView list, String text) {
        // The adapter is checked on each round because it may still be null before the first data
        // arrives.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** The row view at a position, as the list shows it. */
    public static View rowView(ListView list, int pos) {
        // This builds a new view for the position, not the one attached on screen.
        return list.getAdapter().getView(pos, null, list);
    }

    /** The first text view under v showing the text, or null. */
    public static TextView find(View v, String text) {
        // Matching uses contains, so a row also matches on part of its text, such as a preview
        // ending in the text.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses a view; returns the menu it shows. */
    public static Dialog menu(View v) {
        v.performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The next chat frame of this cid the other user gets, while the app's main thread runs. */
    public static Frame push(final WireClient client, final int cid) throws Exception {
        // client.push blocks, so it runs on its own thread while the main looper is idled here.
        // Frames of other cids are skipped.
        final FutureTask<Frame> next = new FutureTask<Frame>(new Callable<Frame>() {
            public Frame call() throws Exception {
                while (true) {
                    Frame f = client.push(0x15);
                    if (f.cid == cid) {
                        return f;
                    }
                }
            }
        });
        new Thread(next).start();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return next.isDone();
            }
        });
        // If the reading thread failed, get() throws that failure wrapped in an
        // ExecutionException.
        return next.get();
    }

    /** A file of the server as any client downloads it over HTTP. */
    public static byte[] download(String fileId) throws Exception {
        // The file id goes into the query as it is, with no encoding.
        InputStream in = new URL("http://127.0.0.1:" + StubServer.HTTP_DOWN_PORT + "/file/downLoad?fid=" + fileId)
                .openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
