package com.dravivan.commonlibs;

import android.os.Environment;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Starts the SDK as the app does; the screens here need only its application context, which
 * YueyunClient.init sets first, so a later failure of a service start is not fatal to them. The
 * storage is mounted and the user's file folder, there after a login, is made here.
 */
public final class CommonTestSupport {

    private CommonTestSupport() {
    }

    public static void initSdk() {
        try {
            // Any failure after the context is set is tolerated; only a missing app context fails
            // the tests.
            YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", true);
        } catch (Throwable e) {
            if (YueyunClient.getAppContext() == null) {
                throw new AssertionError("SDK gave no app context", e);
            }
        }
        // Mounted storage and the user folder are both set up here. That folder normally exists
        // only after a login, and these screens run without one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(YFileHelper.getUserDir()).mkdirs();
    }
}
