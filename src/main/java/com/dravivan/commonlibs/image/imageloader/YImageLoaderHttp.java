/*
 * Loads an image from a URL into an ImageView through Glide, bound to the application context. It
 * does no tag check, download handling or option handling. A lazily created singleton holds the
 * RequestManager.
 */
package com.dravivan.commonlibs.image.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class YImageLoaderHttp {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static YImageLoaderHttp instance;
    private RequestManager glide;//在活动或片段中管理和启动glide请求的类。


    public static YImageLoaderHttp getInstance() {
        if (instance == null) {
            synchronized (YImageLoaderHttp.class) {
                if (instance == null)
                    instance = new YImageLoaderHttp();
            }
        }
        return instance;
    }

    private YImageLoaderHttp() {
        appContext = YueyunClient.getAppContext();
        glide = Glide.with(appContext);
    }

    public void displayImage(String url, ImageView iv) {

        // Uses Glide's default caching and animation. into() must be called on the main thread.
        glide.load(url).into(iv);

    }
}
