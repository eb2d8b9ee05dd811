package com.dravivan.sdklib.ent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The enterprise service (mid 0x33): a request to the server and its reply back through EntProcess. */
@RunWith(RobolectricTestRunner.class)
public class EntServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void replyToALeaveMessageComesBackWithTheMessage() {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", true);
        final UIData[] result = new UIData[1];
        // as ReplyLeaveMessageFragment sends it
        YueyunClient.getEntService().reqReplyLeaveMessage("msg-3", "See you at nine", new UICallback<UIData>() {
            @Override
            public void callback(UIData data) {
                result[0] = data;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertNotNull("no answer", result[0]);
        assertEquals(855638022, result[0].getFuncId());
        LeaveMessage message = result[0].getData();
        assertEquals("msg-3", message.getMessageId());
        assertEquals("See you at nine", message.getReplyContent());
    }
}
