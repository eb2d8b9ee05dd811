/*
 * Bob connects as a plain wire client logged in directly to the stub server, and Ann logs in
 * through the SDK's auth service. Ann then sends a text through the SDK's IM service. The test
 * reads the frame with mid 0x15 pushed to Bob's connection and checks that it names Ann as sender
 * and holds the text.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.IAuthService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat text from a user logged in through the SDK reaches the other user's connection. */
@RunWith(RobolectricTestRunner.class)
public class SdkChatTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void textReachesTheOtherUser() throws Exception {
        final IAuthService auth = SdkAuthTest.auth();
        final int ann = StubServer.addUser("13700000001", "annpass", "Ann");
        final int bob = StubServer.addUser("13700000002", "bobpass", "Bob");
        WireClient bobClient = new WireClient();
        // The login returns the user id, which must match the one addUser gave Bob.
        assertEquals(bob, bobClient.login("13700000002", "bobpass"));
        // Ann's login must have finished with error code 0 before she sends.
        assertEquals(0, SdkAuthTest.await(new SdkAuthTest.Request() {
            public void send(UICallback<UIData> cb) {
                auth.reqLogin("13700000001", "annpass", false, true, cb);
            }
        }).getErrorCode());

        // No callback is passed; the push arriving at Bob's client is what the test checks.
        YueyunClient.getImService().reqSendWordMessage("hello bob", String.valueOf(bob), 1, null);

        Frame text = bobClient.push(0x15);
        assertEquals(ann, text.from);
        // The received text is also the failure message, so a failing run shows what arrived.
        assertTrue(text.text(), text.text().contains("hello bob"));
        bobClient.close();
    }
}
