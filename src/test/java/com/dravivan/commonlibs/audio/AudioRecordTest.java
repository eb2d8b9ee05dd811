/*
 * Starts the SDK and builds the recording screen, then records for a little over two seconds of
 * main-looper time and stops. It checks that the screen returns RESULT_OK, a duration of 2 and a
 * path to a non-empty file.
 */
package com.dravivan.commonlibs.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.CommonTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The recording screen records (microphone stand-in), counts the time and returns the file. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordTest {

    @Test
    public void recordingIsReturnedWithItsLength() throws Exception {
        CommonTestSupport.initSdk();
        final AudioRecordActivity screen = Robolectric.buildActivity(AudioRecordActivity.class, new Intent())
                .setup().get();
        screen.findViewById(R.id.record_start).performClick();
        // The real sleep gives recording time to begin off the main thread before the looper runs
        // what was posted to it.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Advancing the looper clock by 2100 ms takes it past the two-second mark, and the label
        // must then read 00:02.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals("00:02", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());

        screen.findViewById(R.id.record_stop).performClick();
        // Stopping finishes the screen asynchronously. idleUntil runs the looper until finishing
        // is seen, and only then is the result read.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return screen.isFinishing();
            }
        });
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, result.getLongExtra("duration", 0));
        assertTrue(YFileHelper.getFileByName(result.getStringExtra("path")).length() > 0);
    }
}
