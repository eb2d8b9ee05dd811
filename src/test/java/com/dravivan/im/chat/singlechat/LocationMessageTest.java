/*
 * Checks location messages in both directions. The current location is read from the
 * third_location shared preferences and sent as one comma-separated string, and a received
 * location row opens the map with its address on the marker.
 */
package com.dravivan.im.chat.singlechat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.im.chat.ChatTestSupport;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The current location sent (location stand-in: the third_location setting), one shown on the map. */
@RunWith(RobolectricTestRunner.class)
public class LocationMessageTest {

    @Test
    public void sendLocationAndShowOnMap() throws Exception {
        final ChatTestSupport c = ChatTestSupport.chatWithBob("1390003400");
        YueyunClient.getAppContext().getSharedPreferences("third_location", Context.MODE_PRIVATE).edit()
                .putString("latitude", "31.230000").putString("longitude", "121.470000")
                .putString("address", "People's Square, Shanghai").commit();
        c.more(R.id.ibtn_location);
        JSONObject sent = new JSONObject(ChatTestSupport.push(c.bobClient, 37).text());
        // The address's comma is turned into a space in the sent text, so "People's Square,
        // Shanghai" becomes "People's Square  Shanghai" and the fields split by comma are address,
        // latitude and longitude, in that order.
        assertEquals("People's Square  Shanghai,31.230000,121.470000", sent.getString("m"));

        c.bobSends(37, "{\"m\":\"The Bund,31.240000,121.490000\"}");
        ChatTestSupport.shows(c.messages, "The Bund");
        ChatTestSupport.rowView(c.messages, ChatTestSupport.row(c.messages, "The Bund"))
                .findViewById(R.id.chat_pop_layout).performClick();
        Activity map = UiTestSupport.next(c.chat);
        // The marker's text view sits inside the map view, so it is looked up there rather than on
        // the activity.
        TextView marker = (TextView) map.findViewById(R.id.bmapView).findViewById(R.id.txt);
        assertEquals("The Bund", marker.getText().toString());
    }
}
