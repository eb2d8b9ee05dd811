/*
 * Abstract list-adapter base that hands all media work to one MediaFileHelper created for each
 * adapter: downloads, image and avatar display, image preview, and audio and video playback. The
 * constructor registers an anonymous callback with that helper, so every finished download is
 * routed to the subclass's onFileDownload. Subclasses still implement the BaseAdapter methods and
 * call these protected helpers while binding rows.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public abstract class BaseFileListAdapter extends BaseAdapter {

    protected Context mContext;
    protected MediaFileHelper mMediaFileHelper;
    protected ListView mListView;

    /**
     * Bridge kept as a field so the helper holds a callback that forwards to this adapter's
     * abstract method.
     */
    MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams uiParams) {
            BaseFileListAdapter.this.onFileDownload(uiParams);
        }
    };

    /**
     * Receives the helper's UiParams when a download completes, so the subclass can update the
     * matching row.
     */
    protected abstract void onFileDownload(MediaFileHelper.UiParams uiParams);

    public void setmListView(ListView mListView) {
        // Stored for subclasses; nothing in this class reads it.
        this.mListView = mListView;
    }

    public BaseFileListAdapter(Context context) {
        mContext = context;
        // The field initializer for mFileDownLoadCallback runs before this constructor body, so
        // the callback is already non-null when it is registered.
        mMediaFileHelper = new MediaFileHelper(context);
        mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }

    /**
     * 下载音频文件
     *
     * @param fileId
     * @param key    唯一标识
     */
    protected void downloadAudioFile(String fileId, int fileType, int key) {
        // Always passes true as the last flag for audio downloads; key ties the finished result
        // back to a row.
        mMediaFileHelper.downloadFile(fileId, fileType, key, true);
    }

    /**
     * 下载FileParm
     *
     * @param fileParam
     * @param imageView
     * @param key
     */
    protected void showFileParamDownload(FileParam fileParam, ImageView imageView, int key, int defRes, boolean isCenter) {
        mMediaFileHelper.showFileParamDownload(fileParam, imageView, key, defRes, isCenter);
    }

    /**
     * 下载图片
     *
     * @param fileId
     * @param useAge
     * @param imageView
     * @param isCenter true 使用缩略图
     */
    protected void showImgFile(String fileId, int useAge, ImageView imageView, boolean isCenter) {
        mMediaFileHelper.showImgFile(fileId, useAge, imageView, isCenter);
    }

    /**
     * 显示用户头像(带网络下载)
     *
     * @param logoId
     * @param imgHead
     */
    public void showUserHeadRoundDownload(String logoId, ImageView imgHead, int index, int defaultRes) {
        mMediaFileHelper.showUserHeadRoundDownload(logoId, imgHead, index, defaultRes);

    }

    /**
     * 以图片左上为圆心的一小段圆弧
     *
     * @param logoId
     * @param imgHead
     * @param index
     * @param defaultRes
     */
    public void showImgRoundDownload(String logoId, ImageView imgHead, int index, int defaultRes) {
        // Unlike the other forwarders, this one passes a fixed true as its last argument.
        mMediaFileHelper.showImgRoundDownload(logoId, imgHead, index, defaultRes, true);
    }

    public void stopAudioPlay() {
        // Stops whatever audio this adapter's helper is playing.
        mMediaFileHelper.stopAudioPlay();
    }

    /**
     * 预览
     *
     * @param mFileList 图片列表
     * @param loc       位置
     * @param UseAge
     */
    protected void imgPreview(List<FileParam> mFileList, int loc, int UseAge) {
        mMediaFileHelper.imgPreview(mFileList, loc, UseAge);
    }

    protected void onVideoPlayClick(String file) {
        mMediaFileHelper.onVideoPlayClick(file);
    }

    /**
     * 音频播放点击Helper
     *
     * @param file
     * @param seek
     * @param ibtnPlayPause
     * @param hideProgress
     * @param playIconRes
     * @param pauseIconRes
     * @param textView
     */
    protected void onAudioPlayClick(String file, ProgressBar seek, ImageButton ibtnPlayPause,
                                    boolean hideProgress, int playIconRes, int pauseIconRes, TextView textView) {
        // Playback and its view updates are handled inside the helper, using the views passed in.
        mMediaFileHelper.onAudioPlayClick(file,
                seek, ibtnPlayPause, hideProgress, playIconRes,
                pauseIconRes, textView);
    }
}
