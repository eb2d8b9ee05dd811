/*
 * Drives the app's video screens under Robolectric. Three recording activities are each started
 * with a "path" extra, and surfaceReady brings up their SurfaceView surfaces. Recording is then
 * triggered by a long click, a held touch or two taps, and each screen must finish with RESULT_OK
 * and the same path in its result. The PreviewCamera shadow keeps the Camera whose preview
 * started, so recordThenPlay can feed it one frame. The clip is then opened by VideoPlayActivity,
 * which is driven through listeners on the MediaPlayer caught at creation, and by
 * VideoViewActivity. Finally RMAudioRecoder is polled for PCM.
 */
package com.dravivan.commonlibs.video;

import static com.dravivan.app.UiTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.CommonTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.video.mp4.RMAudioRecoder;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Recording a video (camera stand-in) on each recording screen, then playing it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoScreensTest.PreviewCamera.class)
public class VideoScreensTest {

    /** Robolectric's camera, remembered once its preview runs so the test can hand it frames. */
    @Implements(Camera.class)
    public static class PreviewCamera extends ShadowCamera {
        /**
         * Static and set on every startPreview, never cleared, so it holds the camera of the most
         * recent preview in any test of this class.
         */
        static Camera previewing;
        /**
         * Robolectric injects here the Camera instance this shadow belongs to; startPreview stores
         * it in previewing.
         */
        @RealObject
        Camera real;

        @Implementation
        @Override
        protected void startPreview() {
            // The superclass runs first, so ShadowCamera's own preview state is kept and its
            // invokePreviewCallback still works on the remembered camera.
            super.startPreview();
            previewing = real;
        }
    }

    /** The frame recorder (RMMP4): held down to record, OK writes the clip; then it is played. */
    @Test
    public void recordThenPlay() throws Exception {
        CommonTestSupport.initSdk();
        // Each test writes its clip under the user directory, which is read only after
        // CommonTestSupport.initSdk has run.
        final String path = new File(YFileHelper.getUserDir(), "clip.mp4").getPath();
        final RMVideoRecordActivity recorder = Robolectric.buildActivity(RMVideoRecordActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        // The surface must exist and have a size before the record button is used, as it would on
        // a device once the screen shows.
        surfaceReady(recorder);
        recorder.findViewById(R.id.btrecord).performLongClick();
        ShadowLooper.idleMainLooper();
        // One frame of 640 * 480 * 3 / 2 = 460800 bytes, the size of a 4:2:0 YUV frame at the
        // 640x480 size surfaceReady reports.
        shadowOf(PreviewCamera.previewing).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // 1500 ms of looper time pass while recording, which is what makes the duration checked
        // below exceed 1000.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        recorder.findViewById(R.id.ibtn_ok).performClick();
        // Here the OK click does not finish the screen at once, so the looper runs until
        // isFinishing holds before the result is read.
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return recorder.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        assertEquals(path, shadowOf(recorder).getResultIntent().getStringExtra("path"));
        // With 1500 ms idled between start and OK, a duration of 1000 or less would mean the
        // elapsed time was not counted.
        assertTrue(shadowOf(recorder).getResultIntent().getLongExtra("duration", 0) > 1000);
        assertTrue(new File(path).length() > 0);

        // played back: the player (device stand-in) gets the file, reports its size, plays to the end
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));
        // A one-element array, because the anonymous listener can only write through a final
        // reference.
        final MediaPlayer[] player = new MediaPlayer[1];
        // Set before the player screen is built, since its MediaPlayer is created during setup or
        // surfaceReady and would otherwise go uncaptured.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer p, ShadowMediaPlayer shadow) {
                player[0] = p;
            }
        });
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra("path", path).putExtra("pt", true)).setup().get();
        surfaceReady(play);
        // ShadowMediaPlayer does not prepare on its own; the prepared callback is fired by hand,
        // and only after it does isPlaying become true.
        shadowOf(player[0]).invokePreparedListener();
        // The size callback is called directly with the same 640x480 the surface was given.
        play.onVideoSizeChanged(player[0], 640, 480);
        assertTrue(player[0].isPlaying());
        shadowOf(player[0]).invokeCompletionListener();
        // Firing the completion callback must close the player screen.
        assertTrue(play.isFinishing());

        Activity view = Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("path", path))
                .setup().get();
        ShadowVideoView video = shadowOf((VideoView) view.findViewById(R.id.video_view));
        assertEquals("file://" + path, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // the audio recorder's captured PCM reaches a caller polling getAudioData while it records
        final RMAudioRecoder audio = new RMAudioRecoder();
        // Recording is started first; getAudioData is then polled until one call returns a
        // positive byte count into the 4096-byte buffer.
        audio.startRecording();
        final byte[] pcm = new byte[4096];
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return audio.getAudioData(pcm) > 0;
            }
        });
        // Stopped once the first non-empty read has arrived.
        audio.stopRecording();
    }

    /** The camera recorder (MediaRecorder): held down to record, OK returns the clip; or tapped twice. */
    @Test
    public void holdOrTapToRecord() throws Exception {
        CommonTestSupport.initSdk();
        String path = new File(YFileHelper.getUserDir(), "held.mp4").getPath();
        VideoRecordActivity held = Robolectric.buildActivity(VideoRecordActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        surfaceReady(held);
        View button = held.findViewById(R.id.btrecord);
        // The touch goes down at time 0 and comes up at 1500, with the looper advanced 1500 ms
        // between, giving a 1500 ms hold.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        // Unlike the frame recorder, this screen has its result set by the time the OK click
        // returns, so no waiting is needed.
        held.findViewById(R.id.ibtn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(held).getResultCode());
        assertEquals(path, shadowOf(held).getResultIntent().getStringExtra("path"));
        assertTrue(shadowOf(held).getResultIntent().getLongExtra("duration", 0) > 1000);

        // The same path is reused; this screen starts on the first tap and finishes on the second.
        VideoCaptureActivity tapped = Robolectric.buildActivity(VideoCaptureActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        surfaceReady(tapped);
        tapped.findViewById(R.id.btrecord).performClick();
        ShadowLooper.idleMainLooper();
        tapped.findViewById(R.id.btrecord).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tapped).getResultCode());
        assertEquals(path, shadowOf(tapped).getResultIntent().getStringExtra("path"));
    }

    /** Paused and resumed with the surface kept (a dialog on top): holding still records. */
    @Test
    public void holdToRecordAfterPauseAndResume() throws Exception {
        CommonTestSupport.initSdk();
        String path = new File(YFileHelper.getUserDir(), "resumed.mp4").getPath();
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class,
                new Intent().putExtra("path", path)).setup();
        surfaceReady(controller.get());
        // The activity is paused and resumed without touching the surface, so surfaceReady is not
        // called again and recording must work with the surface it already had.
        controller.pause().resume();
        View button = controller.get().findViewById(R.id.btrecord);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        controller.get().findViewById(R.id.ibtn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    /** The system creates the screen's surface and gives it its size. */
    private static void surfaceReady(Activity activity) {
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are copied first, because a surfaceCreated handler that adds or removes
        // callbacks while the holder's own list is iterated would throw
        // ConcurrentModificationException.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Reports a 640x480 RGBX_8888 surface, the size the tests' frames and video size use.
        holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 640, 480);
    }
}
