/*
 * Shows pictures, video thumbnails and audio that belong to server file ids, downloading files not
 * yet stored. The show methods ask YFileHelper whether a local copy exists, load it with Glide if
 * so, and otherwise show a default resource and call downloadFile. downloadFile builds a local
 * name and URL from type, usage and the thumbnail flag and starts the transfer through the
 * client's file manager with a MyFHttpCallBack. That callback counts failures per file id,
 * retries, and posts a UiParams to uiHandler, which hands it to the registered
 * FileDownLoadCallback with the row position.
 */
package com.dravivan.commonlibs.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.commonlibs.image.imageloader.CropCircleTransformation;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.video.VideoViewActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:图片音频相关显示及下载
 */

public class MediaFileHelper {
    /**
     * A default resource equal to this makes showResImg leave the view unchanged.
     */
    public static final int INVALID_RES_ID = -1;
    //最多的下载次数
    private static final int MAX_DOWNLOAD_COUNT = 3;

    protected Context mContext;
    private RequestManager glide;
    private FileDownLoadCallback mFileDownLoadCallback;
    /**
     * Created in the constructor and shared by the audio and video click handlers.
     */
    private AudioPlayerWrapper playWrapper;

    public void setPlayWrapper(AudioPlayerWrapper playWrapper) {
        //先释放旧的播放器
        if (this.playWrapper != playWrapper) {
            // Runs only when a different wrapper is passed, so setting the same instance again
            // keeps it playing.
            this.playWrapper.release();
        }
        this.playWrapper = playWrapper;
    }

    public AudioPlayerWrapper getPlayWrapper() {
        return playWrapper;
    }

    /**
     * With no callback set, uiHandler drops every download result.
     */
    public void setFileDownLoadCallback(FileDownLoadCallback fileDownLoadCallback) {
        this.mFileDownLoadCallback = fileDownLoadCallback;
    }

    /**
     * 下载文件回调函数
     */
    public interface FileDownLoadCallback {

        /**
         * 下载结束（成功或失败）
         *
         * @param params
         */
        void onFileDownload(UiParams params);
    }

    //存放下载错误的文件下载次数
    private Map<String, Integer> mDownloadErrorFile = new HashMap<String, Integer>();

    //清除下载的错误次数
    public void cleanDownError() {
        // Clears every failure count, so files that reached the retry limit can be downloaded
        // again.
        mDownloadErrorFile.clear();
    }

    //UI显示参数
    public class UiParams {
        /**
         * INIT is set when a request is made; MyFHttpCallBack sets OK or ERROR before posting.
         */
        public static final int DOWNLOAD_INIT = 0;
        public static final int DOWNLOAD_OK = 10;
        public static final int DOWNLOAD_ERROR = 20;

        /**
         * Inner, not static, so each instance holds a reference to its MediaFileHelper.
         */
        public UiParams(int position, FileParam file, int downloadStatus, boolean thumbnail) {
            this.file = file;
            this.position = position;
            this.downloadStatus = downloadStatus;
            this.thumbnail = thumbnail;
        }

        public FileParam file;
        /**
         * The caller's list position, handed back unchanged in the download callback.
         */
        public int position;
        public int downloadStatus;
        //大图还是略图
        public boolean thumbnail;
    }

    /**
     * A Handler built with no Looper binds to the creating thread's looper, so this helper must be
     * created on a thread that has one; the message what code is ignored and every message reaches
     * the callback.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mFileDownLoadCallback != null) {
                mFileDownLoadCallback.onFileDownload((UiParams) msg.obj);
            }
        }
    };

    /**
     * Holds the UiParams of one request; that same object gets its status changed and is then
     * posted.
     */
    private class MyFHttpCallBack implements FHttpCallback {

        UiParams param;

        public MyFHttpCallBack(UiParams param) {
            this.param = param;
        }

        @Override
        public void callback(boolean bUpload, String strID, int nDesc) {
            // nDesc 0 counts as success and any other value as failure; bUpload is not read.
            if (nDesc == 0) {
                param.downloadStatus = UiParams.DOWNLOAD_OK;
                //通知界面显示
                uiHandler.obtainMessage(R.id.contact_head_download_ok, param).sendToTarget();
            }
            //如果下载出现错误
            else {
                //得到错误次数
                int errorCount = getErrorCount(strID);
                // The new count is stored before the retry; the first attempt and two retries
                // download, and after the third failure the count is 3, so that retry only
                // attaches a callback.
                mDownloadErrorFile.put(strID, ++errorCount);
                //重新下载
                downloadFile(param.file, param.position, param.thumbnail);
                // ERROR is posted after the retry was requested, so an error report can later be
                // followed by OK for the same file from the retry's own UiParams.
                param.downloadStatus = UiParams.DOWNLOAD_ERROR;
                //通知界面显示
                uiHandler.obtainMessage(R.id.contact_head_download_error, param).sendToTarget();
            }

        }
    }

    //得到文件下载的错误次数
    private int getErrorCount(String strID) {
        // A file id with no recorded failures counts as zero.
        Object count = mDownloadErrorFile.get(strID);
        if (count != null) {
            return (Integer) count;
        }
        return 0;
    }

    /**
     * Each helper starts with its own audio wrapper, which setPlayWrapper may later replace.
     */
    public MediaFileHelper(Context context) {
        glide = Glide.with(context);
        mContext = context;
        playWrapper = new AudioPlayerWrapper();
    }

    public void showFileParamDownload(FileParam file, ImageView img, int positon, int defaultRes,
                                      boolean thumbnail) {
        // A null file or empty id draws nothing, so the view keeps its previous image.
        if (file == null || TextUtils.isEmpty(file.getFileId())) {
            return;
        }

        //如果是已經下載
        boolean ret = isFileExit(file, thumbnail);
        // The four-argument downloadFile builds a new FileParam with usage 2, so the usage stored
        // in file is not used here.
        if (!ret) {
            showResImg(defaultRes, img);
            downloadFile(file.getFileId(), file.getFileType(), positon, thumbnail);
        } else {
            showImgFile(file.getFileId(), file.getFileType(), img, thumbnail);
        }
    }

    /**
     * 显示圆形图片下载图片
     *
     * @param logoId
     * @param imgHead
     * @param defaultRes
     */
    @Deprecated
    public void showImgRoundDownload(String logoId, ImageView imgHead, int position,
                                     int defaultRes) {
        showImgRoundDownload(logoId, imgHead, position, defaultRes, false);
    }

    /**
     * 显示圆形图片下载图片
     *
     * @param logoId
     * @param imgHead
     * @param defaultRes
     */
    @Deprecated
    public void showImgRoundDownload(String logoId, ImageView imgHead, int position,
                                     int defaultRes, boolean thumbnail) {
        if (TextUtils.isEmpty(logoId)) {
            return;
        }

        // Thumbnail and full picture are checked separately, so a stored thumbnail does not
        // satisfy a full-size request.
        boolean ret = (thumbnail && YFileHelper.isThumbExist(logoId))
                || (!thumbnail && YFileHelper.isPictureExist(logoId));
        if (ret) {
            showImgFileRound(logoId, 1, imgHead, thumbnail);
        } else {
            // Downloads as type 1 (picture) with usage 2 while the round default is shown.
            downloadFile(logoId, 1, position, thumbnail);
            showResImgRound(defaultRes, imgHead);
        }
    }

    /**
     * 显示用户头像
     *
     * @param userId
     * @param imgHead
     * @param defaultRes
     */
    @Deprecated
    public void showUserHeadRoundDownload(String userId, ImageView imgHead, int position,
                                          int defaultRes) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (!YFileHelper.isPictureExist(userId)) {
            // User heads download full size with usage 3, unlike the usage 2 default of the
            // shorter overload.
            downloadFile(userId, 1, position, 3,
                    false);
            showResImgRound(defaultRes, imgHead);
        } else {
            showImgFileRound(userId, 1, imgHead, false);
        }
    }

    /**
     * 显示用户头像
     *
     * @param userInfo
     * @param imgHead
     * @param defaultRes
     */
    @Deprecated
    public void showUserHeadRoundDownload(UserEntity userInfo, ImageView imgHead,
                                          int defaultRes) {
        if (userInfo == null) {
            return;
        }
        // A zero user id or a user with no head photo always gets the default and no download.
        if (userInfo.getUserId() == 0 || !userInfo.isHasHead()) {
            showResImgRound(defaultRes, imgHead);
        } else {
            if (!YFileHelper.isPictureExist(String.valueOf(userInfo.getUserId()))) {
                showResImgRound(defaultRes, imgHead);
                // Position 0 is passed, so the callback cannot tell which row asked for this head.
                downloadFile(String.valueOf(userInfo.getUserId()), 1, 0,
                        3, false);
            } else {
                showImgFileRound(String.valueOf(userInfo.getUserId()), 1,
                        imgHead, false);
            }
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param file
     * @param thumbnail
     * @return
     */
    private boolean isFileExit(FileParam file, boolean thumbnail) {
        boolean rtn = false;
        // Only types 1 (picture) and 3 (video) are checked; any other type counts as missing, so
        // showFileParamDownload always downloads it.
        switch (file.getFileType()) {
            case 1: //图片
                rtn = thumbnail ? YFileHelper.isThumbExist(file.getFileId()) : YFileHelper
                        .isPictureExist(file.getFileId());
                break;
            case 3: //视频
                rtn = YFileHelper.isVideoExist(file.getFileId());
                break;
        }
        return rtn;
    }

    /**
     * 显示圆形图片
     *
     * @param fileId
     * @param fileType
     * @param img
     * @param thumbnail
     */
    @Deprecated
    public void showImgFileRound(String fileId, int fileType, ImageView img, boolean thumbnail) {
        showImgFile(fileId, fileType, img, thumbnail, true);
    }

    /**
     * 开始下载图片
     *
     * @param fileId
     * @param fileType
     * @param position  当前要需要显示的列表
     * @param thumbnail 显示略图
     */
    public void downloadFile(String fileId, int fileType, int position, boolean thumbnail) {
        // Uses usage 2 for the request.
        downloadFile(fileId, fileType, position, 2, thumbnail);
    }

    /**
     * 开始下载图片
     *
     * @param fileId
     * @param fileType
     * @param position 当前要需要显示的列表
     */
    public void downloadFile(String fileId, int fileType, int position, int usage, boolean thumbnail) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        FileParam file = new FileParam();
        file.setFileId(fileId);
        file.setFileType(fileType);
        file.setUsage(usage);
        downloadFile(file, position, thumbnail);
    }

    /**
     * 显示图片
     *
     * @param fileId      文件ID
     * @param fileType    文件类型
     * @param imageView   接收图片的View
     * @param isShowThumb 是否是小图如果为True显示小图，否则显示大图
     */
    public void showImgFile(String fileId, int fileType, ImageView imageView, boolean isShowThumb) {
        showImgFile(fileId, fileType, imageView, isShowThumb, false);
    }

    /**
     * 显示图片
     *
     * @param fileId      文件ID
     * @param fileType    文件类型
     * @param imageView   接收图片的View
     * @param isShowThumb 是否是小图如果为True显示小图，否则显示大图
     * @param isShowRound 显示圆形图片
     */
    public void showImgFile(String fileId, int fileType, ImageView imageView, boolean isShowThumb, boolean isShowRound) {
        String fileName = "";
        switch (fileType) {
            case 1: //图片
                fileName = isShowThumb ? YFileHelper.makeThumbName(fileId) : YFileHelper.makePicName
                        (fileId);
                break;
            case 3: //视频
                //如果缩略图不存在
                fileName = YFileHelper.makeThumbName(fileId);
                // Video shows its thumbnail; when only the video file is stored, a thumbnail is
                // first made from it so later calls find it directly.
                if (!YFileHelper.isThumbExist(fileId) && YFileHelper.isVideoExist(fileId)) {
                    String path = YFileHelper.getExistPathById(fileId);
                    VideoUtil.createThumbs(path, YFileHelper.makeThumbName(fileId));
                }
                break;
        }

        String imagePath = YFileHelper.getPathByName(fileName);
        YLog.d("imagePath:" + imagePath);
        // A null path falls back to the placeholder drawable, not the default resource the other
        // methods take.
        if (imagePath != null) {
            if (isShowRound) {
                glide.load(new File(imagePath)).bitmapTransform(new CropCircleTransformation(mContext)).into(imageView);
            } else {
                glide.load(new File(imagePath)).into(imageView);
            }
        } else {
            glide.load(R.drawable.icon_photo_placeholder).into(imageView);
        }
    }

    /**
     * 显示资源图片
     *
     * @param res
     * @param imageView
     */
    public void showResImg(int res, ImageView imageView, boolean isShowRound) {
        if (res != INVALID_RES_ID) {
            if (isShowRound) {
                glide.load(res).bitmapTransform(new CropCircleTransformation(mContext)).into(imageView);
            } else {
                glide.load(res).into(imageView);
            }
        }
    }

    /***
     * 显示默认头像
     */
    public void showResImg(int res, ImageView imgHead) {
        showResImg(res, imgHead, false);
    }

    /**
     * 显示默认图片
     *
     * @param res
     * @param img
     */
    public void showResImgRound(int res, ImageView img) {
        showResImg(res, img, true);
    }


    /**
     * 停止音频播放
     */
    public void stopAudioPlay() {
        if (playWrapper != null) {
            playWrapper.stopPlay();
        }
    }

    /**
     * 图像查看的部分
     *
     * @param mFileList
     * @param position
     */
    public void imgPreview(List<FileParam> mFileList, int position, int usage) {
        // Only file ids reach the viewer, and usage is passed as a string.
        ArrayList<String> list = new ArrayList<>();
        for (FileParam file : mFileList) {
            list.add(file.getFileId());
        }
        PhotoDisplayActivity.jump(mContext, position, list, String.valueOf(usage));
    }

    /**
     * 播放视屏的时候
     */
    public void onVideoPlayClick(String fileId) {
        //停住播放
        stopAudioPlay();

        String fname = YFileHelper.makeVideoName(fileId);
        String path = YFileHelper.getPathByName(fname);
        // A missing or invalid video only shows the video_not_exist toast; nothing is downloaded
        // here.
        if (!YFileUtils.isFileValid(path)) {
            ToastUtils.showMessage(R.string.video_not_exist);
        } else {
            mContext.startActivity(new Intent(mContext, VideoViewActivity.class).putExtra("path",
                    path));
        }
    }

    /****
     * 处理音频文件的点击
     * 播放或者暂停
     *
     * @param fileId  文件ID
     * @param seekBar 设置播放进度
     */
    public void onAudioPlayClick(final String fileId, ProgressBar seekBar, ImageButton ib,
                                 boolean isSend, int imgPlay, int imgStop, TextView tvDuration) {
        YLog.d("fileId= " + fileId);
        String fname = YFileHelper.makeAudioName(fileId);
        String path = YFileHelper.getPathByName(fname);
        if (!YFileUtils.isFileValid(path)) {
            // Missing audio shows the same video_not_exist message.
            ToastUtils.showMessage(R.string.video_not_exist);
        } else {
            // Tapping the file that is playing stops it; any other tap stops the current playback,
            // binds the new views and plays this file.
            if (playWrapper.isSameFile(fname) && playWrapper.isPlaying(fname)) {
                playWrapper.stopPlay();
            } else {
                stopAudioPlay();
                playWrapper.updateContent(fname, 0, 0L);
                playWrapper.updateContentView(seekBar, ib, isSend, imgPlay, imgStop, tvDuration);
                playWrapper.startPlay();
            }
        }
    }

    /**
     * 下载指定的文件，并在View指定显示的图像
     *
     * @param file     文件对象
     * @param position 显示的位置
     */
    public void downloadFile(FileParam file, int position, boolean thumbnail) {
        // A usage of 0 ends the request before any lookup.
        if (file == null || file.getUsage() == 0) {
            return;
        }
        String fileId = file.getFileId();
        int fileType = file.getFileType();
        int usage = file.getUsage();

        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        // If the file is already downloading or has failed MAX_DOWNLOAD_COUNT (3) times, no
        // transfer starts and only a callback with this position is attached, so each row waiting
        // on a file being downloaded still gets its result.
        if (YueyunClient.getFileHttpManager().isDownloading(fileId) || getErrorCount(fileId) >= MAX_DOWNLOAD_COUNT) {
            YueyunClient.getFileHttpManager().addCallback(fileId, null, new MyFHttpCallBack(new UiParams
                    (position, file, UiParams.DOWNLOAD_INIT, thumbnail)));
        } else {
            String fileName = "";
            switch (fileType) {
                case 1: //图片
                    if (thumbnail) {
                        //略图的下载类型
                        fileType = 8;
                        fileName = YFileHelper.makeThumbName(fileId);
                    } else {
                        fileName = YFileHelper.makePicName(fileId);
                    }
                    break;
                case 7: //文档
                    fileName = YFileHelper.makeTxtName(fileId);
                    break;
                case 2: //音频
                    fileName = YFileHelper.makeAudioName(fileId);
                    break;
                case 3: //视频
                    fileName = YFileHelper.makeVideoName(fileId);
                    break;
            }
            File localFile = YFileHelper.getFileByName(fileName);
            // When no local file is resolved the request ends with only a log line, and no
            // callback is posted.
            if (localFile == null) {
                YLog.d("return file id =" + fileId);
            } else {
                String url = HttpFileUrlHelper.getDownloadUrl(fileId, fileType, "",
                        usage);
                String path = localFile.getAbsolutePath();

                // Checks again just before starting, so a download begun since the first check is
                // not started twice; in that case no callback is attached for this request.
                if (!YueyunClient.getFileHttpManager().isDownloading(fileId)) {
                    YLog.d("loadAttach: zoomAttach->url:" + url + "  zoomAttach->path:"
                            + path);
                    YueyunClient.getFileHttpManager().download(fileId, path, url, null, new
                            MyFHttpCallBack(new UiParams(position, file, UiParams
                            .DOWNLOAD_INIT, thumbnail)));
                }
            }
        }
    }

}
