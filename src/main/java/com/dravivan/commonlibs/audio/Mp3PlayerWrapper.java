/*
 * Plays a list of audio file ids through one shared MediaPlayer and keeps a caller's seek bar,
 * time labels and play icon in step with it. Callers set the list with setPlayList, bind the views
 * and the current index with upDateControlView, then call startPlay. Each id plays from a local
 * file when YFileHelper has one, else it streams from OkHttpUtils.getAudioUrl plus the id. While
 * playing, a PROGRESS_UPDATE message re-sends itself every 500 ms through this Handler to refresh
 * the views. Completion moves to the next index or wraps to 0, and PlayMusicListen hears each
 * automatic or manual track change before it starts.
 */
package com.dravivan.commonlibs.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 描述: mp3播放单例
 */
public class Mp3PlayerWrapper extends Handler {

    /**
     * Lazily created by getMp3PlayerWrapper. As a Handler it delivers PROGRESS_UPDATE on the
     * Looper of the thread that made the first call.
     */
    private static Mp3PlayerWrapper instance;
    /**
     * Message code for the 500 ms progress tick handled in handleMessage.
     */
    private static final int PROGRESS_UPDATE = 100000;
    private MediaPlayer player;
    private SeekBar mSeek;
    private TextView mTvPro;
    private TextView mTvDuration;
    private ImageView mIvPlay;
    private ImageView mIvLast;
    private ImageView mIvNext;
    /**
     * Set when playOnClick pauses. While it is true and a player exists, startPlay returns at
     * once, so resuming has to go through playOnClick.
     */
    private boolean isSuspend = false;
    /**
     * Index into mPlayList of the current track. It is -1 before any track, so isContinuePlay
     * treats index 0 as the next one.
     */
    private int mCurrentposition = -1;
    private ArrayList<String> mPlayList;
    private PlayMusicListen mPlayMusicListen;

    private Mp3PlayerWrapper() {

    }

    /**
     * 获取单例实例
     *
     * @return
     */
    public synchronized static Mp3PlayerWrapper getMp3PlayerWrapper() {
        // Synchronized so two threads cannot each create an instance.
        if (instance == null) {
            instance = new Mp3PlayerWrapper();
        }
        return instance;
    }


    /**
     * 更新view控件
     *
     * @param mSeek
     * @param mTvPro
     * @param mTvDuration
     * @param mIvLast
     * @param mIvNext
     * @param mIvPlay
     */
    public void upDateControlView(SeekBar mSeek, TextView mTvPro, TextView mTvDuration, ImageView mIvLast, ImageView mIvNext, ImageView mIvPlay, int position) {
        // Views are only referenced here, and release() drops them.
        this.mSeek = mSeek;
        this.mTvPro = mTvPro;
        this.mTvDuration = mTvDuration;
        this.mIvLast = mIvLast;
        this.mIvNext = mIvNext;
        this.mIvPlay = mIvPlay;
        // The position replaces the current index without starting playback. If the next startPlay
        // uses this same index while the player is playing, it only re-binds the views.
        this.mCurrentposition = position;
    }

    /**
     * 开始播放音乐
     */
    @DebugLog
    public void startPlay(int index) {
        // Returns before touching the player when there is no network, even if the track is stored
        // locally.
        if (!DeviceHelper.isNetConnect(YueyunClient.getAppContext())) {
            return;
        }

        if (isSuspend && player != null) {
            return;
        }

        // Switching tracks stops and resets the old source, so isPlaying is false below and the
        // new source is loaded.
        if ((mCurrentposition != index) && (player != null)) {
            player.stop();
            player.reset();
        }
        //全部更换图标为播放
        if (mIvPlay != null) {
            mIvPlay.setImageResource(R.drawable.icon_play_music_start_new1);
        }
        mCurrentposition = index;
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            // The same track is already playing, so the seek bar is attached to its duration and
            // the tick restarted without reloading.
            if (player.isPlaying()) {
                if (mSeek != null) {
                    mSeek.setMax(player.getDuration());
                    mSeek.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
                }
                doUpdateProgress(player.getCurrentPosition(), player.getDuration());
                removeMessages(PROGRESS_UPDATE);
                sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
            } else {
                // reset puts the player back to idle, which setDataSource requires.
                player.reset();
                String fileId = mPlayList.get(index);
                boolean isExist = YFileHelper.isAudioExist(fileId);
                if (isExist) {
                    player.setDataSource(YFileHelper.getAudioPath(fileId));
                } else {
                    player.setDataSource(OkHttpUtils.getAudioUrl + fileId);
                }

                // The tick is queued before prepare. prepare blocks until the source is ready,
                // which for a streamed URL means waiting on the network.
                sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
                player.setOnPreparedListener(mOnpreparedListener);
                player.setOnCompletionListener(mOnCompletionListener);
                player.prepare();
                player.start();
                // Duration is known only after prepare, so the seek bar's maximum is set here.
                if (mSeek != null) {
                    mSeek.setProgress(player.getCurrentPosition());
                    mSeek.setMax(player.getDuration());
                    mSeek.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断播放器是否为空
     *
     * @return
     */
    public boolean isNullPlayer() {
        return player == null;
    }

    /**
     * 播放暂停切换
     */
    public void playOnClick() {
        if (player == null) {
            YLog.d("mp3play", "player == null");
        } else {
            // Pausing cancels the tick so the views freeze at the pause point. Resuming queues it
            // again.
            if (player.isPlaying()) {
                //暂停图标
                isSuspend = true;
                player.pause();
                if (mIvPlay != null) {
                    mIvPlay.setImageResource(R.drawable.icon_play_music_suspend_new1);
                }
                removeMessages(PROGRESS_UPDATE);
            } else {
                //播放图标
                isSuspend = false;
                player.start();
                if (mIvPlay != null) {
                    mIvPlay.setImageResource(R.drawable.icon_play_music_start_new1);
                }
                sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
            }
        }
    }

    /**
     * 进度显示监听
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        // Only user drags seek. When the tick calls setProgress, the callback arrives with
        // fromUser false and is ignored, so ticks never trigger seeks.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && player != null) {
                player.seekTo(progress);
                if (mSeek != null) {
                    mSeek.setProgress(progress);
                }
                doUpdateProgress(player.getCurrentPosition(), player.getDuration());
                // While paused the tick stays off, and the views were refreshed once just above.
                if (!isSuspend) {
                    removeMessages(PROGRESS_UPDATE);
                    sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
                }

            }
        }
    };

    /**
     * 停止音乐播放
     */
    public void stopPlay() {
        // Releases the MediaPlayer entirely, so the next startPlay builds a new one and reloads
        // the source. The labels show 0 against the duration, which is read before release.
        isSuspend = false;
        removeMessages(PROGRESS_UPDATE);
        if (player != null) {
            doUpdateProgress(0, player.getDuration());
            player.stop();
            player.release();
            player = null;
        }
        if (mSeek != null) {
            mSeek.setProgress(0);
        }
        if (mIvPlay != null) {
            mIvPlay.setImageResource(R.drawable.icon_play_music_suspend_new1);
        }

    }

    /**
     * 更新进度条
     *
     * @param curFrame
     * @param totalFrame
     */
    private void doUpdateProgress(int curFrame, int totalFrame) {
        // Writes nothing unless all four views are bound. When not playing, the bar goes back to 0
        // unless paused, in which case it keeps its position. The icon follows the real player
        // state, not isSuspend.
        boolean isPlay = isPlay();
        if (!isPlay) {
            if ((mTvPro != null && mTvDuration != null && mIvPlay != null && mSeek != null)) {
                if (!isSuspend) {
                    mSeek.setProgress(0);
                }
                mTvPro.setText(DateUtil.format(curFrame, "mm:ss"));
                mTvDuration.setText(DateUtil.format(totalFrame, "mm:ss"));
                mIvPlay.setImageResource(R.drawable.icon_play_music_suspend_new1);
            }
        } else {
            if ((mTvPro != null && mSeek != null && mIvPlay != null && mTvDuration != null)) {
                mSeek.setVisibility(View.VISIBLE);
                mSeek.setProgress(curFrame);
                mTvPro.setText(DateUtil.format(curFrame, "mm:ss"));
                mTvDuration.setText(DateUtil.format(totalFrame, "mm:ss"));
                mIvPlay.setImageResource(R.drawable.icon_play_music_start_new1);
            }
        }
    }

    /**
     * Starts playback when the player reports it is prepared.
     */
    private MediaPlayer.OnPreparedListener mOnpreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }
    };

    /**
     * 播放结束回调方法
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        // isSuspend is cleared first because startPlay returns early while it is set. Example with
        // three ids: from index 1, index 2 plays. From index 2, isContinuePlay is false and the
        // list is not empty, so playback wraps to 0.
        @Override
        public void onCompletion(MediaPlayer mp) {
            isSuspend = false;
            if (isContinuePlay()) {
                int nextIndex = mCurrentposition + 1;
                if (mPlayMusicListen != null) {
                    mPlayMusicListen.nextListen(nextIndex);
                }
                startPlay(nextIndex);
            } else {
                if (!mPlayList.isEmpty()) {
                    if (mPlayMusicListen != null) {
                        mPlayMusicListen.nextListen(0);
                    }
                    startPlay(0);
                }

            }
        }
    };


    /**
     * 播放下一首
     */
    public void playNext() {
        // Unlike completion, reaching the end here does not wrap. A toast is shown instead.
        isSuspend = false;
        if (isContinuePlay()) {
            int nextIndex = mCurrentposition + 1;
            if (mPlayMusicListen != null) {
                mPlayMusicListen.nextListen(nextIndex);
            }
            startPlay(nextIndex);
        } else {
            ToastUtils.showMessage("当前已经是最后一个了...");
        }
    }

    /**
     * 播放上一首
     */
    public void playLast() {
        isSuspend = false;
        // Index 0 has no previous track, so a toast is shown instead.
        if ((mCurrentposition - 1) >= 0) {
            int lastIndex = mCurrentposition - 1;
            if (mPlayMusicListen != null) {
                mPlayMusicListen.lastListen(lastIndex);
            }
            startPlay(lastIndex);
        } else {
            ToastUtils.showMessage("当前已经是第一个了...");
        }
    }

    /**
     * 是否有下一首
     *
     * @return
     */
    public boolean isContinuePlay() {
        // With no list set there is no next track.
        if (mPlayList != null) {
            int nextIndex = mCurrentposition + 1;
            return nextIndex < mPlayList.size();
        } else {
            return false;
        }
    }

    /**
     * 判断是否有歌曲正在播放
     *
     * @return
     */
    public boolean isPlay() {
        return player != null && player.isPlaying();
    }

    /**
     * 下载观察者
     */
    private FTransObserver downloadObserver = new FTransObserver() {
        @Override
        public void onProgress(FileTransferParam param, long statusValue, long totalLenth) {

        }

        // Removes the finished task, keyed by the transferred file path, from the transfer
        // manager.
        @Override
        public void onSuccess(FileTransferParam param, int errorCode) {
            //下载成功后清除下载任务
            YueyunClient.getFTransManager().delelteOneSuccessTask(param.getFilePath());
        }

        @Override
        public void onCancel(FileTransferParam param, int errorCode) {

        }

        @Override
        public void onFailure(FileTransferParam param, int errorCode) {

        }

        @Override
        public void onOtherEvent(FileTransferParam param, int eventType) {

        }
    };

    /**
     * 播放监听
     */
    public interface PlayMusicListen {
        /**
         * Called with the index about to play, before startPlay runs, both on automatic advance
         * and from playNext.
         */
        void nextListen(int index);

        /**
         * Called from playLast with the previous index.
         */
        void lastListen(int index);
    }

    /**
     * 设置播放监听
     *
     * @param playMusicListen
     */
    public void setPlayMusicListen(PlayMusicListen playMusicListen) {
        this.mPlayMusicListen = playMusicListen;
    }


    /**
     * Returns -1 before any track has been chosen.
     */
    public int getCurrentposition() {
        return mCurrentposition;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each tick refreshes the views and queues the next one only while the player is playing,
        // so the loop ends by itself on pause or end of track.
        if (msg.what == PROGRESS_UPDATE) {
            doUpdateProgress(player.getCurrentPosition(), player.getDuration());
            boolean isPlay = isPlay();
            if (isPlay) {
                sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
            }
        }
        super.handleMessage(msg);
    }

    /**
     * Stops playback and drops the view references. The singleton remains and can be reused with
     * new views.
     */
    public void release() {
        stopPlay();
        mSeek = null;
        mTvPro = null;
        mTvDuration = null;
        mIvLast = null;
        mIvNext = null;
        mIvPlay = null;
    }

    /**
     * The list is kept by reference, so later changes by the caller are seen by playback.
     */
    public void setPlayList(ArrayList<String> playList) {
        this.mPlayList = playList;
    }

    /**
     * Setting this to true makes startPlay return at once while a player exists.
     */
    public void setSuspend(boolean suspend) {
        isSuspend = suspend;
    }
}
