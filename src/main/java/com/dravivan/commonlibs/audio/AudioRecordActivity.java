/*
 * Records microphone audio into an MP3 file and returns the file name and length to the caller.
 * initParams creates the file and the RecMicToMp3 recorder before the layout is set, and the
 * recorder's events arrive at handler as message codes. A start message begins a once-per-second
 * updater that counts recorded seconds in duration, skipping paused time. A stop message cancels
 * the updater and hands the result back through setCallbackData. The start button, title bar and
 * back key all act on the same recorder, and its isRecording and isPause flags decide each action.
 */
package com.dravivan.commonlibs.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.uraroji.garage.android.lame.RecMicToMp3;

import java.io.File;

/**
 * 录音界面
 */
public class AudioRecordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AudioRecordActivity.class.getSimpleName();

    /**
     * Volume thresholds, checked from STEP10 down in onVolumeChange. STEPn selects volResIds[n],
     * and anything below STEP1 keeps frame 0.
     */
    private static final int STEP1 = 30; // 最小音量
    private static final int STEP2 = 40; // 最小音量
    private static final int STEP3 = 45; // 最小音量
    private static final int STEP4 = 50; // 最小音量
    private static final int STEP5 = 55; // 最小音量
    private static final int STEP6 = 60; // 最小音量
    private static final int STEP7 = 65; // 最小音量
    private static final int STEP8 = 70; // 最小音量
    private static final int STEP9 = 75; // 最小音量
    private static final int STEP10 = 80; // 最小音量
    //开始/暂停
    private ImageView recordStart;

    //停止
    private ImageView recordStop;

    //音量展示
    private ImageView recordShow;

    //标题
    private TitleModule titleModule;

    //计时器
    private TextView tvTime;

    // 录音时长（秒）
    private long duration = 0;

    /**
     * 录音文件名
     */
    private String localName;

    // 录音的路径
    private File recordFile = null;

    /**
     * Twelve meter frames indexed by volume level; onVolumeChange picks from index 0 to 10.
     */
    private int[] volResIds = new int[]{
            R.drawable.icon_record_animate_00,
            R.drawable.icon_record_animate_01,
            R.drawable.icon_record_animate_02,
            R.drawable.icon_record_animate_03,
            R.drawable.icon_record_animate_04,
            R.drawable.icon_record_animate_05,
            R.drawable.icon_record_animate_06,
            R.drawable.icon_record_animate_07,
            R.drawable.icon_record_animate_08,
            R.drawable.icon_record_animate_09,
            R.drawable.icon_record_animate_10,
            R.drawable.icon_record_animate_11
    };

    // Handler
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes handled: 0 started, 1 stopped, 4 failed to start, 9 volume change with the
            // level in arg1, 10 paused.
            switch (msg.what) {
                case 0:
                    //录音开始
                    onRecordStart();
                    break;

                case 1:
                    // 停止
                    onStopRecord();
                    break;

                case 4:
                    onRecordStartError();
                    break;

                case 9:
                    //音量改变
                    onVolumeChange(msg.arg1);
                    break;
                case 10:
                    //录音暂停
                    onPauseRecord();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Shown when code 4 arrives, prompting the user to check the record permission.
     */
    private void onRecordStartError() {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showAlertConfirmTip(this, getString(R.string.check_voice_record_permission), null);
    }

    // 录音线程
    private RecMicToMp3 mRecMicToMp3;

    public static void actionLunch(Activity acitivtity, int reqCode) {
        Intent intent = new Intent(acitivtity, AudioRecordActivity.class);
        acitivtity.startActivityForResult(intent, reqCode);
    }

    public static void actionLunch(Fragment fragment, int reqCode) {
        Intent intent = new Intent(fragment.getActivity(), AudioRecordActivity.class);
        fragment.startActivityForResult(intent, reqCode);
    }

    /**
     * The ids go in as extras that initParams passes to YFileHelper.createShareFile. The result
     * reuses the launch intent, so they also come back alongside path and duration.
     */
    public static void actionLunch(Activity acitivty, int reqCode, String entorOrgId, String dirId) {
        Intent intent = new Intent(acitivty, AudioRecordActivity.class);
        intent.putExtra("entororg_id", entorOrgId);  // 企业ID
        intent.putExtra("dir_id", dirId); // 目录ID
        acitivty.startActivityForResult(intent, reqCode);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化所需要的参数
        initParams();
        // initParams runs first so that mRecMicToMp3 exists before any click reaches onClick.
        setContentView(R.layout.activity_audio_record);
        initTitle();

        // 初始化view
        initViews();
    }

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.str_record_audio));
        titleModule.setActionRightText(getString(R.string.app_comple));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setEvent(this);
    }

    private void initViews() {
        recordStart = (ImageView) findViewById(R.id.record_start);
        recordStop = (ImageView) findViewById(R.id.record_stop);
        recordShow = (ImageView) findViewById(R.id.record_show);
        tvTime = (TextView) this.findViewById(R.id.tv_time);

        recordStart.setOnClickListener(this);
        recordStop.setOnClickListener(this);
        recordShow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The first press starts recording and later presses flip pause. The icon then follows the
        // pause flag read after the change.
        if (v.getId() == R.id.record_start) {
            // 开始和暂停
            if (!mRecMicToMp3.isRecording()) {
                mRecMicToMp3.start();
            } else if (!mRecMicToMp3.isPause()) {
                mRecMicToMp3.pause(true);
            } else if (mRecMicToMp3.isPause()) {
                mRecMicToMp3.pause(false);
            }
            if (!mRecMicToMp3.isPause()) {
                recordStart.setImageResource(R.drawable.icon_button_pause);
            } else {
                recordStart.setImageResource(R.drawable.icon_button_start);
            }
        } else if (v.getId() == R.id.record_stop || v.getId() == R.id.right_txt_event_layout) {
           stopRecord();
        } else if (v.getId() == R.id.left_img_event_layout) {
            onBackPressed();
        }
    }

    /**
     * 录音开始
     */
    private void onRecordStart() {

        YLog.d(TAG, "onRecordStart start recording...");
        tvTime.setTextColor(getResources().getColor(R.color.color_pub_recode_time_color));
        recordStart.setImageResource(R.drawable.icon_button_pause);
        // Resets the counter and label so each recording starts at 00:00, then schedules updater
        // one second out. From then on updater keeps rescheduling itself.
        duration = 0;
        tvTime.setText("00:00");
        handler.postDelayed(updater, 1000);
    }

    /**
     * 录音结束
     */
    private void onStopRecord() {

        // Cancels the updater before reporting, so duration stays at its final value.
        handler.removeCallbacks(updater);
        YLog.d(TAG, "onRecordStart end recording...");
        setCallbackData(null);
    }
	/**
	 * 停止录音
	 */
	private void stopRecord(){
        // An active recorder is only stopped here; the screen closes through onStopRecord when the
        // handler gets code 1. With nothing recording, the screen just closes with no result.
        if(mRecMicToMp3.isRecording())
            mRecMicToMp3.stop();
        else
            finish();
	}

    /**
     * 录音暂停
     */
    private void onPauseRecord() {
    }

    /**
     * 重命名对话框
     */
    private void showRenameDialog() {
        // Prefills the input dialog with the generated file name, with this activity as click
        // listener and 24 passed to DialogUtil.showInputDialog.
        DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.str_rename) , localName, this);
        DialogUtil.showInputDialog(this, params, true,24);
    }

    /**
     * 设置回调数据
     */
    private void setCallbackData(String newFileName) {

        // With zero counted seconds, no result is set and the activity is not finished from here,
        // so the user stays on the screen.
        if(duration == 0){
            return;
        }

        String fileName = localName;

        // A non-empty new name renames the recorded file; the reported name switches only when the
        // old file existed.
        if(!TextUtils.isEmpty(newFileName)) {

            File newFile = YFileHelper.newFileByName(newFileName);

            File oldFile = YFileHelper.getFileByName(localName);

            if(oldFile != null && oldFile.exists()){
                oldFile.renameTo(newFile);
                fileName = newFileName;
            }
        }

        // Reuses the launch intent, so its extras travel back with the result. The path extra
        // holds a file name rather than a full path, and duration is in whole seconds.
        Intent retIntent = getIntent();
        retIntent.putExtra("path", fileName);
        retIntent.putExtra("duration", duration);
        setResult(RESULT_OK, retIntent);
        finish();
    }

    /**
     * 音量大小 图片切换
     *
     * @param vol 大小
     */
    private void onVolumeChange(int vol) {
        YLog.d(TAG, "onVolumeChange vol->" + vol);
        // The meter changes only while recording. For example, vol 62 passes STEP6 (60) but not
        // STEP7 (65), so frame 6 is shown.
        if (mRecMicToMp3.isRecording()) {
            int resId = volResIds[0];
            if (vol >= STEP10) {
                resId = volResIds[10];
            } else if (vol >= STEP9) {
                resId = volResIds[9];
            } else if (vol >= STEP8) {
                resId = volResIds[8];
            } else if (vol >= STEP7) {
                resId = volResIds[7];
            } else if (vol >= STEP6) {
                resId = volResIds[6];
            } else if (vol >= STEP5) {
                resId = volResIds[5];
            } else if (vol >= STEP4) {
                resId = volResIds[4];
            } else if (vol >= STEP3) {
                resId = volResIds[3];
            } else if (vol >= STEP2) {
                resId = volResIds[2];
            } else if (vol >= STEP1) {
                resId = volResIds[1];
            }
            recordShow.setImageResource(resId);
        }
    }


    /**
     * 初始化参数
     */
    private void initParams() {

        // The timestamped name is also the fallback file name and the default rename text.
        localName = DateUtil.formatYMDHMS(DateUtil.currentTime()) + ".mp3";

        recordFile = YFileHelper.createShareFile(getIntent().getStringExtra("entororg_id"), getIntent().getStringExtra("dir_id"),localName);

        // When createShareFile returns null, the recording goes to a plain file with the same
        // name.
        if(recordFile == null){
            recordFile = YFileHelper.newFileByName(localName);
        }

        // The recorder writes to recordFile's absolute path and posts its events to handler.
        mRecMicToMp3 = new RecMicToMp3(recordFile.getAbsolutePath(), 8000);
        mRecMicToMp3.setHandle(handler);
    }

    @Override
    protected void onDestroy() {
        // Stops the recorder when the screen is destroyed, including after the user confirms
        // leaving in onBackPressed.
        mRecMicToMp3.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving during a recording needs confirmation. Only the dialog's sure button runs the
        // normal back action; any other button leaves the recording going.
        if(mRecMicToMp3.isRecording()){
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.str_audio_record_giveup),

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(v.getId() == R.id.dialog_sure_btn){
                                AudioRecordActivity.super.onBackPressed();
                            }
                        }
                    }));

        }else{
            super.onBackPressed();
        }

    }

    /**
     * 更新录音时间
     */
    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            // 正在录音
            if (mRecMicToMp3.isRecording() && !mRecMicToMp3.isPause()) {

                duration++;

                if (tvTime != null) {
                    // 125 seconds shows as 02:05; minutes are not capped at 59.
                    tvTime.setText(String.format("%02d:%02d",
                            duration / 60, duration % 60
                    ));
                }
            }

            handler.postDelayed(this, 1000);
        }
    };
}
