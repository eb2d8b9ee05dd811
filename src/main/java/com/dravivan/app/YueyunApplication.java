package com.dravivan.app;

import android.app.Application;

import com.dravivan.business.database.DbManager;
import com.dravivan.commonlibs.emoji.EmotionManager;
import com.dravivan.commonlibs.location.ThirdMapManager;
import com.dravivan.im.custom.CustomManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * Starts the SDK (which also starts the network monitor, protocol and databases), push, emotions,
 * map, the custom meeting messages and the business database.
 */
public class YueyunApplication extends Application {

    @Override
    public void onCreate() {
        // Runs once per process, before any activity.
        super.onCreate();
        // Passes the build's main version, sub version and debug flag to the SDK.
        YueyunClient.init(this, BuildConfig.appMainVersion, BuildConfig.appSubVersion, BuildConfig.DEBUG);
        YueyunClient.initPush(this);
        EmotionManager.init(this);
        ThirdMapManager.getInstance().init(this);
        // Needs the IM service, so it runs after YueyunClient.init.
        CustomManager.init();
        // Opens the business database through DbManager.
        DbManager.init(this);
    }
}
