/*
 * Full-screen player for one video given by the "path" extra. A path with no scheme is treated as
 * a local file. Completion, an error, a missing extra and the back button all end the activity.
 */
package com.dravivan.commonlibs.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;

/**
 * Plays the local video file given in the "path" extra with the system controls; a tap on the
 * back button or the end of the video closes it.
 */
public class VideoViewActivity extends Activity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        findViewById(R.id.iv_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and only this toast appears.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.showMessage(R.string.video_not_exist);
                finish();
                return true;
            }
        });
        // finish() does not stop onCreate, so the return is needed to keep a null path from
        // reaching setVideoURI.
        String path = getIntent().getStringExtra("path");
        if (path == null) {
            ToastUtils.showMessage(R.string.video_not_exist);
            finish();
            return;
        }
        mVideoView.setVideoURI(Uri.parse(path.contains("://") ? path : "file://" + path));
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // There is no onResume, so after the activity comes back the video stays paused until
            // the user presses play.
            mVideoView.pause();
        }
    }
}
