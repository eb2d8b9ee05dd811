/*
 * A tap-to-record voice panel in which one button steps through three states held in RECORD_TYPE:
 * start recording, stop recording, then play back. Each start creates a new RecMicToMp3 recorder
 * writing to a freshly named file. The recorder reports start, stop, start-error and volume events
 * to onClickRecordhandler. That handler drives the waveform view and a one-second timer that stops
 * recording automatically at maxLongRecordLength seconds. Cancel returns the panel to its idle
 * layout, and send hands the file name and counted seconds to the RecordCallback.
 */
package com.dravivan.im.chat.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.IMPlayerWrapper;
import com.dravivan.commonlibs.audio.RecordCallback;
import com.dravivan.commonlibs.audio.RecordStatusCallback;
import com.dravivan.commonlibs.widget.LineWaveVoiceView;
import com.dravivan.commonlibs.widget.ViewPagerFixed;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.uraroji.garage.android.lame.RecMicToMp3;

import java.io.File;

public class OnClickRecordView extends LinearLayout{
    
    private final ImageView mOnClickRecord;
    private final LineWaveVoiceView mHorvoiceview;
    private final LinearLayout mRlDialogButtton;
    private final TextView mTvAudioSend;
    
    /**
     * Counts whole seconds of unpaused recording; it is reset when the recorder reports a start
     * and sent with the file on send.
     */
    private long duration = 0L;
    private int START_RECORD_AUDIO = 1;
    private int RECORDING_AUDIO = 2;
    private int PLAY_AUDIO = 3;
    /**
     * Holds one of the three values above; resetRecordPanel sets it back to START_RECORD_AUDIO and
     * it decides what a tap on the record button does.
     */
    private int RECORD_TYPE = START_RECORD_AUDIO;
    private RecMicToMp3 mRecMicToMp3;
    private String mLocalName;
    private File mRecordFile;
    private RecordCallback callback;
    private IMPlayerWrapper mPlayWrapper;
    private ViewPagerFixed mPagerRecord;
    private RelativeLayout mRlSelect;
    private RecordPanelNew.OnShowView mOnShowView;
    public OnClickRecordView(Context context, IMPlayerWrapper playWrapper, ViewPagerFixed pager_record, RelativeLayout mRlSelect) {
        super(context);
        View.inflate(context, R.layout.one_layout, this);
        this.mPlayWrapper = playWrapper;
        this.mPagerRecord = pager_record;
        this.mRlSelect = mRlSelect;
        mOnClickRecord = (ImageView) findViewById(R.id.onClickRecord);
        mHorvoiceview = (LineWaveVoiceView) findViewById(R.id.horvoiceview);
        mRlDialogButtton = (LinearLayout) findViewById(R.id.rlDialogButtton);
        mTvAudioSend = (TextView) findViewById(R.id.tvAudioSend);
        findViewById(R.id.tvCancle).setOnClickListener(mOnClickListener);
        mOnClickRecord.setOnClickListener(mOnClickListener);
        mTvAudioSend.setOnClickListener(mOnClickListener);
    }

    /**
     * Each of the three buttons has its own branch here, chosen by the id of the view that was
     * tapped.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.onClickRecord) {
                // Any tap on the record button hides the surrounding UI through mOnShowView and
                // locks the pager; only resetRecordPanel restores them.
                if (null != mOnShowView) {
                    mOnShowView.showView(true);
                }
                mPagerRecord.setCanScroll(false);
                mRlSelect.setVisibility(View.GONE);
                if (RECORD_TYPE == START_RECORD_AUDIO) { //开始录制语音
                    if (null != mPlayWrapper) {
                        // Stops any playback before a new recording starts.
                        mPlayWrapper.stopPlay();
                    }
                    // Each start makes a new file name and a new recorder, so a second recording
                    // never writes into the first file.
                    initParams();
                    mOnClickRecord.setImageResource(R.drawable.icon_chat_pause_record);
                    mRlDialogButtton.setVisibility(VISIBLE);
                    RECORD_TYPE = RECORDING_AUDIO;
                    // With a freshly built recorder this starts capture and the waveform; the else
                    // branch toggles pause only if the recorder already reports it is recording.
                    if (!mRecMicToMp3.isRecording()) {
                        mRecMicToMp3.start();
                        mHorvoiceview.startRecord();
                    }else{
                        if (!mRecMicToMp3.isPause()) {
                            mRecMicToMp3.pause(true);
                        }else {
                            if (mRecMicToMp3.isPause()) {
                                mRecMicToMp3.pause(false);
                            }
                        }
                    }
                } else if (RECORD_TYPE == RECORDING_AUDIO) { //从录制中到录制完
                    // The second tap ends capture and switches the panel to its play-and-send
                    // layout; updaterOnClick makes the same switch when the time limit is reached.
                    RECORD_TYPE = PLAY_AUDIO;
                    mHorvoiceview.stopRecord();
                    mTvAudioSend.setText(getResources().getString(R.string.send));
                    mOnClickRecord.setImageResource(R.drawable.icon_chat_play_record);
                    stopRecord();
                } else if (RECORD_TYPE == PLAY_AUDIO) { //播放录音
                    if (null != mPlayWrapper) {
                        // The record button toggles playback of mLocalName; the icon for a started
                        // playback is set by mOnCallBack rather than here.
                        if (mPlayWrapper.isPlaying(mLocalName)) {
                            mOnClickRecord.setImageResource(R.drawable.icon_chat_play_record);
                            mPlayWrapper.stopPlay();
                        } else {
                            mPlayWrapper.updateContent(mLocalName, 0, 0L);
                            mPlayWrapper.setOnCallBack(mOnCallBack);
                            mPlayWrapper.startPlay();
                        }
                    }
                }
            }else if (v.getId() == R.id.tvCancle) {
                stopRecord();
                mHorvoiceview.stopRecord();
                // Cancel discards nothing on disk; it only stops capture and restores the idle
                // layout.
                resetRecordPanel();
            } else if (v.getId() == R.id.tvAudioSend) {
                // The send button's label encodes its state: "recorded" means capture is still
                // running, while "send" means a finished file is ready.
                String audioSendString = mTvAudioSend.getText().toString().trim();
                mHorvoiceview.stopRecord();
                if (getResources().getString(R.string.recorded).equals(audioSendString)) { //停止->播放
                    mOnClickRecord.setImageResource(R.drawable.icon_chat_play_record);
                    mTvAudioSend.setText(getResources().getString(R.string.send));
                    // This stops capture from the send button, like the second record tap, without
                    // changing RECORD_TYPE.
                    stopRecord();
                } else if (getResources().getString(R.string.send).equals(audioSendString)) { //播放->发送
                    if (null != mPlayWrapper) {
                        mPlayWrapper.stopPlay();
                    }
                    resetRecordPanel();
                    // The callback fires only for a non-empty file that exists; otherwise the
                    // panel is simply reset.
                    if (YFileUtils.isFileExist(mRecordFile) && YFileUtils.getFileSize(mRecordFile) > 0) {
                        if (callback != null) {
                            //发送请求的回调接口
                            callback.handleRecordEnd(mLocalName, duration);
                        }
                    }
                }
            }
        }
    };

    private void initParams(){
        initFile();
        // The recorder writes to the new file's absolute path, with the second argument fixed at
        // 8000, and posts its events to onClickRecordhandler.
        mRecMicToMp3 = new RecMicToMp3(mRecordFile.getAbsolutePath(), 8000);
        mRecMicToMp3.setHandle(onClickRecordhandler);
    }
    private IMPlayerWrapper.OnCallBack mOnCallBack = new IMPlayerWrapper.OnCallBack() {
        @Override
        public void onPlayStart() {
            mOnClickRecord.setImageResource(R.drawable.icon_chat_pause_record);
        }
        @Override
        public void onPlayFinsh() {
            mOnClickRecord.setImageResource(R.drawable.icon_chat_play_record);
        }
    };
    /**
     * Sets mLocalName and mRecordFile together so the name given to the player and the callback
     * matches the file being written.
     */
    private File initFile() {
        mLocalName = YFileHelper.makeInitAudioName();
        mRecordFile = YFileHelper.newFileByName(mLocalName);
        return mRecordFile;
    }
    /**
     * 录音改变音量
     * */
    private void onVolumeChangeOnClick(int vol) {
        // Volume messages that arrive after capture has stopped are ignored.
        if (mRecMicToMp3.isRecording()) {
            mHorvoiceview.setMaxAmp(vol);
        }
    }
    /**
     * Restores the idle state: the surrounding UI is shown, the pager can scroll, the start icon
     * and the "recorded" label come back, and the dialog buttons are hidden.
     */
    private void resetRecordPanel(){
        if (null != mOnShowView) {
            mOnShowView.showView(false);
        }
        mRlSelect.setVisibility(View.VISIBLE);
        mPagerRecord.setCanScroll(true);
        mHorvoiceview.setText(getResources().getString(R.string.onclick_record));
        mOnClickRecord.setImageResource(R.drawable.icon_chat_onclick_record);
        RECORD_TYPE = START_RECORD_AUDIO;
        mTvAudioSend.setText(getResources().getString(R.string.recorded));
        mRlDialogButtton.setVisibility(View.GONE);
    }
    private void stopRecord(){
        // Stop is sent only to a recorder that reports it is recording, so repeated stops from
        // cancel, send or the timer are harmless.
        if (mRecMicToMp3.isRecording()) {
            mRecMicToMp3.stop();
        }
    }
    private Handler onClickRecordhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes come from RecMicToMp3: 0 start, 1 stop, 4 start error, 9 volume with
            // the level in arg1; other codes are ignored.
            switch(msg.what) {
                case 0: //开始录音
                    onRecordStart();
                    break;
                case 1:
                    onStopRecord();
                    break;
                case 4: //录音启动出错
                    onRecordStartError();
                    break;
                case 9: //音量大小变化
                    onVolumeChangeOnClick(msg.arg1);
                    break;
            }
        }
    };
    /**
     * 停止录制时调用
     * */
    private void onStopRecord(){
        // Removing the pending tick ends the seconds count when the recorder stops.
        onClickRecordhandler.removeCallbacks(updaterOnClick);
    }
    /**
     * 开始录制时调用
     * */
    private void onRecordStart() {
        duration = 0L;
        mHorvoiceview.setText("00:00");
        // The first tick runs one second after the start, so the display reads 00:00 until then.
        onClickRecordhandler.postDelayed(updaterOnClick, 1000);
    }
    private int maxLongRecordLength = 60;
    private Runnable updaterOnClick = new Runnable() {
        @Override
        public void run() {
            // Only while recording and unpaused does a tick count a second and schedule the next
            // one; otherwise the chain ends.
            if (mRecMicToMp3.isRecording()) {
                if (!mRecMicToMp3.isPause()) {
                    duration++;
                    if (mHorvoiceview != null) {
                        // Shows minutes and seconds; for example duration 59 gives "00:59" and 60
                        // gives "01:00".
                        mHorvoiceview.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                    }
                    // With the limit at 60, the tick that raises duration to 60 does not
                    // reschedule and instead performs the same stop-to-playback switch as a manual
                    // second tap.
                    if (duration < maxLongRecordLength) {
                        onClickRecordhandler.postDelayed(this, 1000);
                    } else {
                        RECORD_TYPE = PLAY_AUDIO;
                        mHorvoiceview.stopRecord();
                        mTvAudioSend.setText(getResources().getString(R.string.send));
                        mOnClickRecord.setImageResource(R.drawable.icon_chat_play_record);
                        stopRecord();
                    }
                }
            }
        }
    };
    /**
     * 开始录音错误时调用
     * */
    private void onRecordStartError() {
        // On a start error the callback is notified through onRecordStart, but only when it also
        // implements RecordStatusCallback.
        if (callback != null && callback instanceof RecordStatusCallback) {
            ((RecordStatusCallback) callback).onRecordStart();
        }
    }
    /**
     * With no callback set, sending a recording only resets the panel.
     */
    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }
    public void setOnShowView(RecordPanelNew.OnShowView onShowView) {
        mOnShowView = onShowView;
    }
}
