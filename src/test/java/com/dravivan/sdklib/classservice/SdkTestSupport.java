package com.dravivan.sdklib.classservice;

import com.dravivan.app.UiTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The started SDK against the stand-in server, and waiting for the one answer a request gets. */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    public interface Request<T> {
        void send(INotifyCallBack<T> callback);
    }

    public static void start() throws Exception {
        StubServer.start();
        // The server is started before the SDK is initialised.
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", true);
    }

    /** Registers an account on the server and logs it in; returns its id. */
    public static int login(final String phone, final String password) {
        StubServer.addUser(phone, password, "Tester");
        UIData r = await(new Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getAuthService().reqLogin(phone, password, false, true, cb);
            }
        });
        // A failed login throws here, so a test fails at login rather than at some later step.
        if (r.getErrorCode() != 0) {
            throw new IllegalStateException("login failed: " + r.getErrorCode());
        }
        return YueyunClient.getSelfId();
    }

    /** Sends the request and runs the main looper until its callback has fired (30 s at most, for a slow machine). */
    @SuppressWarnings("unchecked")
    public static <T> T await(Request<T> request) {
        // A one-element array is the callback's out slot, because the anonymous class can't assign
        // a local.
        final Object[] result = new Object[1];
        request.send(new INotifyCallBack<T>() {
            @Override
            public void notifyCallBack(T t) {
                result[0] = t;
            }
        });
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // A callback fired with null does not end the wait, which then runs until
                // idleUntil gives up.
                return result[0] != null;
            }
        });
        return (T) result[0];
    }
}
