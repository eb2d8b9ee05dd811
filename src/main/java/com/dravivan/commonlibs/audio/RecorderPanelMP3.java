/*
 * Records an MP3 voice clip while a button is held down, and drives a popup with the elapsed time
 * and volume bars. Each accepted press creates a new file and a RecMicToMp3 recorder. The recorder
 * reports back through the Handler, and the start message is what opens the popup and starts the
 * one-second updater. Lifting the finger ends the take, and the callback receives the file name
 * and seconds. Lifting above the button or a cancelled gesture discards the take instead. Dragging
 * above or back onto the button switches between the delete hint and the volume bars, and
 * release() restores the idle UI each time.
 */
package com.dravivan.commonlibs.audio;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.ViewPagerFixed;
import com.dravivan.im.chat.common.RecordPanelNew;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.uraroji.garage.android.lame.RecMicToMp3;

import java.io.File;

/**
 * 录音框架
 *  1. 按住开启录音
 *  2. 显示录音时间
 *  3. 显示录音音量
 */

public class RecorderPanelMP3 {
	private static final String TAG = RecorderPanelMP3.class.getSimpleName();

	/**
	 * Limit in seconds, because the updater adds one to duration per one-second tick.
	 */
	protected static final long DEFAULT_MAX_RECORD_LENGTH = 30;

	private PopupWindow popRecorde;
	private View container;
	private int maxRecordLength = (int)DEFAULT_MAX_RECORD_LENGTH;

	/**
	 * Time of the last ACTION_DOWN, whether or not that press started a recording.
	 */
	private long oldTime;

	private Context mContext;
	private ImageButton touchIcon;
	private TextView txtCancel;

	private RecMicToMp3 mRecMicToMp3;
	private ViewPagerFixed mPagerRecord;
	private LinearLayout mRecordVolume;

	private ImageView imgRecordDel;

	private ImageView imgRecord4;
	private ImageView imgRecord3;
	private ImageView imgRecord2;
	private ImageView imgRecord1;

	private LinearLayout mIndicator;

	private RecordPanelNew.OnShowView mOnShowView;

	private int audioResId;

	private int audioPressedResId;

	private TextView tvTime;

	/**
	 * Seconds counted by the updater, reset to 0 by onStartRecord and release.
	 */
	private long duration = 0;

	/**
	 * Replaced together with localName by initFile on every accepted press.
	 */
	private File recordFile = null;
	private RecordCallback callback;
	private String localName;
	/**
	 * True from an accepted press until the finger lifts or the take stops; the start message only
	 * opens the popup while it is still true.
	 */
	private boolean isRecord = false;

	private IMPlayerWrapper mPlayWrapper;

	/**
	 * The popup wraps rootView at full width and content height, not focusable; the touch listener
	 * is installed at once, so touchIcon must already be attached.
	 */
	public RecorderPanelMP3(Context context, View rootView, TextView time, ImageButton touch, int normalAudioIcon, int pressAudioIcon,
							IMPlayerWrapper playWrapper, ViewPagerFixed pagerFixed) {
		this.mContext = context;
		this.popRecorde = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		this.container = rootView;
		this.tvTime = time;
		this.touchIcon = touch;
		this.audioResId = normalAudioIcon;
		this.audioPressedResId = pressAudioIcon;
		this.mIndicator = (LinearLayout) rootView.findViewById(R.id.record_indicator);
		this.mPlayWrapper = playWrapper;
		this.mPagerRecord = pagerFixed;
		this.imgRecord1 = (ImageView) rootView.findViewById(R.id.record_volume1);
		this.imgRecord2 = (ImageView) rootView.findViewById(R.id.record_volume2);
		this.imgRecord3 = (ImageView) rootView.findViewById(R.id.record_volume3);
		this.imgRecord4 = (ImageView) rootView.findViewById(R.id.record_volume4);
		this.imgRecordDel = (ImageView) rootView.findViewById(R.id.record_del);
		this.mRecordVolume = (LinearLayout) rootView.findViewById(R.id.record_volume);
		this.txtCancel = (TextView) rootView.findViewById(R.id.txt_cacel);

		setTouchListener();
	}

	public void setCallback(RecordCallback recordCallback) {
		this.callback = recordCallback;
	}

	public void setMaxRecordLength(int maxLength) {
		this.maxRecordLength = maxLength;
	}

	private void setTouchListener() {
		touchIcon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs for every event, moves included, so any touch on the button halts playback.
				if (mPlayWrapper != null) {
					mPlayWrapper.stopPlay();
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					//通知显示录音界面，禁止翻页滚动
					if (mOnShowView != null)
						mOnShowView.showView(true);

					mPagerRecord.setCanScroll(false);
					long currentTime = System.currentTimeMillis();
					// 限制两次点击的间隔
					if (currentTime - oldTime < 1000) {
						oldTime = currentTime;
					} else {
						oldTime = currentTime;
						isRecord = true;

						initFile();

						// A fresh recorder per take, writing to the new file with 8000 as its
						// second argument; its status messages go to handler.
						mRecMicToMp3 = new RecMicToMp3(recordFile.getAbsolutePath(), 8000);
						mRecMicToMp3.setHandle(handler);

						if (!mRecMicToMp3.isRecording()) {
							mRecMicToMp3.start();
						}

					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Read before clearing, so a press rejected by the one-second gap only resets
					// the UI.
					boolean wasRecording = isRecord;
					isRecord = false;
					// A negative Y means the finger was lifted above the button's top edge, which
					// counts as cancelling, as does a cancelled gesture.
					if (!wasRecording) {
						release();
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0) {
						onMoveOutDel();
					} else {
						onStopRecord(duration);
					}

					mPagerRecord.setCanScroll(true);
				} else {
					// A Y of exactly 0 leaves the current hint as it is.
					if (event.getY() < 0) {
						onMoveOut();
					} else if (event.getY() > 0) {
						onMoveIn();
					}
				}
				// Returning false leaves the event to the button's own handling.
				return false;
			}
		});
	}

	/**
	 * 移出删除
	 */
	private void onMoveOutDel() {
		YLog.d(TAG, "onMoveOutDel..");
		touchIcon.setImageResource(audioResId);
		handler.removeCallbacks(updater);
		// The callback, if the file has data, gets -1 in place of a length, marking the take as
		// discarded.
		onStopRecord(-1);

		release();
	}

	/**
	 * 移出
	 */
	private void onMoveOut() {
		YLog.d(TAG, "onMoveOut..");
		mRecordVolume.setVisibility(View.GONE);
		imgRecordDel.setVisibility(View.VISIBLE);
		txtCancel.setText(R.string.publish_audio_cancel_tip);
	}

	/**
	 * 收回语音
	 */
	private void onMoveIn() {
		YLog.d(TAG, "onMoveIn..");
		mRecordVolume.setVisibility(View.VISIBLE);
		imgRecordDel.setVisibility(View.GONE);
		txtCancel.setText(R.string.publish_audio_tip);
	}

	/**
	 * 开始录音监听
	 */
	private void onStartRecord() {
		YLog.d(TAG, "onStartRecord.." + System.currentTimeMillis());
		// A RecordStatusCallback can veto the start by returning false; the popup and timer then
		// stay off.
		if (callback != null && callback instanceof RecordStatusCallback) {
			boolean result = ((RecordStatusCallback) callback).onRecordStart();
			if (!result) {
				return;
			}
		}

		this.touchIcon.setImageResource(audioPressedResId);
		mIndicator.setVisibility(View.VISIBLE);
		mRecordVolume.setVisibility(View.VISIBLE);
		mIndicator.setVisibility(View.VISIBLE);
		duration = 0;
		tvTime.setText("00:00");

		// Shown only here, after the recorder reports it has started, not on the press itself.
		this.popRecorde.showAtLocation(container.getRootView(), Gravity.CENTER, 0, -100);

		// First tick one second after start.
		this.handler.postDelayed(updater, 1000);
	}

	/**
	 * 录音停止监听
	 */
	private void onStopRecord(long duration) {
		handler.removeCallbacks(updater);
		isRecord = false;

		// This assumes a recorder already exists; an ACTION_UP before any accepted press goes to
		// release instead.
		if (mRecMicToMp3.isRecording()) {
			mRecMicToMp3.stop();
		}

		// Only a file that exists and is non-empty is reported, and by its name, not its path.
		if (callback != null && YFileUtils.isFileExist(recordFile) && YFileUtils.getFileSize(recordFile) > 0) {
			callback.handleRecordEnd(localName, duration);
		}
		popRecorde.dismiss();
		release();
	}

	private Runnable updater = new Runnable() {

		@Override
		public void run() {
			if (mRecMicToMp3.isRecording()) {

				// A paused recorder ends the ticking, since nothing is reposted.
				if (mRecMicToMp3.isPause()) {
					return;
				}
				duration++;

				if (tvTime != null) {
					tvTime.setText(
							String.format("%02d:%02d", duration / 60, duration % 60));
				}

				if (duration < maxRecordLength) {
					// With the default 30 s, the time turns red at 25 s; release restores the
					// normal colour.
					if (duration == maxRecordLength - 5) {
						tvTime.setTextColor(Color.RED);
					}

					handler.postDelayed(updater, 1000);
				} else {
					//录音完成监听
					onStopRecord(duration);
				}
			}
		}
	};

	private File initFile() {
		localName = YFileHelper.makeInitAudioName();
		recordFile = YFileHelper.newFileByName(localName);

		return recordFile;
	}

	/**
	 * Bars 2 to 4 appear above 20, 40 and 60; a volume of 45 shows bars 2 and 3 and hides bar 4.
	 */
	private static final int STEP_1 = 20;
	private static final int STEP_2 = 40;
	private static final int STEP_3 = 60;

	/**
	 * 显示音量
	 *
	 * @param volume
	 */
	private void onVolumeChange(int volume) {
		if (mRecMicToMp3.isRecording()) {
			if (volume > STEP_1) {
				imgRecord2.setVisibility(View.VISIBLE);
			} else {
				imgRecord2.setVisibility(View.INVISIBLE);
			}

			if (volume > STEP_2) {
				imgRecord3.setVisibility(View.VISIBLE);
			} else {
				imgRecord3.setVisibility(View.INVISIBLE);
			}

			if (volume > STEP_3) {
				imgRecord4.setVisibility(View.VISIBLE);
			} else {
				imgRecord4.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void onRecordStartError() {
		if (callback != null && callback instanceof RecordStatusCallback) {
			((RecordStatusCallback) callback).onRecordStart();
		}
	}

	static final int STATUS_CALL_BACK_VOLUME = 9;
	static final int STATUS_CALL_BACK_START_RECODER = 0;
	static final int STATUS_CALL_BACK_START_ERROR = 4;
	/**
	 * Created with no looper argument, so it runs on the thread that builds this panel, where the
	 * UI calls below belong.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STATUS_CALL_BACK_VOLUME:
					onVolumeChange(msg.arg1);
					break;
				case STATUS_CALL_BACK_START_RECODER:
					// Skips the popup if the finger was already lifted before the recorder
					// reported its start.
					if (isRecord)
						onStartRecord();
					break;
				case STATUS_CALL_BACK_START_ERROR:
					onRecordStartError();
					break;
			}
		}
	};

	/**
	 * Resets time, colour, hint text and icons to idle and stops a running recorder; it does not
	 * dismiss the popup.
	 */
	public void release() {
		if (mOnShowView != null)
			mOnShowView.showView(false);
		duration = 0;
		tvTime.setText(DateUtil.formatDurationColon(0));
		tvTime.setTextColor(mContext.getResources().getColor(R.color.color_pub_recode_time_color));

		releaseAudioUtil();
		txtCancel.setText(R.string.publish_audio_tip);
		mRecordVolume.setVisibility(View.GONE);
		touchIcon.setImageResource(audioResId);
		mIndicator.setVisibility(View.INVISIBLE);
		imgRecordDel.setVisibility(View.GONE);
		mIndicator.setVisibility(View.INVISIBLE);
		imgRecord2.setVisibility(View.INVISIBLE);
		imgRecord3.setVisibility(View.INVISIBLE);
	}


	private void releaseAudioUtil() {
		if (mRecMicToMp3 != null && mRecMicToMp3.isRecording())
			mRecMicToMp3.stop();
	}

	public void setOnShowView(RecordPanelNew.OnShowView onShowView){
		this.mOnShowView = onShowView;
	}
}
