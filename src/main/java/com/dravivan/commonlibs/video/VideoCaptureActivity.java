/*
 * Turns the inherited recording screen into tap-to-start, tap-to-stop capture. onCreate hides the
 * camera switch, tip, progress bar and OK button and routes clicks on the record button here. The
 * first click starts recording. A later click while isRecoding is set stops it and returns the
 * "path" extra, with mCurrentDuration as the duration.
 */
package com.dravivan.commonlibs.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dravivan.commonlibs.R;

public class VideoCaptureActivity extends VideoRecordActivity implements View.OnClickListener{
   
    public static void jump(Activity activity, String path, int code){
        Intent intent = new Intent(activity, VideoCaptureActivity.class).putExtra("path", path);
        activity.startActivityForResult(intent, code);
    }
 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ibtnSwitch.setVisibility(View.GONE);
        recoredTip.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        ibtnOk.setVisibility(View.GONE);
        btnRecord.setOnClickListener(this);
        btnRecord.setBackgroundResource(R.drawable.video_rec_pressed);
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.btrecord){
            if (!isRecoding){
                btnRecord.setBackgroundResource(R.drawable.video_rec_pressed_stop);
                startRecord();
            }else{
                stopRecord(true);
                confirm(null);
            }
        }
    }


    protected void confirm(String newFileName) {
        String path = getIntent().getStringExtra("path");

        Intent intent = new Intent();
        intent.putExtra("path", path);
        intent.putExtra("duration", (long)mCurrentDuration);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false without acting, so a press on the record button is still delivered as a
        // click.
        return false;
    }

    @Override
    protected boolean isNeedLimitTime() {
        return false;
    }
}
