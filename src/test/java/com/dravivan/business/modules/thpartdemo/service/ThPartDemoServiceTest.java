/*
 * Exercises the third-party demo service against the stub server, with the SDK started before each
 * test. The first test logs in and sends a message to its own id, blocking in await until the
 * callback delivers the reply. The second adds another user on a separate wire client. A message
 * from the SDK is read as a push on that client. A request from that client is caught by a
 * listener registered on the third-party service for the offline notify id.
 */
package com.dravivan.business.modules.thpartdemo.service;

import static com.dravivan.sdklib.classservice.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.module.p2p.entities.P2pMessage;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.thpart.constant.ThPartDefine;
import com.dravivan.sdklib.yueyunsdk.thpart.service.ThPartService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubserver.Frame;
import stubserver.StubServer;
import stubserver.WireClient;

/**
 * A third-party module's message goes out through the third-party service (mid 0x70);
 * ThPartProcess hands the reply on to the module's own process (mid 1, from module_configs) and a
 * push to the third-party service's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class ThPartDemoServiceTest {

    @Before
    public void start() throws Exception {
        SdkTestSupport.start();
    }

    @Test
    public void replyReachesTheModulesCallback() {
        // Login returns the user's id, which is then used as the message target, so the message
        // goes to oneself.
        final int me = SdkTestSupport.login("13800000470", "secret1");
        UIData reply = await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                ThPartDemoService.getInstance().reqSendMsg(me, "hi", cb);
            }
        });
        assertEquals(0x01000001, reply.getFuncId());
        assertEquals(0, reply.getErrorCode());
    }

    /** Messages between two users: mine reaches the other user; hers (offline kind) my listener. */
    @Test
    public void messagesPassBetweenUsers() throws Exception {
        final int bob = StubServer.addUser("13800000472", "bobpass", "Bob");
        final WireClient bobClient = new WireClient();
        bobClient.login("13800000472", "bobpass");
        final int me = SdkTestSupport.login("13800000471", "secret1");

        // The callback is null; only the push arriving on Bob's client is checked.
        ThPartDemoService.getInstance().reqSendMsg(bob, "hi", null);
        // push waits for a frame with mid 0x70 on Bob's client; its from field is the sender's id
        // and the d field of its JSON holds the wrapped text.
        Frame push = bobClient.push(0x70);
        assertEquals(me, push.from);
        assertEquals("<r>hi</r>", push.json().optString("d"));

        UIData got = await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                // The notifier is registered before Bob sends, within the same send step, so the
                // listener is in place before the message can arrive.
                ThPartService.getInstance().registNotifier(ThPartDefine.NOTIFY_ID_TH_P2P_OFF, cb);
                try {
                    // The JSON body names Bob as f and me as s. The socket call's checked
                    // IOException is rethrown unchecked because send cannot declare it.
                    bobClient.request(0x70, 4, bob, 0, "{\"f\":" + bob + ",\"s\":" + me + ",\"e\":\"demo\",\"d\":\"hey\"}");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        assertTrue(got.getData() instanceof P2pMessage);
        bobClient.close();
    }
}
