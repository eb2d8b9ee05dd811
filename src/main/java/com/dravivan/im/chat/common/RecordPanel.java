/*
 * Runs a two-page voice recording panel in a chat screen. Page 0 is tap-to-record: a three-state
 * cycle of start, stop and play back, with explicit send or cancel. Page 1 is press-and-hold: it
 * shows a popup indicator and sends on release. Each recording gets a fresh file from initFile and
 * a new RecMicToMp3 instance. The recorder is given a Handler whose message codes 0, 1, 9 and 4
 * drive the UI and a one-second timer. A finished, non-empty file is passed with its name and
 * duration to the RecordCallback, and OnShowView is told when the panel becomes busy or idle.
 */
package com.dravivan.im.chat.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.IMPlayerWrapper;
import com.dravivan.commonlibs.audio.RecordCallback;
import com.dravivan.commonlibs.audio.RecordStatusCallback;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.LineWaveVoiceView;
import com.dravivan.commonlibs.widget.ViewPagerFixed;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.uraroji.garage.android.lame.RecMicToMp3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *       描    述： 录音管理类
 * </pre>
 */
public class RecordPanel {

    /**
     * Non-focusable popup, full width and content height, shown only during a press-and-hold
     * recording and dismissed when the finger lifts.
     */
    private final PopupWindow mPopRecorde;
    private final View mPopView;
    private View mContainer;

    private ViewPagerFixed mPagerRecord;
    private RelativeLayout mRlSelect;
    private TextView mTvLongClickRecord;
    private TextView mTvOnClickRecord;

    private ImageView mOnClickRecord;
    private LineWaveVoiceView mHorvoiceview;
    private LinearLayout mRlDialogButtton;
    private TextView mTvAudioSend;
    private ImageButton ivRecord;
    private TextView tvTime;


    /**
     * Holds the pager pages in order: index 0 is the tap page and index 1 the hold page.
     * onPageSelected and the two tab listeners rely on these indices.
     */
    private List<View> recordView = new ArrayList<>(3);
    private Context mContext;

    /**
     * Seconds counted by whichever timer Runnable is active. Both modes share it, and the value is
     * passed to the callback as the recording length.
     */
    private long duration = 0;
    private File mRecordFile;

    public void setOnShowView(OnShowView onShowView) {
        mOnShowView = onShowView;
    }

    interface OnShowView {
        void showView(boolean show);
    }
    private OnShowView mOnShowView;
    /**
     * START, RECORDING and PLAY are the states of the tap page, held in RECORD_TYPE. Each tap on
     * the round button moves one step, and resetRecordPanel returns the page to START.
     */
    private int START_RECORD_AUDIO = 1;
    private int RECORDING_AUDIO = 2;
    private int PLAY_AUDIO = 3;
    private int RECORD_TYPE = START_RECORD_AUDIO;
    /**
     * Name produced by initFile for the current recording; it is both the callback's identifier
     * and the source the player loads.
     */
    private String mLocalName;

    /**
     * popView must contain the indicator, volume, delete and cancel-text views, and container must
     * contain the pager and tab selector. initRecordPanel then inflates both pages, so every view
     * field is bound once the constructor returns.
     */
    public RecordPanel(Context context, View container, int width, View popView, IMPlayerWrapper playWrapper) {
        mContext = context;
        mContainer = container;
        this.mWidth = width;
        this.mPlayWrapper = playWrapper;
        mPopView = popView;
        mPopRecorde = new PopupWindow(popView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .WRAP_CONTENT, false);
        mIndicator = (LinearLayout) popView.findViewById(R.id.record_indicator);
        imgRecord1 = (ImageView) popView.findViewById(R.id.record_volume1);
        imgRecord2 = (ImageView) popView.findViewById(R.id.record_volume2);
        imgRecord3 = (ImageView) popView.findViewById(R.id.record_volume3);
        imgRecord4 = (ImageView) popView.findViewById(R.id.record_volume4);
        imgRecordDel = (ImageView) popView.findViewById(R.id.record_del);
        mRecordVolume = (LinearLayout) popView.findViewById(R.id.record_volume);
        txtCancel = (TextView) popView.findViewById(R.id.txt_cacel);
        initRecordPanel();
    }

    private void initRecordPanel() {
        mPagerRecord = (ViewPagerFixed) mContainer.findViewById(R.id.pager_record);
        mRlSelect = (RelativeLayout) mContainer.findViewById(R.id.rlSelect);
        mTvLongClickRecord = (TextView) mContainer.findViewById(R.id.tvLongClickRecord);
        mTvOnClickRecord = (TextView) mContainer.findViewById(R.id.tvOnClickRecord);

        mTvLongClickRecord.setOnClickListener(mOnClickListener);
        mTvOnClickRecord.setOnClickListener(mOnClickListener);


        recordView.add(createOneView());
        recordView.add(createTwoView());


        // The adapter receives the list only after both pages are added, so getCount is 2 from the
        // start.
        mPagerRecord.setAdapter(new PageAdapter(recordView));
        mPagerRecord.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restyles the tab strip whenever the page changes, whether the change came from a
                // swipe or from tapping a tab label.
                if (position == 0) {
                    selectOnClick();
                } else if (position == 1) {
                    selectOnLong();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A single listener is shared by the round button, cancel, send and the two tab labels, and it
     * branches on view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.onClickRecord) {
                if (mOnShowView != null) {
                    mOnShowView.showView(true);
                }
                // Locks swiping for the rest of the tap recording so the user cannot switch to
                // hold mode mid-recording. resetRecordPanel unlocks it.
                mPagerRecord.setCanScroll(false);
                mRlSelect.setVisibility(View.GONE);

                if (RECORD_TYPE == START_RECORD_AUDIO) {
                    //开始录音
                    if (mPlayWrapper != null) {
                        mPlayWrapper.stopPlay();
                    }
                    // initParams creates a new file and recorder on every start, so a second
                    // recording never appends to the first.
                    initParams();
                    mOnClickRecord.setImageResource(R.drawable.icon_chat_pause_record);
                    mRlDialogButtton.setVisibility(View.VISIBLE);

                    RECORD_TYPE = RECORDING_AUDIO;
                    // Starts the recorder and the wave animation when the recorder is idle.
                    // Otherwise the same tap toggles pause.
                    if (!mRecMicToMp3.isRecording()) {
                        mRecMicToMp3.start();
                        mHorvoiceview.startRecord();

                    } else {
                        if (!mRecMicToMp3.isPause()) {
                            mRecMicToMp3.pause(true);
                        } else if (mRecMicToMp3.isPause()) {
                            mRecMicToMp3.pause(false);
                        }
                    }
                } else if (RECORD_TYPE == RECORDING_AUDIO) {
                    // Second tap: stops the recorder and relabels the side button from recorded to
                    // send, so that button now delivers instead of stopping.
                    RECORD_TYPE = PLAY_AUDIO;
                    //结束录音，保存音频
                    mHorvoiceview.stopRecord();
                    mTvAudioSend.setText(mContext.getString(R.string.send));
                    mOnClickRecord.setImageResource(R.drawable.icon_chat_play_record);
                    stopRecord();
                } else if (RECORD_TYPE == PLAY_AUDIO) {
                    //播放录音
                    if (mPlayWrapper != null) {
                        // Third and later taps replay the saved file from position 0. mOnCallBack
                        // swaps the play and pause icons as playback starts and ends.
                        mPlayWrapper.updateContent(mLocalName, 0, 0);
                        mPlayWrapper.setOnCallBack(mOnCallBack);
                        mPlayWrapper.startPlay();
                    }
                }


            } else if (v.getId() == R.id.tvCancle) {
                //取消录音
                stopRecord();
                mHorvoiceview.stopRecord();
                resetRecordPanel();
            } else if (v.getId() == R.id.tvAudioSend) {
                //发送语音
                String audioSendString = mTvAudioSend.getText().toString().trim();

                mHorvoiceview.stopRecord();
                if (mContext.getString(R.string.recorded).equals(audioSendString)) {
                    mOnClickRecord.setImageResource(R.drawable.icon_chat_play_record);
                    mTvAudioSend.setText(mContext.getString(R.string.send));
                    stopRecord();
                } else if (mContext.getString(R.string.send).equals(audioSendString)) {
                    if (mPlayWrapper != null) {
                        mPlayWrapper.stopPlay();
                    }
                    // The panel is reset first, but resetRecordPanel leaves duration untouched, so
                    // the callback still receives the counted seconds.
                    resetRecordPanel();
                    // Only an existing file with more than zero bytes is delivered, and
                    // setCallback must have been called before this path runs.
                    if (YFileUtils.isFileExist(mRecordFile) && YFileUtils.getFileSize(mRecordFile) > 0) {//文件有效
                        callback.handleRecordEnd(mLocalName, duration);
                    }
                }

            } else if (v.getId() == R.id.tvOnClickRecord) {
                // Switching the page here fires onPageSelected, which does the tab restyling.
                mPagerRecord.setCurrentItem(0);

            } else if (v.getId() == R.id.tvLongClickRecord) {
                mPagerRecord.setCurrentItem(1);
            }
        }
    };

    /**
     * Shifts the selector by 60 dp from its current screen x and highlights the tap tab. Example:
     * at screen x 100 px with 60 dp equal to 180 px, translationX becomes 280.
     */
    private void selectOnClick() {
        YLog.d("lmya", "selectOnClick");
        int location[] = new int[2];
        mRlSelect.getLocationOnScreen(location);
        mRlSelect.setTranslationX(location[0] + UIUtils.dp2px(60));

        mTvLongClickRecord.setTextColor(Color.parseColor("#333333"));
        mTvOnClickRecord.setTextColor(Color.parseColor("#5086ea"));
    }

    /**
     * Mirror of selectOnClick: highlights the hold tab and sets translationX to the current screen
     * x minus 60 dp.
     */
    private void selectOnLong() {
        YLog.d("lmya", "selectOnLong");
        mTvOnClickRecord.setTextColor(Color.parseColor("#333333"));
        mTvLongClickRecord.setTextColor(Color.parseColor("#5086ea"));
        int location[] = new int[2];
        mRlSelect.getLocationOnScreen(location);
        mRlSelect.setTranslationX(location[0] - UIUtils.dp2px(60));
    }

    /**
     * Returns the tap page to idle by unlocking the pager, restoring the prompt and icon,
     * resetting the state to START and hiding the send/cancel row.
     */
    private void resetRecordPanel() {
        if (mOnShowView != null) {
            mOnShowView.showView(false);
        }
        mRlSelect.setVisibility(View.VISIBLE);
        mPagerRecord.setCanScroll(true);
        mHorvoiceview.setText(mContext.getString(R.string.onclick_record));
        mOnClickRecord.setImageResource(R.drawable.icon_chat_onclick_record);
        RECORD_TYPE = START_RECORD_AUDIO;
        mTvAudioSend.setText(mContext.getString(R.string.recorded));
        mRlDialogButtton.setVisibility(View.GONE);
    }

    private final IMPlayerWrapper mPlayWrapper;

    /**
     * Stops only a running recorder, so calling it after the recording already ended does nothing
     * more.
     */
    private void stopRecord() {
        if (mRecMicToMp3.isRecording()) {
            mRecMicToMp3.stop();
        }
    }

    /**
     * Tap-mode handler passed to the recorder: code 0 starts the timer, 1 cancels it, 9 carries
     * the amplitude in arg1, and 4 reports a start failure.
     */
    private Handler onClickRecordhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:///记录开始录音的时间
                    onRecordStart();

                    break;
                case 1:
                    onStopRecord();
                    break;
                case 9:
                    onVolumeChangeOnClick(msg.arg1);
                    break;
                case 4:
                    onRecordStartError();
                    break;
            }
        }
    };


    /**
     * Tap-mode tick: it only counts while recording and not paused, and it reschedules itself only
     * on that path. A pause therefore ends the ticking. Example: 75 seconds shows 01:15.
     */
    private Runnable updaterOnClick = new Runnable() {
        public void run() {
            if (mRecMicToMp3.isRecording()) {
                if (!mRecMicToMp3.isPause()) {
                    duration++;
                    if (mHorvoiceview != null) {
                        YLog.d("LIUMENGYULIVE", "updater..." + String.format("%02d:%02d",
                                duration / 60, duration % 60));
                        mHorvoiceview.setText(String.format("%02d:%02d",
                                duration / 60, duration % 60));
                    }
                    // The limit is 60 seconds: the tick that raises duration from 59 to 60 fails
                    // this test and performs the same stop as a second tap.
                    if (duration < maxLongRecordLength) {
                        // Posted on handler rather than onClickRecordhandler, so onStopRecord must
                        // remove it through handler.
                        handler.postDelayed(this, 1000);
                    } else {//达到最大录音时间时，自动结束录音
                        RECORD_TYPE = PLAY_AUDIO;
                        //结束录音，保存音频
                        mHorvoiceview.stopRecord();
                        mTvAudioSend.setText(mContext.getString(R.string.send));
                        mOnClickRecord.setImageResource(R.drawable.icon_chat_play_record);
                        stopRecord();
                    }

                }
            }
        }
    };

    /**
     * Clears the previous count and schedules the first tick one second out, so the display reads
     * 00:00 for the first second.
     */
    private void onRecordStart() {
        duration = 0;
        mHorvoiceview.setText("00:00");
        handler.postDelayed(updaterOnClick, 1000);
    }

    /**
     * Creates the recorder on the new file's absolute path, and routes its messages to the
     * tap-mode handler.
     */
    private void initParams() {
        initFile();
        mRecMicToMp3 = new RecMicToMp3(mRecordFile.getAbsolutePath(), (int) sampleRate);
        mRecMicToMp3.setHandle(onClickRecordhandler);
    }

    /**
     * Amplitude feeds the wave view only while the recorder reports recording, so a late message
     * after stop is ignored.
     */
    private void onVolumeChangeOnClick(int vol) {
        YLog.d("LIUMENGYULIVE", "onVolumeChange vol->" + vol);
        if (mRecMicToMp3.isRecording()) {
            mHorvoiceview.setMaxAmp(vol);
        }
    }


    private void onStopRecord() {
        handler.removeCallbacks(updaterOnClick);

    }

    /**
     * Keeps the round button's icon in step with playback of the recorded clip.
     */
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
     * Binds the tap-page views used by the shared listener. It runs from initRecordPanel, so those
     * fields are set before any click can arrive.
     */
    private View createOneView() {

        LinearLayout oneView = (LinearLayout) LayoutInflater.from(mContext).inflate
                (R.layout.one_layout, null);

        mOnClickRecord = (ImageView) oneView.findViewById(R.id.onClickRecord);
        mHorvoiceview = (LineWaveVoiceView) oneView.findViewById(R.id.horvoiceview);
        mRlDialogButtton = (LinearLayout) oneView.findViewById(R.id.rlDialogButtton);
        mTvAudioSend = (TextView) oneView.findViewById(R.id.tvAudioSend);
        oneView.findViewById(R.id.tvCancle).setOnClickListener(mOnClickListener);

        mOnClickRecord.setOnClickListener(mOnClickListener);
        mTvAudioSend.setOnClickListener(mOnClickListener);
        return oneView;
    }


    /**
     * Builds the hold page. Its button drives the whole hold recording through touch events rather
     * than clicks.
     */
    private View createTwoView() {
        LinearLayout twoView = (LinearLayout) LayoutInflater.from(mContext).inflate
                (R.layout.two_layout, null);
        ivRecord = (ImageButton) twoView.findViewById(R.id.ivRecord);
        tvTime = (TextView) twoView.findViewById(R.id.tvTime);
        ivRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the hold button, including moves, stops playback of an earlier
                // clip.
                if (mPlayWrapper != null) {
                    mPlayWrapper.stopPlay();
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mOnShowView != null) {
                        mOnShowView.showView(true);
                    }
                    long newTime = System.currentTimeMillis();
                    // Debounce: a press within 1000 ms of the previous press only updates oldTime
                    // and starts nothing. Example: presses at 0 ms and 600 ms leave one recording
                    // running; a press at 1700 ms is 1100 ms after the last and starts a new one.
                    // oldTime starts at 0, so the first press always passes.
                    if (newTime - oldTime < 1000) {
                        oldTime = newTime;
                    } else {
                        oldTime = newTime;
                        initFile();
                        mRecMicToMp3 = new RecMicToMp3(mRecordFile.getAbsolutePath(), (int) sampleRate);
                        // Hold mode uses handler, whose code 0 runs onStartRecord to show the
                        // popup and start the 30-second timer.
                        mRecMicToMp3.setHandle(handler);
                        if (!mRecMicToMp3.isRecording()) {
                            mRecMicToMp3.start();
                        }
                        mPagerRecord.setCanScroll(false);
                    }


                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //Y坐标小于0
                    if (event.getY() < 0) {
                        // Lifting above the button's top edge cancels. A lift after at least one
                        // full tick sends, and a shorter press is dropped silently.
                        onMoveOutDel();
                    } else if (duration > 0) {
                        onStopRecord(duration);
                    } else {
                        handler.removeCallbacks(updater);
                        mPopRecorde.dismiss();
                        release();
                    }
                    mPagerRecord.setCanScroll(true);
                } else {
                    // On move events the popup switches between the cancel hint and the normal
                    // hint; a y of exactly 0 leaves it unchanged.
                    if (event.getY() < 0) {
                        onMoveOut();
                    } else if (event.getY() > 0) {
                        onMoveIn();
                    }
                }
                // Returning false lets the button's own touch handling also run; an ImageButton is
                // clickable, so it keeps receiving the move and up events.
                return false;
            }
        });
        return twoView;
    }

    /**
     * Pages are built once and reused: instantiateItem adds the stored view itself and returns it
     * as the key. isViewFromObject therefore compares identity, and destroyItem only detaches the
     * view.
     */
    public class PageAdapter extends PagerAdapter {

        private List<View> views;

        public PageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) view);
            pViewPager.removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            ViewPager pViewPager = ((ViewPager) view);
            // Inserting at child index 0 is enough here because the pager positions children
            // itself.
            pViewPager.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    /**
     * Lift-to-cancel still goes through onStopRecord with -1. A non-empty file therefore reaches
     * the callback with duration -1, and onStopRecord itself also calls release.
     */
    private void onMoveOutDel() {
        ivRecord.setImageResource(R.drawable.audio_chat_record_default_bg_new);
        handler.removeCallbacks(updater);
        onStopRecord(-1);
        release();
    }

    /**
     * Shown while the finger is above the button: volume bars are hidden and the delete icon and
     * cancel hint appear.
     */
    private void onMoveOut() {
        YLog.d("LMYA", "onMoveOut..");
        mRecordVolume.setVisibility(View.GONE);
        imgRecordDel.setVisibility(View.VISIBLE);
        txtCancel.setText(R.string.publish_audio_cancel_tip);
    }

    private void onMoveIn() {
        YLog.d("LMYA", "onMoveIn..");
        mRecordVolume.setVisibility(View.VISIBLE);
        imgRecordDel.setVisibility(View.GONE);
        txtCancel.setText(R.string.publish_audio_tip);
    }

    /**
     * A RecordStatusCallback returning false from onRecordStart stops the popup and timer from
     * appearing; a plain RecordCallback skips the check.
     */
    private void onStartRecord() {
        if (callback != null && callback instanceof RecordStatusCallback) {
            boolean hasPermission = ((RecordStatusCallback) callback).onRecordStart();
            if (!hasPermission) {
                return;
            }
        }



        ivRecord.setImageResource(R.drawable.audio_chat_record_press_bg_new);
        mIndicator.setVisibility(View.VISIBLE);
        mRecordVolume.setVisibility(View.VISIBLE);
        mIndicator.setVisibility(View.VISIBLE);

        duration = 0;
        // Centres the popup over the root view, moved 100 px up, and the first tick follows a
        // second later.
        mPopRecorde.showAtLocation(mPopView.getRootView(), Gravity.CENTER, 0, -100);
        handler.postDelayed(updater, 1000);
    }

    /**
     * Common end of a hold recording: it cancels the tick, stops the recorder, delivers a
     * non-empty file with dur, and then dismisses and resets.
     */
    private void onStopRecord(long dur) {
        YLog.d("LMYA", "removeCallbacks" + dur);
        handler.removeCallbacks(updater);
        if (mRecMicToMp3.isRecording()) {
            mRecMicToMp3.stop();
        }
        if (callback != null && YFileUtils.isFileExist(mRecordFile) && YFileUtils.getFileSize(mRecordFile) > 0) {
            callback.handleRecordEnd(mLocalName, dur);
        }
        mPopRecorde.dismiss();
        release();
    }

    /**
     * Each level adds one bar: 20, 40 and 60 are strict thresholds. Example: vol 45 shows bars 2
     * and 3 and hides bar 4; bar 1 is never toggled here.
     */
    private void onVolumeChange(int vol) {
        if (mRecMicToMp3.isRecording()) {
            if (vol > 20) {
                imgRecord2.setVisibility(View.VISIBLE);
            } else {
                imgRecord2.setVisibility(View.INVISIBLE);
            }
            if (vol > 40) {
                imgRecord3.setVisibility(View.VISIBLE);
            } else {
                imgRecord3.setVisibility(View.INVISIBLE);
            }

            if (vol > 60) {
                imgRecord4.setVisibility(View.VISIBLE);
            } else {
                imgRecord4.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 录音机开启异常时通知回调
     */
    private void onRecordStartError() {
        // Reuses onRecordStart to report the error and ignores its boolean result; a plain
        // RecordCallback is not told.
        if (callback != null && callback instanceof RecordStatusCallback) {
            ((RecordStatusCallback) callback).onRecordStart();
        }
    }


    /**
     * Resets the hold page and popup contents, including the red time colour that updater sets
     * near the limit. It does not dismiss the popup itself.
     */
    public void release() {
        if (mOnShowView != null) {
            mOnShowView.showView(false);
        }
        duration = 0;
        tvTime.setText(DateUtil.formatDurationColon(0));
        tvTime.setTextColor(mContext.getResources().getColor(R.color.color_pub_recode_time_color));
        releaseAudioUtil();

        txtCancel.setText(R.string.publish_audio_tip);
        mRecordVolume.setVisibility(View.GONE);
        ivRecord.setImageResource(R.drawable.audio_chat_record_default_bg_new);
        mIndicator.setVisibility(View.INVISIBLE);
        imgRecordDel.setVisibility(View.GONE);

        mIndicator.setVisibility(View.INVISIBLE);
        imgRecord2.setVisibility(View.INVISIBLE);
        imgRecord3.setVisibility(View.INVISIBLE);

    }

    /**
     * The recorder is null until the first recording, and release is public, so it may run before
     * one exists.
     */
    private void releaseAudioUtil() {
        if (mRecMicToMp3 != null) {
            if (mRecMicToMp3.isRecording()) {
                mRecMicToMp3.stop();
            }
        }
    }

    /**
     * Each call replaces mLocalName and mRecordFile, so the previous recording's file is no longer
     * referenced here.
     */
    private File initFile() {
        mLocalName = YFileHelper.makeInitAudioName();
        mRecordFile = YFileHelper.newFileByName(mLocalName);
        return mRecordFile;
    }

    /**
     * Hold-mode tick with a 30-second limit. Example: when duration reaches 25 the time turns red,
     * and at 30 onStopRecord(30) sends automatically.
     */
    private Runnable updater = new Runnable() {
        public void run() {
            YLog.d("LMYA", "updater");
            if (mRecMicToMp3.isRecording()) {
                if (!mRecMicToMp3.isPause()) {
                    duration++;
                    if (tvTime != null) {
                        tvTime.setText(String.format("%02d:%02d",
                                duration / 60, duration % 60));
                    }
                    if (duration < maxRecordLength) {
                        if (duration == maxRecordLength - 5) {
                            tvTime.setTextColor(Color.RED);
                        }
                        handler.postDelayed(this, 1000);
                    } else {
                        onStopRecord(duration);
                    }

                }
            }
        }
    };


    /**
     * Hold-mode handler. Code 1 is ignored because the touch up event ends the recording, and both
     * timer Runnables are posted on this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:///记录开始录音的时间
                    onStartRecord();

                    break;
                case 1:
                    break;
                case 9:
                    onVolumeChange(msg.arg1);
                    break;
                case 4:
                    onRecordStartError();
                    break;
            }
        }
    };

    /**
     * Needed before any recording ends: the hold paths skip a null callback, but the tap send path
     * calls it directly.
     */
    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    private RecordCallback callback;

    private int mWidth;
    private LinearLayout mIndicator;
    private ImageView imgRecord1;
    private ImageView imgRecord2;
    private ImageView imgRecord3;
    private ImageView imgRecord4;
    private ImageView imgRecordDel;
    private LinearLayout mRecordVolume;
    private TextView txtCancel;


    /**
     * Time in milliseconds of the last accepted or ignored press on the hold button, used for the
     * one-second debounce.
     */
    private long oldTime;
    /**
     * Limits in seconds: 60 for tap mode and 30 for hold mode, compared against duration by the
     * two tick Runnables.
     */
    private int maxLongRecordLength = 60;
    private int maxRecordLength = 30;
    private static final int STEP_1 = 20;
    private static final int STEP_2 = 40;
    private static final int STEP_3 = 60;
    private RecMicToMp3 mRecMicToMp3;
    /**
     * Passed, cast to int, as the second constructor argument of every RecMicToMp3 created here.
     */
    private static final long sampleRate = 8000;

}
