/*
 * Opens the expression panel, taps the first sticker of its grid and expects the frame taken for
 * 38 to carry "cat01" under "b". After a sticker frame is received, the list must reach three
 * items, and the third row's gif_picture must be drawn from R.drawable.cat02_3. A reply sent
 * through the IM service, with that received message as its target, must keep its "a" value and
 * put the other party's id under "r"."i".
 */
package com.dravivan.im.chat.singlechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.im.chat.ChatTestSupport;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** GIF stickers of the face panel, sent and received. */
@RunWith(RobolectricTestRunner.class)
public class GifStickerTest {

    @Test
    public void stickerSentAndReceived() throws Exception {
        final ChatTestSupport c = ChatTestSupport.chatWithBob("1390003000");
        c.chat.findViewById(R.id.btn_expression).performClick();
        // Idling lets the panel be laid out before its grid is looked up.
        ShadowLooper.idleMainLooper();
        GridView stickers = SingleChatTest.grid(c.chat.findViewById(R.id.panel_expression), true);
        // The item view for position 0 is built from the adapter, and the click is dispatched with
        // position 0 and id 0.
        stickers.performItemClick(stickers.getAdapter().getView(0, null, stickers), 0, 0);
        JSONObject sent = new JSONObject(ChatTestSupport.push(c.bobClient, 38).text());
        assertEquals("cat01", sent.getString("b"));

        c.bobSends(38, "{\"m\":\"cat02\",\"a\":\"EId-gif-v1\",\"b\":\"cat02\"}");
        // Polls until the adapter has three items; the received sticker is then at index 2.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return c.messages.getAdapter().getCount() == 3;
            }
        });
        View row = ChatTestSupport.rowView(c.messages, 2);
        ImageView sticker = (ImageView) row.findViewById(R.id.gif_picture);
        assertEquals(R.drawable.cat02_3, shadowOf(sticker.getDrawable()).getCreatedFromResId());

        // a sticker sent in reply to Bob's keeps its expression id under "a", the reply under "r"
        YueyunClient.getImService().reqSendGifMessageReply("cat01", String.valueOf(c.bob), 1,
                (ImMessage) c.messages.getAdapter().getItem(2), null);
        // The next frame for 38 is the reply, parsed the same way as the first send.
        sent = new JSONObject(ChatTestSupport.push(c.bobClient, 38).text());
        assertEquals("EId-gif-v1", sent.getString("a"));
        assertEquals(String.valueOf(c.bob), sent.getJSONObject("r").getString("i"));
    }
}
