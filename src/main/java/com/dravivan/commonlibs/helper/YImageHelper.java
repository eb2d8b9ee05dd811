/*
 * Resolves a local image file for a media id and shows it in an ImageView through YImageLoader.
 * When no path is found, it shows a placeholder drawable instead. For videos, it first builds a
 * thumbnail from the local video file if no thumbnail exists yet.
 */
package com.dravivan.commonlibs.helper;

import android.widget.ImageView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

public class YImageHelper {

    private static final boolean IS_SHOW_LOG = false;

    /**
     * 显示媒体图片。
     *
     * @param fileId      视频Id或则文件id。
     * @param type        媒体类型。
     * @param imageView   加载对象。
     * @param isShowThumb 是否显示缩略图。
     */
    @Deprecated
    public static void showMediaImage(String fileId, int type, ImageView imageView, boolean isShowThumb) {
        // Delegates with rounding turned off.
        showMediaImage(fileId, type, imageView, isShowThumb, false);
    }

    /**
     * 显示媒体图片。
     *
     * @param fileId      视频Id或则文件id。
     * @param type        媒体类型（1 图片，3 视频）。
     * @param imageView   加载对象。
     * @param isShowThumb 是否显示缩略图。
     * @param isShowRound 是否显示为圆角。
     */
    @Deprecated
    public static void showMediaImage(String fileId, int type, ImageView imageView, boolean isShowThumb, boolean isShowRound) {
        String fileName = "";
        // Type 1 picks the thumbnail or full picture name, type 3 always uses the thumbnail name,
        // and other types build no name at all.
        switch (type) {
            case 1:
                if (isShowThumb) {
                    fileName = YFileHelper.makeThumbName(fileId);
                } else {
                    fileName = YFileHelper.makePicName(fileId);
                }
                break;
            case 3:
                fileName = YFileHelper.makeThumbName(fileId);
                // A thumbnail is generated only when none exists yet and the video itself is on
                // disk, so nothing is created for a video that has not been stored locally.
                if (!YFileHelper.isThumbExist(fileId)) {
                    if (YFileHelper.isVideoExist(fileId)) {
                        String path = YFileHelper.getExistPathById(fileId);
                        VideoUtil.createThumbs(path, YFileHelper.makeThumbName(fileId));
                    }
                }
                break;
            default:
                break;
        }

        String imagePath = YFileHelper.getPathByName(fileName);

        DisplayImageOptions options = new DisplayImageOptions();
        // A null path means the file could not be resolved, so the placeholder resource is shown
        // instead, and the round option applies only to real images.
        if (imagePath != null) {
            if (isShowRound) {
                options.setShowRound(true);
            }
            YImageLoader.getInstance().displayImageByPath(imagePath, imageView, options);
        } else {
            YImageLoader.getInstance().displayImageRes(R.drawable.icon_photo_placeholder, imageView);
        }
    }
}
