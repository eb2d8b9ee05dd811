/*
 * Registers and logs in a random phone number through the IAuthService from YueyunClient, against
 * StubServer started once for the class. Each call is wrapped in a Request and passed to await,
 * which runs the main looper until the callback has stored its UIData. The code returned as data
 * by reqGetCode is used for reqRegist. Both wrong passwords must give error 7, with no password in
 * the preferences afterwards; the right one gives error 0, the server's id for the number and the
 * saved password.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import com.dravivan.app.UiTestSupport;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.IAuthService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accounts through the real SDK, the native protocol library and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkAuthTest {

    /**
     * Runs once for the whole class, before any test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Waits (running the main looper) for the one answer a request gets. */
    static UIData await(Request request) {
        // A one-element holder the anonymous callback can write; await returns as soon as it is
        // non-null, so a later answer would only overwrite it.
        final UIData[] result = new UIData[1];
        request.send(new UICallback<UIData>() {
            @Override
            public void callback(UIData data) {
                result[0] = data;
            }
        });
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    /**
     * Each test passes the call to make as an anonymous Request, and await supplies the callback.
     */
    interface Request {
        void send(UICallback<UIData> callback);
    }

    static IAuthService auth() {
        // The client is initialised on every auth() call before the auth service is taken from it.
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", true);
        return YueyunClient.getAuthService();
    }

    @Test
    public void registersWithSmsCodeAndLogsIn() {
        final IAuthService auth = auth();
        // Math.random() is below 1, so the suffix runs from 10000000 to 99999998: always eight
        // digits, making an eleven-digit number that starts with 139.
        final String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        assertEquals(0, await(new Request() {
            public void send(UICallback<UIData> cb) {
                auth.reqCheckPhoneNumRegist(phone, cb);
            }
        }).getErrorCode());
        // The answer's data is cast to String and used as the code for registration.
        final String code = (String) await(new Request() {
            public void send(UICallback<UIData> cb) {
                auth.reqGetCode(YueyunConfigs.PRODUCT_ID, "1", "0", 2, phone, cb);
            }
        }).getData();
        // as RegistFragment calls it: phone, password, code, nickname
        assertEquals(0, await(new Request() {
            public void send(UICallback<UIData> cb) {
                auth.reqRegist(phone, "secret1", code, "Tester", cb);
            }
        }).getErrorCode());
        // A wrong password must be refused with error 7, whatever the last flag is.
        assertEquals(7, await(new Request() {
            public void send(UICallback<UIData> cb) {
                auth.reqLogin(phone, "wrong1", false, true, cb);
            }
        }).getErrorCode());
        assertEquals(7, await(new Request() {
            public void send(UICallback<UIData> cb) {
                auth.reqLogin(phone, "wrong2", false, false, cb);
            }
        }).getErrorCode());
        // save-password off: the password is not kept in the preferences
        assertEquals("", ProtocolManager.getPreferences().getString("SHARE_KEY_PASSWORD", ""));
        assertEquals(0, await(new Request() {
            public void send(UICallback<UIData> cb) {
                auth.reqLogin(phone, "secret1", false, true, cb);
            }
        }).getErrorCode());
        // After the right password, the self id must be the one the server assigned to this
        // number.
        assertEquals(StubServer.userId(phone), auth.getSelfId());
        assertEquals("secret1", ProtocolManager.getPreferences().getString("SHARE_KEY_PASSWORD", ""));
    }
}
