// Stand-in for iflytek speech SDK's com.iflytek.cloud.SpeechRecognizer. There is no speech
// service here: a recognition starts, takes the audio, and ends with the error "no speech
// service" through the listener, on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** The error code the SDK gives when its speech component is missing. */
    public static final int ERROR_NO_SERVICE = 21001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return listener == null ? ERROR_NO_SERVICE : 0;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onError(new SpeechError(ERROR_NO_SERVICE, "no speech service"));
                }
            });
        }
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
