/*
 * Plays one audio file for a list row and keeps that row's progress bar, play/pause button and
 * time text in step with playback. Callers first set the content with updateContent and the views
 * with updateContentView, then call startPlay. The Player reports frames through
 * onProgressCallback, which posts a message so that doUpdateProgress runs on this Handler's
 * thread. Views are not held; each time they are looked up under rootView by the tag playId, so a
 * recycled row that now carries another tag is not found and its update is skipped. stopPlay and
 * release reset both the player and the row.
 */
package com.dravivan.commonlibs.baseui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.audio.Player;
import com.dravivan.commonlibs.audio.PlayerCallback;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

public class AdapterPlayerWrapper extends Handler implements PlayerCallback {

    /**
     * Non-null only between startPlay and the next stopPlay; stopPlay clears it, so a second stop
     * does nothing to the player.
     */
    private Player player;
    private String fileName;
    private String playId;
    /**
     * Set by startPlay, and cleared by stopPlay or by doUpdateProgress when the last frame
     * arrives.
     */
    private boolean isPlaying;
    /**
     * Index of the item being played; isInRange compares it with beginPosition..endPosition, both
     * ends included.
     */
    private int position;
    private int beginPosition;
    private int endPosition;
    /**
     * When true, the bar is hidden whenever playback is not running and is only touched while the
     * item is inside the visible range.
     */
    private boolean hideProgress = true;
    private int playIconRes;
    private int pauseIconRes;
    private int playBtnResId;
    private int seekResId;
    private int txtResId;
    private String timestamp;
    private View rootView;

    /**
     * 更新内容
     *
     * @param fileName 文件名
     */
    public void updateContent(String fileName, int position, String timestamp, String playId) {
        // Only stores values and does not stop current playback; the view lookups use playId, so
        // call stopPlay before changing playId if the old row's UI must be reset.
        this.fileName = fileName;
        this.position = position;
        this.timestamp = timestamp;
        this.playId = playId;
    }

    /**
     * 更新内容显示参数
     * @param seekResId 进度条控件id
     * @param playBtnResId 播放暂停按钮控件id
     * @param hideProgress true 进度条控件 默认隐藏
     * @param playIconRes 播放按钮资源id
     * @param pauseIconRes 暂停按钮资源id
     * @param txtResId
     * @param rootView
     */
    public void updateContentView(int seekResId, int playBtnResId, boolean hideProgress,
                                  int playIconRes, int pauseIconRes,int txtResId,View rootView) {
        this.hideProgress = hideProgress;
        this.playIconRes = playIconRes;
        this.pauseIconRes = pauseIconRes;
        this.seekResId=seekResId;
        this.playBtnResId=playBtnResId;
        this.txtResId=txtResId;
        this.rootView=rootView;
    }

    /**
     * 判断文件名 是否相同
     *
     * @param fileName
     * @return
     */
    public boolean sameFile(String fileName) {
        // A null argument gives false, and after release has cleared fileName every call gives
        // false.
        return fileName != null && fileName.equals(this.fileName);
    }

    /**
     * 判断timestamp 相同
     *
     * @param timestamp
     * @return
     */
    public boolean sameTimestamp(String timestamp) {
        return timestamp != null && timestamp.equals(this.timestamp);
    }
    /**
     * 是否播在放
     *
     * @return
     */
    public boolean isPlaying(String playId) {

        // Reports the flag only for the matching playId, so any other row asking with its own id
        // gets false.
        return (this.playId != null && this.playId.equals(playId)) ? isPlaying : false;
    }

    /**
     * 播放
     */
    public void startPlay() {
        // Stopping first discards any earlier player and resets the row before a new player is
        // made, so one wrapper never runs two players.
        stopPlay();
        player = new Player(0);
        // Registers this object so that frame updates come back through onProgressCallback.
        player.setProgressCallback(this);
        player.startPlay(YFileHelper.getFileByName(fileName));
        isPlaying = true;
    }

    /***
     * 停止播放
     */
    public void stopPlay() {
        if (player != null) {
            player.stopPlay();
            player = null;
        }

        isPlaying = false;

        // Resets the row found by the current playId: progress back to 0, bar hidden when
        // hideProgress, button back to playIconRes.
        ProgressBar seek = getSeekBar();
        if (seek != null) {
            seek.setProgress(0);
            if (hideProgress) {
                seek.setVisibility(View.GONE);
            }
        }
        ImageButton ibtnPlayPause = getPlayButton();
        if (ibtnPlayPause != null) {
            ibtnPlayPause.setImageResource(playIconRes);
        }
    }

    /***
     * 更新显示范围==可视区间
     *
     * @param beginPosition
     * @param endPosition
     */
    public void updatePosition(int beginPosition, int endPosition) {
        this.beginPosition = beginPosition;
        this.endPosition = endPosition;
    }

    /**
     * 当前item是否在可视区间内
     *
     * @return
     */
    private boolean isInRange() {
        // With hideProgress false every item counts as in range; otherwise position must lie
        // inside the range, e.g. position 7 with range 3..9 is in, and 10 is out.
        return !hideProgress
                || (position >= beginPosition && position <= endPosition);
    }

    /***
     * 更新进度条
     *
     * @param curFrame
     * @param totalFrame
     */
    private void doUpdateProgress(int curFrame, int totalFrame) {
        // Reaching the last frame marks playback finished so the stopped state is drawn below;
        // with both values 0 this also keeps the division in the playing branch from running.
        if (curFrame == totalFrame) {
            isPlaying = false;
        }

        if (isInRange()) {
            ProgressBar seek = getSeekBar();
            if (seek != null) {
                if (!isPlaying) {
                    if (hideProgress) {
                        seek.setVisibility(View.GONE);
                    }
                    seek.setProgress(0);
                    TextView mTextView=getTextView();
                    if(mTextView!=null)
                    {
                        // The Java literal "\\" is a single backslash, so the text is 00:00, a
                        // backslash, then totalFrame times 20 formatted by DateUtil as mm:ss.
                        mTextView.setText("00:00\\" + DateUtil.format(
                                totalFrame * 20, "mm:ss"));
                    }
                    ImageButton ibtnPlayPause = getPlayButton();
                    if (ibtnPlayPause != null) {
                        ibtnPlayPause.setImageResource(playIconRes);
                    }
                } else {
                    seek.setVisibility(View.VISIBLE);
                    // Integer percentage, e.g. frame 30 of 120 gives 3000 / 120 = 25.
                    seek.setProgress(curFrame * 100 / totalFrame);
                    TextView mTextView=getTextView();
                    if(mTextView!=null)
                    {
                        mTextView.setText(DateUtil.format(curFrame * 20,"mm:ss") + "\\"
                                + DateUtil.format(totalFrame * 20, "mm:ss"));
                    }
                    ImageButton ibtnPlayPause = getPlayButton();
                    if (ibtnPlayPause != null) {
                        ibtnPlayPause.setImageResource(pauseIconRes);
                    }
                }
            }
        }
    }

    /***
     * 获取进度条对象
     *
     * @return
     */
    private ProgressBar getSeekBar() {
        if (rootView != null) {
            // Looking the row up by its tag on each call means a row recycled for another id is
            // left alone.
            View audioPan = rootView
                    .findViewWithTag(playId);
            if (audioPan != null) {
                return (ProgressBar) audioPan.findViewById(seekResId);
            }
        }
        return null;
    }

    /***
     * 获取播放按钮对象
     *
     * @return
     */
    private ImageButton getPlayButton() {
        if (rootView != null) {
            View audioPan = rootView
                    .findViewWithTag(playId);
            if (audioPan != null) {
                return (ImageButton) audioPan.findViewById(playBtnResId);
            }
        }
        return null;
    }


    private TextView getTextView()
    {
        if (rootView != null) {
            View audioPan = rootView
                    .findViewWithTag(playId);
            if (audioPan != null) {
                return (TextView) audioPan.findViewById(txtResId);
            }
        }
        return null;
    }

    @Override
    public void onProgressCallback(int curFrame, int totalFrame) {
        // Posts message 100000 with the frames in arg1 and arg2, so the view work happens in
        // handleMessage on the handler's thread, not on the caller's thread.
        obtainMessage(100000, curFrame, totalFrame).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the progress code is handled here; other messages go straight to the base handler.
        if (msg.what == 100000) {
            doUpdateProgress(msg.arg1, msg.arg2);
        }
        super.handleMessage(msg);
    }

    public void release() {
        stopPlay();
        // With the file name cleared, sameFile returns false and the wrapper no longer matches any
        // row.
        fileName = null;
    }
}
