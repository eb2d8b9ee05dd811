/*
 * Drives a press-and-hold voice recorder: pressing the icon starts a Recorder writing to a newly
 * named file and shows a popup with a timer and volume bars, and lifting stops it and hands the
 * file name and elapsed seconds to the callback. A one-second updater runnable counts the
 * duration, turns the timer red five seconds before the limit and stops on its own at
 * maxRecordLength. Volume readings arrive as handler messages whose what value decides how many
 * bars show. Sliding above the icon switches to a cancel prompt, and lifting there stops with a
 * duration of -1. Every stop path runs stopRecord and then release, which resets the views and
 * drops the Recorder.
 */
package com.dravivan.commonlibs.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;

/**
 * @类描述 : 录音
 */
public class RecorderPanel {

	private static final String TAG = RecorderPanel.class.getSimpleName();

	/**
	 * Volume thresholds for bars 2, 3 and 4; a reading of 62 is above 50 and 60 but not 65, so
	 * bars 2 and 3 show and bar 4 hides.
	 */
	private static final int STEP_1 = 50;

	private static final int STEP_2 = 60;
	private static final int STEP_3 = 65;

	private TextView tvTime;

	/**
	 * Counted in seconds, because the updater adds one to duration per run and reposts itself
	 * every 1000 ms.
	 */
	private int maxRecordLength = 30;
	private int audioResId;
	private int audioPressedResId;

	protected static final long DEFAULT_MAX_RECORD_LENGTH = 30; // 默认最大录音时长

	private ImageView imgRecord1;
	private ImageView imgRecord2;
	private ImageView imgRecord3;
	private ImageView imgRecord4;

	private LinearLayout mRecordVolume;
	private ImageView imgRecordDel;
	private TextView txtCancel;
	private LinearLayout mIndicator;

	private Handler handler = new Handler();
	private long duration = 0;

	private View container;
	private PopupWindow popRecorde;
	private File recordFile = null;

	private Recorder recorder;
	private Context mContext;
	private String localName;
	private RecordCallback callback;

	private ImageButton touchIcon;
	/**
	 * The first run comes one second after beginRecord. A missing or empty file at that point is
	 * taken as a permission problem: stopRecord(0) skips the callback because the file is empty,
	 * and a dialog is shown. With a limit of 30, the timer turns red at 25 and the run at 30 stops
	 * instead of reposting.
	 */
	private Runnable updater = new Runnable() {
		public void run() {
			if (!YFileUtils.isFileExist(recordFile) || YFileUtils.getFileSize(recordFile) <= 0) { // 未录音时，提示权限问题
				touchIcon.setImageResource(audioResId);
				stopRecord(0);
				new DialogHelper()
						.showAlertConfirmTip(mContext, mContext.getString(R.string.check_voice_record_permission), null);
				return;
			} else {
				duration++;
				if (tvTime != null) {
					tvTime.setText(DateUtil.formatDurationColon(duration));
				}
				if (duration < maxRecordLength) {
					// An equality test, so the colour is set once, on the single tick that reaches
					// limit minus 5.
					if (duration == maxRecordLength - 5) {
						tvTime.setTextColor(Color.RED);
					}
					handler.postDelayed(this, 1000);
				} else {
					onStopRecord();
				}
			}
		}
	};

	/**
	 * Built without an explicit Looper, so messages run on the thread that created the panel. The
	 * what field carries the volume.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int v = msg.what;
			YLog.d(TAG, "v==" + v);
			if (v > STEP_1) {
				imgRecord2.setVisibility(View.VISIBLE);
			} else {
				imgRecord2.setVisibility(View.INVISIBLE);
			}

			if (v > STEP_2) {
				imgRecord3.setVisibility(View.VISIBLE);
			} else {
				imgRecord3.setVisibility(View.INVISIBLE);
			}
			if (v > STEP_3) {
				imgRecord4.setVisibility(View.VISIBLE);
			} else {
				imgRecord4.setVisibility(View.INVISIBLE);
			}
		}

	};

	private Recorder.RecordVolumeCallBack mRecordVolumeCallBack = new Recorder.RecordVolumeCallBack() {
		@Override
		public void onVolumeChange(double volume) {
			// The volume is truncated to an int so it fits in the what field; 64.9 becomes 64.
			uiUpdateHandler.sendEmptyMessage((int) volume);
		}
	};

	private AudioPlayerWrapper mPlayWrapper;

	/**
	 * The container must hold every view id looked up below. The popup wraps it, is not focusable,
	 * and takes the full width.
	 */
	public RecorderPanel(Context context, View container, TextView tvTime, ImageButton touchIcon, int audioResId,
			int resPress) {
		this.mContext = context;
		popRecorde = new PopupWindow(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		this.container = container;
		this.tvTime = tvTime;
		this.touchIcon = touchIcon;
		this.audioResId = audioResId;
		this.audioPressedResId = resPress;
		mIndicator = (LinearLayout) container.findViewById(R.id.record_indicator);
		imgRecord1 = (ImageView) container.findViewById(R.id.record_volume1);
		imgRecord2 = (ImageView) container.findViewById(R.id.record_volume2);
		imgRecord3 = (ImageView) container.findViewById(R.id.record_volume3);
		imgRecord4 = (ImageView) container.findViewById(R.id.record_volume4);
		imgRecordDel = (ImageView) container.findViewById(R.id.record_del);
		mRecordVolume = (LinearLayout) container.findViewById(R.id.record_volume);
		txtCancel = (TextView) container.findViewById(R.id.txt_cacel);
		setTouchListener();
	}

	/**
	 * Same setup, but the given player is also stopped on every touch event.
	 */
	public RecorderPanel(Context context, View container, TextView tvTime, ImageButton touchIcon, int audioResId,
			int resPress, AudioPlayerWrapper playWrapper) {
		this.mContext = context;
		this.mPlayWrapper = playWrapper;
		popRecorde = new PopupWindow(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		this.container = container;
		this.tvTime = tvTime;
		this.touchIcon = touchIcon;
		this.audioResId = audioResId;
		this.audioPressedResId = resPress;
		mIndicator = (LinearLayout) container.findViewById(R.id.record_indicator);
		imgRecord1 = (ImageView) container.findViewById(R.id.record_volume1);
		imgRecord2 = (ImageView) container.findViewById(R.id.record_volume2);
		imgRecord3 = (ImageView) container.findViewById(R.id.record_volume3);
		imgRecord4 = (ImageView) container.findViewById(R.id.record_volume4);
		imgRecordDel = (ImageView) container.findViewById(R.id.record_del);
		mRecordVolume = (LinearLayout) container.findViewById(R.id.record_volume);
		txtCancel = (TextView) container.findViewById(R.id.txt_cacel);
		setTouchListener();
	}

	public void setCallback(RecordCallback callback) {
		this.callback = callback;
	}

	public void setMaxRecordLength(int maxRecordLength) {
		this.maxRecordLength = maxRecordLength;
	}

	private void setTouchListener() {
		touchIcon.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Runs for each touch event, moves included, not only the first press.
				if (mPlayWrapper != null) {
					mPlayWrapper.stopPlay();
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					onStartRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The y value is relative to the icon, so a negative value means the finger is
					// above its top edge, which counts as the cancel zone.
					if (event.getY() < 0) {
						onMoveOutDel();
					} else {
						onStopRecord();
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Only a live recording is cancelled; a cancel after a failed or auto-stopped
					// start does nothing here.
					if (recorder != null) {
						onMoveOutDel();
					}
				} else {
					if (event.getY() < 0) {
						onMoveOut();
					} else if (event.getY() > 0) {
						onMoveIn();
					}
				}

				// Returning false lets the button's own touch handling run as well.
				return false;
			}

		});
	}

	private void onStartRecord() {
		YLog.d(TAG, "onStartRecord..");
		if (callback != null) {
			if (callback instanceof RecordStatusCallback) {
				// A RecordStatusCallback can refuse the start by returning false, before any view
				// changes.
				boolean hasPermission = ((RecordStatusCallback) callback).onRecordStart();
				if (!hasPermission) {
					return;
				}
			}
		}
		touchIcon.setImageResource(audioPressedResId);
		mIndicator.setVisibility(View.VISIBLE);
		mRecordVolume.setVisibility(View.VISIBLE);
		beginRecord();
	}

	private void onMoveOut() {
		YLog.d(TAG, "onMoveOut..");
		mRecordVolume.setVisibility(View.GONE);
		imgRecordDel.setVisibility(View.VISIBLE);
		txtCancel.setText(R.string.publish_audio_cancel_tip);
	}

	private void onMoveIn() {
		YLog.d(TAG, "onMoveIn..");
		mRecordVolume.setVisibility(View.VISIBLE);
		imgRecordDel.setVisibility(View.GONE);
		txtCancel.setText(R.string.publish_audio_tip);
	}

	private void onMoveOutDel() {
		YLog.d(TAG, "onMoveOutDel..");
		touchIcon.setImageResource(audioResId);
		handler.removeCallbacks(updater);
		// The cancel path passes -1, but the callback still receives the name and -1 when the file
		// has content.
		stopRecord(-1);
		release();
	}

	/**
	 * Synchronized, and the null check turns a second call into a no-op, for example a finger lift
	 * after the updater has already stopped at the limit.
	 */
	private synchronized void onStopRecord() {
		if (recorder != null) {
			YLog.d(TAG, "onStopRecord..");
			touchIcon.setImageResource(audioResId);
			handler.removeCallbacks(updater);
			stopRecord(duration);
			release();
		}
	}

	private void beginRecord() {
		// An existing Recorder is reused, so a second start without a stop restarts it on the new
		// file.
		if (recorder == null) {
			recorder = new Recorder();
		}
		// On failure the popup is not shown and no tick is scheduled, so only the icon and the
		// dialog change.
		boolean startSuccess = recorder.startRecord(initFile());
		if (!startSuccess) {
			touchIcon.setImageResource(audioResId);
			new DialogHelper()
					.showAlertConfirmTip(mContext, mContext.getString(R.string.check_voice_record_permission), null);
			return; // 录音启动失败，可能存在权限问题...
		} else {
			recorder.setRecordVolumeCallBack(mRecordVolumeCallBack);
			mIndicator.setVisibility(View.VISIBLE);
			duration = 0;
			tvTime.setText(DateUtil.formatDurationColon(duration));
			// The popup is centred on the root view and shifted 100 pixels up.
			popRecorde.showAtLocation(container.getRootView(), Gravity.CENTER, 0, -100);
			handler.postDelayed(updater, 1000);
		}
	}

	private File initFile() {
		// A fresh name for each recording. The callback gets this name, not the File.
		localName = YFileHelper.makeInitAudioName();
		recordFile = YFileHelper.newFileByName(localName);
		return recordFile;
	}

	private void stopRecord(long dur) {
		// The recorder is stopped before the size check, so the size is read after recording has
		// ended.
		releaseAudioUtil();
		handler.removeCallbacks(updater);
		if (callback != null && YFileUtils.isFileExist(recordFile) && YFileUtils.getFileSize(recordFile) > 0) {
			callback.handleRecordEnd(localName, dur);
		}
		// Dismissed in every case, whether or not the callback ran.
		popRecorde.dismiss();
	}

	/**
	 * Public reset of the timer text, colour, prompt and indicators. It neither dismisses the
	 * popup nor removes the updater; stopRecord does those.
	 */
	public void release() {
		duration = 0;
		tvTime.setText(DateUtil.formatDurationColon(0));
		tvTime.setTextColor(mContext.getResources().getColor(R.color.color_pub_recode_time_color));
		releaseAudioUtil();
		txtCancel.setText(R.string.publish_audio_tip);
		mRecordVolume.setVisibility(View.GONE);
		mIndicator.setVisibility(View.INVISIBLE);
		imgRecordDel.setVisibility(View.GONE);
		mIndicator.setVisibility(View.INVISIBLE);
		imgRecord2.setVisibility(View.INVISIBLE);
		imgRecord3.setVisibility(View.INVISIBLE);
	}

	private void releaseAudioUtil() {
		if (recorder != null) {
			recorder.stopRecord();
			// Clearing the field is what the null checks in onStopRecord and beginRecord rely on.
			recorder = null;
		}
	}

}
