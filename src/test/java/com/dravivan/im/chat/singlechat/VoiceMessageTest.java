/*
 * Records a voice message from the chat's voice panel and waits for the recorder to write audio.
 * Three seconds of looper time then pass before the message is sent, and the test checks the
 * duration and the upload that Bob receives. Bob's side uploads the same bytes over HTTP under a
 * fixed id and sends a frame naming it. Once the row's download progress is gone, a tap starts
 * playback, seen as an animation on the audio icon.
 */
package com.dravivan.im.chat.singlechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.im.chat.ChatTestSupport;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** A voice message recorded (microphone stand-in), uploaded and sent; one received and played. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

    @Test
    public void recordSendReceivePlay() throws Exception {
        final ChatTestSupport c = ChatTestSupport.chatWithBob("1390003100");
        c.chat.findViewById(R.id.btn_voice).performClick();
        ShadowLooper.idleMainLooper();
        // The same view starts recording on its first click and stops it on the second.
        View record = c.chat.findViewById(R.id.onClickRecord);
        record.performClick();
        // the recorder's start message, which starts the seconds count, comes before its first frame
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // A non-empty file in the user directory whose name ends in init plus the audio
                // suffix shows that the recorder has written data.
                for (File file : new File(YFileHelper.getUserDir()).listFiles()) {
                    if (file.getName().endsWith("init" + YFileHelper.AUDIO_SUFFIX) && file.length() > 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Three seconds of looper time advance the seconds count, which is sent as the duration c
        // of 3.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        record.performClick();
        c.chat.findViewById(R.id.tvAudioSend).performClick();
        JSONObject sent = new JSONObject(ChatTestSupport.push(c.bobClient, 34).text());
        assertEquals(3, sent.getInt("c"));
        byte[] mp3 = ChatTestSupport.download(sent.getString("a"));
        assertEquals((byte) 0xFF, mp3[0]);

        // Bob uploads his own recording and sends it; Ann's chat fetches it, a tap plays it
        HttpURLConnection up = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.HTTP_UP_PORT
                + "/file/upLoad?fid=bobvoice1").openConnection();
        up.setDoOutput(true);
        OutputStream out = up.getOutputStream();
        out.write(mp3);
        out.close();
        // The stub's upload port stores the raw body under the fid query value, and Bob's frame
        // then names that value in its a field.
        assertEquals(200, up.getResponseCode());
        // Robolectric's media player needs media info for a data source before it can prepare.
        // Every source is given a 2000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        c.bobSends(34, "{\"a\":\"bobvoice1\",\"c\":2}");
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // Three rows plus a hidden progress bar on index 2 mean Bob's voice file has been
                // fetched.
                return c.messages.getAdapter().getCount() == 3
                        && ChatTestSupport.rowView(c.messages, 2).findViewById(R.id.progress_audio).getVisibility() != View.VISIBLE;
            }
        });
        View row = ChatTestSupport.rowView(c.messages, 2);
        row.findViewById(R.id.chat_pop_layout).performClick();
        ImageView playing = (ImageView) row.findViewById(R.id.iv_audio);
        assertTrue(playing.getDrawable() instanceof AnimationDrawable);
    }
}
