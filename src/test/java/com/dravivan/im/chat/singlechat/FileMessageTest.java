/*
 * Checks file messages in a chat opened by ChatTestSupport.chatWithBob. A file written to the
 * app's files directory is returned through the chooser, and the frame ChatTestSupport.push yields
 * for 36 must carry its name under "m" and an id under "i" whose download holds the same bytes. A
 * file then received under that id with another name must land in the user directory, and tapping
 * it must start ACTION_VIEW on a content URI with read permission. Tapping the sent file must open
 * the same content.
 */
package com.dravivan.im.chat.singlechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.im.chat.ChatTestSupport;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import stubserver.Frame;

/** In receipt mode the chat sends files: one chosen and sent, one received and opened. */
@RunWith(RobolectricTestRunner.class)
public class FileMessageTest {

    @Test
    public void sendFileWithReceipt() throws Exception {
        final ChatTestSupport c = ChatTestSupport.chatWithBob("1390003500");
        File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        // The known content lets the downloaded bytes and both opened streams be compared against
        // it.
        Files.write(doc.toPath(), "meeting notes".getBytes("UTF-8"));
        c.more(R.id.send_file_layout);
        // getNextStartedActivityForResult takes the intent off the shadow's queue, so later reads
        // see only newer starts.
        Intent chooser = shadowOf(c.chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's result is delivered by hand with a file URI for the written document.
        shadowOf(c.chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        Frame sent = ChatTestSupport.push(c.bobClient, 36);
        JSONObject body = new JSONObject(sent.text());
        assertEquals("notes.txt", body.getString("m"));
        assertEquals("meeting notes", new String(ChatTestSupport.download(body.getString("i")), "UTF-8"));
        ChatTestSupport.shows(c.messages, "notes.txt");

        // Bob's file back under another name: fetched by the chat, a tap opens it
        c.bobSends(36, "{\"m\":\"minutes.txt\",\"i\":\"" + body.getString("i") + "\"}");
        ChatTestSupport.shows(c.messages, "minutes.txt");
        // Polls the user directory by name suffix, so a stored file whose name has anything in
        // front of minutes.txt still counts.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                for (String name : new File(YFileHelper.getUserDir()).list()) {
                    if (name.endsWith("minutes.txt")) {
                        return true;
                    }
                }
                return false;
            }
        });
        ChatTestSupport.rowView(c.messages, ChatTestSupport.row(c.messages, "minutes.txt"))
                .findViewById(R.id.content_layout).performClick();
        Intent open = shadowOf(c.chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // a content uri of the app's FileProvider, readable by the viewer (a file uri throws from Android 7.0)
        assertEquals("content", open.getData().getScheme());
        // Masking isolates the read-grant bit, so the check holds whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Both streams are read in try-with-resources, so they are closed even when the assertion
        // fails.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(open.getData())) {
            assertEquals("meeting notes", new String(in.readAllBytes(), "UTF-8"));
        }
        // the sent file opens from where it was picked, outside the app's external files too
        ChatTestSupport.rowView(c.messages, ChatTestSupport.row(c.messages, "notes.txt"))
                .findViewById(R.id.content_layout).performClick();
        // The sent file's row gives its own viewing intent, read from the queue the same way.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(shadowOf(c.chat).getNextStartedActivity().getData())) {
            assertEquals("meeting notes", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
