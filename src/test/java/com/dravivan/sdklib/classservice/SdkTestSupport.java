package com.dravivan.sdklib.classservice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        if (r.getErrorCode() != 0) {
            throw new IllegalStateException("login failed: " + r.getErrorCode());
        }
        return YueyunClient.getSelfId();
    }

    /** Sends the request and runs the main looper until its callback has fired (30 s at most, for a slow machine). */
    @SuppressWarnings("unchecked")
    public static <T> T await(Request<T> request) {
        final Object[] result = new Object[1];
        request.send(new INotifyCallBack<T>() {
            @Override
            public void notifyCallBack(T t) {
                result[0] = t;
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertNotNull("no answer", result[0]);
        return (T) result[0];
    }
}
