/*
 * Plays the video at the "path" extra full screen and closes when playback ends or the file cannot
 * be prepared. A new MediaPlayer is built and prepared each time the surface is created. Playback
 * starts only after both onPrepared and a nonzero onVideoSizeChanged have arrived, in either
 * order. onPause remembers the position of a playing video and releases the player. When the
 * surface is created again, startVideoPlayback seeks back to that position.
 */
package com.dravivan.commonlibs.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class VideoPlayActivity extends BaseActivity implements
        OnCompletionListener, OnPreparedListener, OnVideoSizeChangedListener,
        SurfaceHolder.Callback {

    private final static String TAG = VideoPlayActivity.class.getSimpleName();
    private SurfaceHolder holder;
    private SurfaceView surface;
    private MediaPlayer mMediaPlayer = null;
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    private int mVideoHeight;
    private int mVideoWidth;
    private boolean isPaused = false;
    private int lastPos = 0;

    /**
     * Passing portrait true locks the screen to portrait in onCreate, which also picks the
     * portrait back button.
     */
    public static void actionLuanch(Activity ac, String path, boolean portrait) {
        ac.startActivity(new Intent(ac.getBaseContext(), VideoPlayActivity.class).putExtra("path", path).putExtra("pt", portrait));
    }

    public static void actionLuanch(Context c, String path, boolean portrait) {
        c.startActivity(new Intent(c, VideoPlayActivity.class).putExtra("path", path).putExtra("pt", portrait));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableSystemBarTint();
        // Orientation is requested before initTitle reads it, so the matching back button is
        // chosen.
        if (getIntent().getBooleanExtra("pt", false)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        initTitle();
        surface = (SurfaceView) findViewById(R.id.surface);
        holder = surface.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void initTitle() {
        View backView;
        // Only portrait is told apart; any other requested orientation uses the landscape back
        // button.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            findViewById(R.id.title_back_land).setVisibility(View.GONE);
            backView = findViewById(R.id.title_back_port);
        } else {
            findViewById(R.id.title_back_port).setVisibility(View.GONE);
            backView = findViewById(R.id.title_back_land);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void play(String path) {
        // Each call builds a new player bound to the current holder; surfaceCreated calls it on
        // every surface creation.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDisplay(holder);

        try {
            mMediaPlayer.setDataSource(path);
            // prepare is synchronous, so a bad path or format fails here with an error toast and a
            // finish.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            YLog.e(e);
            ToastUtils.showMessage(R.string.video_play_error);
            finish();
        }

        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero dimension is treated as an unknown size and ignored.
        if (width == 0 || height == 0)
            return;
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        // This method and onPrepared each check both flags, so whichever arrives last starts
        // playback.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown)
            startVideoPlayback();
    }

    private void startVideoPlayback() {
        int swidth = UIUtils.getScreenWidth();
        int sHeight = UIUtils.getScreenHeight();
        // Scales up only when the screen exceeds the video on both axes, using the smaller factor
        // to keep the aspect ratio. A 1080x1920 screen with a 640x480 video gives 1.6875 and 4.0,
        // so the surface becomes 1080x810. Otherwise the surface stays at the video's own size.
        float wScale = swidth * 1f / mVideoWidth;
        float hScale = sHeight * 1f / mVideoHeight;
        float scale = 1;
        if (wScale > 1 && hScale > 1) {
            if (wScale > hScale)
                scale = hScale;
            else
                scale = wScale;
        }
        surface.getHolder().setFixedSize((int) (mVideoWidth * scale),
                (int) (mVideoHeight * scale));
        mMediaPlayer.start();
        YLog.d(TAG, "startVideoPlayback  is Last paused:" + isPaused + "  lastPos:" + lastPos);
        // After a pause the newly prepared player starts from 0, so it is paused, moved to lastPos
        // and started again.
        if (isPaused) {
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(lastPos);
            mMediaPlayer.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown)
            startVideoPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears the resume flag so a finished video is not treated as paused.
        isPaused = false;
        finish();
    }

    @Override
    protected void onPause() {
        // The position is read before release, because the player is gone afterwards; a player
        // that was not playing leaves isPaused and lastPos unchanged.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            isPaused = true;
            lastPos = mMediaPlayer.getCurrentPosition();
        }
        releaseMediaPlayer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }

    /**
     * Checks for null and clears the field, so the calls from onPause and onDestroy can both run.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        play(getIntent().getStringExtra("path"));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
