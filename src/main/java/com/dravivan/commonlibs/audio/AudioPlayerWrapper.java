/*
 * Wraps a Player that plays one named audio clip at a time, and mirrors its state onto optional
 * views: a progress bar, a play/pause button, a time label and a VolumeView. The Player reports
 * frames through onProgressCallback, which posts them to this Handler so that doUpdateProgress
 * changes the views on the handler's thread. Volume reports take a similar route through
 * uiUpdatehandler. The fileName and timestamp pair identifies the current clip, and playAudio uses
 * it to decide whether to toggle or to switch clips. Bind views with updateContentView after
 * calling updateContent, because updateContent drops the bound bar and button.
 */
package com.dravivan.commonlibs.audio;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

/**
 * 支持将播放音量返回
 * <p/>
 * 播放音频封装类
 */
public class AudioPlayerWrapper extends Handler implements PlayerCallback {
    private String fileName;
    private long timestamp;
    @Deprecated
    private int position;
    @Deprecated
    private int beginPosition;
    @Deprecated
    private int endPosition;
    private boolean isHideProgress = true;
    private boolean isSet = false;
    private Player player;
    private boolean isPlaying;
    private ImageButton ibtnPlayPause;
    private ProgressBar seek;
    private TextView mTextView;
    private int playIconRes;
    private int pauseIconRes;
    private VolumeView mVolumeView;
    /**
     * Default volume listener used by the deprecated startPlay. It truncates the gain to an int in
     * arg1 (37.8 becomes 37) and boxes the raw value into obj for uiUpdatehandler.
     */
    private PlayVolumeCallBack mPlayVolumeCallBack = new PlayVolumeCallBack() {
        @Override
        public void onVolumeChange(double gainProgress, float rawProgress) {

            Message message = uiUpdatehandler.obtainMessage();
            message.arg1 = (int) gainProgress;
            message.obj = rawProgress;
            message.sendToTarget();
        }
    };
    /**
     * Applies volume updates on the thread this Handler was created on. A negative gain or an
     * out-of-range item clears the VolumeView instead of drawing it.
     */
    private Handler uiUpdatehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int volGain = msg.arg1;
            float volRawValue = (float) msg.obj;

            if (!isInRange()) {
                clearVolumeView();
            } else if (volGain < 0) {
                clearVolumeView();
            } else {
                updateVolumeView(volGain, volRawValue);
            }

        }
    };

    public AudioPlayerWrapper() {
    }

    @Deprecated
    public void updateContent(String fileName, int position,long timestamp) {
        this.seek = null;
        this.ibtnPlayPause = null;
        this.fileName = fileName;
        this.position = position;
        this.timestamp=timestamp;

    }

    /**
     * Changes the clip identity without touching the player. The bar and button are nulled so that
     * views bound to the previous clip are not updated for this one.
     */
    public void updateContent(String fileName,long timestamp) {
        this.seek = null;
        this.ibtnPlayPause = null;
        this.fileName = fileName;
        this.timestamp=timestamp;

    }

    public String getFileName() {
        return fileName;
    }

    public void updateContentView(ProgressBar seek, ImageButton ibtnPlayPause,
                                  boolean isHideProgress, int playIcon, int pauseIcon, TextView textView) {
        this.ibtnPlayPause = ibtnPlayPause;
        this.seek = seek;
        this.isHideProgress = isHideProgress;
        this.playIconRes = playIcon;
        this.pauseIconRes = pauseIcon;
        this.mTextView = textView;
    }

    public void updateContentView(ProgressBar seek, ImageButton ibtnPlayPause,
                                  boolean isHideProgress, int playIcon, int pauseIcon) {
        this.ibtnPlayPause = ibtnPlayPause;
        this.seek = seek;
        this.isHideProgress = isHideProgress;
        this.playIconRes = playIcon;
        this.pauseIconRes = pauseIcon;
    }

    /**
     * Binding only a VolumeView drops seek and forces isHideProgress on, so isInRange then depends
     * on the deprecated position fields.
     */
    public void updateContentView(VolumeView volumeView) {
        this.seek = null;
        this.isHideProgress = true;
        this.mVolumeView = volumeView;
    }

    public boolean isSameFile(String fileName) {
        // A null name never matches, even when no file has been set yet.
        return fileName==null?false:fileName.equals(this.fileName);
    }
    public boolean isSameTime(long timestamp){
        return this.timestamp==timestamp;
    }
    public boolean isPlaying(String fileName) {
        return isSameFile(fileName) ? isPlaying : false;
    }

    @Deprecated
    public void startPlay() {
        // Stops and drops any earlier Player and resets the views first, so each wrapper holds at
        // most one Player.
        stopPlay();
        player = new Player(0);
        player.setPlayVolumeCallBack(mPlayVolumeCallBack);
        // isSet lets the first playing progress update switch the button to the pause icon and
        // start its animation once per start.
        isSet = true;
        player.setProgressCallback(this);
        player.startPlay(YFileHelper.getFileByName(fileName));
        isPlaying = true;

    }

    /**
     * Works like the deprecated startPlay, except that the caller's volume callback goes straight
     * to the Player. uiUpdatehandler and mVolumeView are not fed unless the caller forwards to
     * them.
     */
    public void startPlay(PlayVolumeCallBack playVolumeCallBack) {
        stopPlay();
        player = new Player(0);
        player.setPlayVolumeCallBack(playVolumeCallBack);
        isSet = true;
        player.setProgressCallback(this);
        player.startPlay(YFileHelper.getFileByName(fileName));
        isPlaying = true;
    }

    /**
     * Works with no player. It resets the bar to 0, the button to the play icon and the VolumeView
     * to zero.
     */
    public void stopPlay() {
        if (player != null) {
            player.stopPlay();
            player = null;
        }
        isPlaying = false;
        if (seek != null) {
            seek.setProgress(0);
            if (isHideProgress) {
                seek.setVisibility(View.GONE);
            }
        }
        if (ibtnPlayPause != null) {
            ibtnPlayPause.setImageResource(playIconRes);
        }
        clearVolumeView();
    }

    /**
     * 更新播放音量view
     *
     * @param volGain    整形音量
     * @param volRawValue 播放进度
     */
    public void updateVolumeView(int volGain, float volRawValue) {
        if (mVolumeView != null) {
            mVolumeView.setVolumeAndProgress(volGain, volRawValue);
        }
    }

    public void clearVolumeView() {
        if (mVolumeView != null) {
            mVolumeView.setVolumeAndProgress(0, 0);
        }
    }


    @Deprecated
    public void updatePosition(int beginPosition, int endPosition) {
        this.beginPosition = beginPosition;
        this.endPosition = endPosition;

    }

    @Deprecated
    private boolean isInRange() {
        // When progress is shown, the item counts as in range. Otherwise position is checked
        // against inclusive bounds. All three fields default to 0, so the check passes (0 >= 0 and
        // 0 <= 0) until updatePosition or the deprecated updateContent sets them.
        return !isHideProgress ? true
                : position >= beginPosition && position <= endPosition;
    }

    private void doUpdateProgress(int curFrame, int totalFrame) {
        // Reaching the last frame marks playback finished, which sends the in-range branch below
        // into stopPlay. A report of 0 of 0 frames also lands here, so the percentage division
        // further down is not reached for it.
        if (curFrame == totalFrame) {
            isPlaying = false;
            clearVolumeView();
        }

        if (isInRange()) {
            if (!isPlaying) {
                // stopPlay releases the Player and clears the volume view. The lines after it
                // repeat part of that reset and then show the full length.
                stopPlay();
                if (seek != null) {
                    if (isHideProgress) {
                        seek.setVisibility(View.GONE);
                    }
                    seek.setProgress(0);
                }
                if (mTextView != null) {
                    // Frame counts are multiplied by 20 before formatting, so 150 total frames
                    // become 3000. The Java string "\\" puts a single backslash between the two
                    // times.
                    mTextView.setText("00:00" + "\\" + DateUtil.format(totalFrame * 20, "mm:ss"));
                }
                if (ibtnPlayPause != null) {
                    ibtnPlayPause.setImageResource(playIconRes);
                }

            } else {
                if (seek != null) {
                    seek.setVisibility(View.VISIBLE);
                    // Integer percentage, e.g. 75 of 300 frames gives 25.
                    seek.setProgress(curFrame * 100 / totalFrame);
                }
                if (mTextView != null) {
                    mTextView.setText(DateUtil.format(curFrame * 20, "mm:ss") + "\\" + DateUtil.format(totalFrame * 20, "mm:ss"));
                }
                if (ibtnPlayPause != null && isSet) {
                    ibtnPlayPause.setImageResource(pauseIconRes);
                    isSet = false;
                    if (ibtnPlayPause.getDrawable() instanceof AnimationDrawable) {
                        final AnimationDrawable animationDrawable = (AnimationDrawable) ibtnPlayPause.getDrawable();
                        // Posted to the button's queue so the animation starts in a later pass,
                        // after the new pause drawable has been applied.
                        ibtnPlayPause.post(new Runnable() {
                            @Override
                            public void run() {
                                animationDrawable.start();
                            }
                        });
                    }

                }
            }
        }
    }

    @Override
    public void onProgressCallback(int curFrame, int totalFrame) {
        // Carries both frame numbers in arg1 and arg2 under the code 100000, which handleMessage
        // checks for.
        Message.obtain(this, 100000, curFrame, totalFrame).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100000) {
            doUpdateProgress(msg.arg1, msg.arg2);
        }
        super.handleMessage(msg);
    }

    public void release() {
        stopPlay();
        // Drops pending volume messages so none reach the VolumeView after release.
        uiUpdatehandler.removeCallbacksAndMessages(null);
        this.seek = null;
        this.fileName = null;
    }

    public void playAudio(String url, long messageTime, PlayVolumeCallBack playVolumeCallBack) {
        // The same url with the same message time toggles playback; any other pair replaces the
        // clip and starts it. ProductConfig.isGreenUI picks the start variant: the caller's volume
        // callback when true, otherwise the internal route to the VolumeView.
        if (this.isSameFile(url) && this.isSameTime(messageTime)) {
            if (this.isPlaying(url)) {
                this.stopPlay();
            } else {
                if (ProductConfig.isGreenUI()) {
                    this.startPlay(playVolumeCallBack);
                } else {
                    this.startPlay();
                }

            }
        } else {
            this.updateContent(url,messageTime);
            if (ProductConfig.isGreenUI()) {
                this.startPlay(playVolumeCallBack);
            } else {
                this.startPlay();
            }
        }

    }
}
