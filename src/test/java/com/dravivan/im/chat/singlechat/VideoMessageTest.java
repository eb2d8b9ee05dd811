/*
 * Checks video messages in both directions. The camera button starts the recorder screen with a
 * path; the test writes a clip there and returns the result, and the frame Bob receives must name
 * an uploaded file with the same bytes. The same file id sent back from Bob appears as a new row.
 * A first tap on it downloads the file, and a second tap starts the player on the local copy.
 */
package com.dravivan.im.chat.singlechat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.video.RMVideoRecordActivity;
import com.dravivan.commonlibs.video.VideoPlayActivity;
import com.dravivan.im.chat.ChatTestSupport;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * A clip from the recorder screen (its result, as RMVideoRecordActivity returns it) sent;
 * a received one downloaded and opened in the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMessageTest {

    @Test
    public void sendAndPlayVideo() throws Exception {
        final ChatTestSupport c = ChatTestSupport.chatWithBob("1390003300");
        c.more(R.id.ibtn_vcamera);
        Intent recorder = shadowOf(c.chat).getNextStartedActivity();
        assertEquals(RMVideoRecordActivity.class.getName(), recorder.getComponent().getClassName());
        String path = recorder.getStringExtra("path");
        // ISO-8859-1 maps each char to one byte, so the embedded zero chars become zero bytes and
        // the array can be compared byte for byte with the download.
        byte[] clip = "\0\0\0\030ftypmp42 a recorded clip".getBytes("ISO-8859-1");
        Files.write(new File(path).toPath(), clip);
        shadowOf(c.chat).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra("path", path).putExtra("duration", 2500L));
        JSONObject sent = new JSONObject(ChatTestSupport.push(c.bobClient, 35).text());
        // The duration extra is 2500 milliseconds and the sent c must be 2, so the seconds are
        // truncated, not rounded.
        assertEquals(2, sent.getInt("c"));
        final String fileId = sent.getString("a");
        assertArrayEquals(clip, ChatTestSupport.download(fileId));

        // the same clip back from Bob: a tap fetches it, the next one plays it
        c.bobSends(35, "{\"a\":\"" + fileId + "\",\"c\":2}");
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // Three rows means Bob's clip has arrived as index 2, the row tapped below.
                return c.messages.getAdapter().getCount() == 3;
            }
        });
        ChatTestSupport.rowView(c.messages, 2).findViewById(R.id.img_video).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return YFileHelper.isVideoExist(fileId);
            }
        });
        ChatTestSupport.rowView(c.messages, 2).findViewById(R.id.img_video).performClick();
        Intent play = shadowOf(c.chat).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertArrayEquals(clip, Files.readAllBytes(new File(play.getStringExtra("path")).toPath()));
    }
}
