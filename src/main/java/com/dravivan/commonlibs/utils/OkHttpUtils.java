package com.dravivan.commonlibs.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP addresses of the content server and a GET whose result comes back on the main thread.
 * <p>
 * Every address is BASE_URL plus a path; the loopback server serves:
 * <ul>
 * <li>{@code GET /photo/<fileId>} the picture, {@code GET /photo/zoom/<fileId>} its smaller copy,
 * {@code GET /audio/<fileId>} an audio file;</li>
 * <li>{@code GET /api/lessionBanner} the course banner JSON, {@code GET /api/phoneNumber} the
 * customer service JSON, {@code GET /protocol.html} the user agreement page.</li>
 * </ul>
 */
public class OkHttpUtils {

    public static final String BASE_URL = "http://127.0.0.1:8112";

    /**
     * These prefixes end in "/" so a file id is appended directly: getPhotoUrls + fileId.
     */
    public static final String getPhotoUrls = BASE_URL + "/photo/";
    public static final String getPhotoUrlZoom = BASE_URL + "/photo/zoom/";
    public static final String getAudioUrl = BASE_URL + "/audio/";
    public static final String getLessionBanner = BASE_URL + "/api/lessionBanner";
    public static final String getPhoneNumber = BASE_URL + "/api/phoneNumber";
    public static final String getUserPortocol = BASE_URL + "/protocol.html";

    /**
     * One shared client so connections and threads are reused across calls. Connecting and each
     * read give up after 10 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * OkHttp runs callbacks on its own threads; every result is posted through this main-looper
     * handler.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fetches url and hands the body to callback on the main thread; a network error or a status
     * other than 2xx goes to onFailure.
     */
    public static void get(String url, final ResultCallback<String> callback) {
        // Request.Builder.url throws IllegalArgumentException on the caller's thread for a
        // malformed address, before anything is queued.
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException so it reaches onFailure through
                        // the same catch as a read error.
                        throw new IOException("HTTP " + response.code());
                    }
                    // The whole body is read here, on the network thread, before the main-thread
                    // post, since it cannot be read after the response is closed.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback still lets the request run; its result is simply
                            // dropped.
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        }
                    });
                } catch (IOException e) {
                    postFailure(callback, e);
                } finally {
                    // Closing in every path returns the connection to the pool.
                    response.close();
                }
            }
        });
    }

    private static void postFailure(final ResultCallback<String> callback, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure(Exception e);
    }
}
