/*
 * Plays a named audio file through Android MediaPlayer and mirrors progress onto an optional bar,
 * play/pause button and time label. startPlay prepares the player synchronously and schedules a
 * PROGRESS_UPDATE message. handleMessage then polls the player every 500 ms while isPlaying holds,
 * passing millisecond positions to doUpdateProgress. Start and finish are reported through
 * OnCallBack from the prepared and completion listeners, and completion runs stopPlay, which
 * releases the player.
 */
package com.dravivan.commonlibs.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.IOException;

public class IMPlayerWrapper extends Handler {
	private final static int PROGRESS_UPDATE = 100000;
	private String fileName;
	private long timestamp;
	private int position, beginPosition, endPosition;
	private boolean hideProgress = true;
	private MediaPlayer player;
	private boolean isPlaying;
	private ImageButton ibtnPlayPause;
	private ProgressBar seek;
	private TextView mTextView;
	private int playIconRes;
	private int pauseIconRes;
	private OnCallBack mOnCallBack;
	// 是否显示播放时长倒计时
	private boolean isOnlyShowFrame = false;

	public IMPlayerWrapper() {

	}

	public void setOnlyShowFrame(boolean isOnlyShowFrame) {
		this.isOnlyShowFrame = isOnlyShowFrame;
	}

	public void updateContent(String fileName, int position, long timestamp) {
		this.seek = null;
		this.ibtnPlayPause = null;
		this.fileName = fileName;
		this.position = position;
		this.timestamp = timestamp;

	}

	public void updateContentView(ProgressBar seek, ImageButton ibtnPlayPause,
								  boolean hideProgress, int playIcon, int pauseIcon, TextView textView) {
		this.ibtnPlayPause = ibtnPlayPause;
		this.seek = seek;
		this.hideProgress = hideProgress;
		this.playIconRes = playIcon;
		this.pauseIconRes = pauseIcon;
		this.mTextView = textView;
	}
	public void updateContentView(ProgressBar seek, ImageButton ibtnPlayPause, boolean hideProgress,
								  int playIcon, int pauseIcon){
		this.ibtnPlayPause = ibtnPlayPause;
		this.seek = seek;
		this.hideProgress = hideProgress;
		this.playIconRes = playIcon;
		this.pauseIconRes = pauseIcon;
	}
	public boolean sameFile(String fileName) {
		return fileName==null?false:fileName.equals(this.fileName);
	}

	public boolean sameTimestamp(long timestamp) {
		return this.timestamp == timestamp;
	}

	public boolean isPlaying(String fileName) {
		return sameFile(fileName) ? isPlaying : false;
	}

	/**
	 * Any earlier player is released first. If setDataSource or prepare throws an IOException, the
	 * error is printed and isPlaying stays false.
	 */
	public void startPlay() {
		stopPlay();
		try {
			player = new MediaPlayer();
			player.setDataSource(YFileHelper.getPathByName(fileName));
			// The first poll is queued before prepare, so it fires 500 ms after this call;
			// playback itself begins in onPrepared.
			sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
			player.setOnPreparedListener(mOnpreparedListener);
			player.setOnCompletionListener(mOnCompletionListener);
			player.prepare();
			isPlaying = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopPlay() {
		removeMessages(PROGRESS_UPDATE);
		if (player != null) {
			// Runs one update at position 0 while isPlaying is still true, so the bar and label
			// show the start before the player goes. The lines below then hide the bar and restore
			// the play icon.
			doUpdateProgress(0, player.getDuration());
			player.stop();
			player.release();
			player = null;
		}
		isPlaying = false;
		if (seek != null) {
			seek.setProgress(0);
			if (hideProgress) {
				seek.setVisibility(View.GONE);
			}
		}
		if (ibtnPlayPause != null)
			ibtnPlayPause.setImageResource(playIconRes);
	}

	public void updatePosition(int beginPosition, int endPosition) {
		this.beginPosition = beginPosition;
		this.endPosition = endPosition;

	}

	/**
	 * Always in range while the bar is shown. Otherwise position must lie within the inclusive
	 * bounds from updatePosition, and all three values default to 0.
	 */
	private boolean isInRange() {
		return !hideProgress ? true
				: position >= beginPosition && position <= endPosition;
	}

	public void setOnCallBack(OnCallBack onCallBack) {
		this.mOnCallBack = onCallBack;
	}

	private void doUpdateProgress(int curFrame, int totalFrame) {
		YLog.d("curFrame=" + curFrame + "totalFrame =" + totalFrame);
		if (curFrame == totalFrame) {
			isPlaying = false;
		}

		if (isInRange()) {
			if (!isPlaying) {
				if (seek != null) {
					if (hideProgress) {
						seek.setVisibility(View.GONE);
					}
					seek.setProgress(0);
				}
				if (mTextView != null) {
					if (!isOnlyShowFrame) {
						mTextView.setText(DateUtil.format(curFrame, "mm:ss") + "-" + DateUtil.format(totalFrame, "mm:ss"));
					} else {
						mTextView.setText(DateUtil.format(totalFrame, "ss") + "s");
					}
				}
				if (ibtnPlayPause != null) {
					ibtnPlayPause.setImageResource(playIconRes);
				}

			} else {
				if (seek != null) {
					seek.setVisibility(View.VISIBLE);
					// Integer percentage of milliseconds, e.g. 30000 of 120000 gives 25.
					seek.setProgress(curFrame * 100 / totalFrame);
				}
				if (mTextView != null) {
					if (!isOnlyShowFrame) {
						mTextView.setText(DateUtil.format(curFrame, "mm:ss") + "-" + DateUtil.format(totalFrame, "mm:ss"));
					} else {
						// Time left, e.g. 10000 - 3500 = 6500, formatted with the ss pattern and
						// an s suffix.
						int i = totalFrame - curFrame;
						YLog.d("i" + i);
						mTextView.setText(DateUtil.format(i, "ss") + "s");
					}
				}
				if (ibtnPlayPause != null) {
					ibtnPlayPause.setImageResource(pauseIconRes);
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PROGRESS_UPDATE) {
			// Reads the live player, so this message must not arrive after player is nulled;
			// stopPlay removes pending polls before releasing it.
			doUpdateProgress(player.getCurrentPosition(), player.getDuration());
			// Polling ends once a position equal to the duration clears isPlaying.
			if (isPlaying)
				sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
		}
		super.handleMessage(msg);
	}

	public void release() {
		stopPlay();
		this.seek = null;
		this.fileName = null;
	}

	public interface OnCallBack {
		public void onPlayStart();

		public void onPlayFinsh();
	}

	MediaPlayer.OnPreparedListener mOnpreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mOnCallBack != null)
				mOnCallBack.onPlayStart();
			// Playback starts only once preparation completes, after onPlayStart has run.
			mp.start();
		}
	};
	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mOnCallBack != null)
				mOnCallBack.onPlayFinsh();
			// Runs after onPlayFinsh; it removes pending polls and releases the player.
			stopPlay();
		}
	};
}
