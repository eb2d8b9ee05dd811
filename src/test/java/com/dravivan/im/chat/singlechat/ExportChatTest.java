/*
 * Checks that exporting the chat with Bob from the chat's more panel starts a view intent for an
 * HTML file holding the conversation. The test waits for that start, then reads the file the
 * intent's URI points to and looks for the received text and the peer's name.
 */
package com.dravivan.im.chat.singlechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.im.chat.ChatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The chat exported to an HTML page, opened in the browser. */
@RunWith(RobolectricTestRunner.class)
public class ExportChatTest {

    @Test
    public void exportToHtml() throws Exception {
        final ChatTestSupport c = ChatTestSupport.chatWithBob("1390003600");
        c.more(R.id.export_chat);
        // The export starts its activity later rather than during the click, so the looper is
        // idled until a start is queued; peekNextStartedActivity leaves it in the queue for
        // getNextStartedActivity below.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return shadowOf(c.chat).peekNextStartedActivity() != null;
            }
        });
        Intent view = shadowOf(c.chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/html", view.getType());
        String html = new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8");
        assertTrue(html, html.contains("hi ann") && html.contains("Bob"));
    }
}
