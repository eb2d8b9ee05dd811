/*
 * Holds the display settings for one image request, which the image loader reads: target size,
 * circular crop, whether a missing file is downloaded, a placeholder resource, a Glide signature
 * and a flag to skip Glide. The settings are plain fields behind getters and setters. A caller
 * that keeps and reuses one instance, such as the loader's default options, sees every later
 * change made to it. toString lists all fields for logging.
 */
package com.dravivan.commonlibs.image.imageloader;

import com.bumptech.glide.signature.StringSignature;

public class DisplayImageOptions {

    private ImageSize imageSize;//显示图片大小
    private boolean isShowRound;//显示圆形
    /**
     * Defaults to true, so a missing file is downloaded unless the caller turns this off; when it
     * is off and the file is absent, nothing is shown.
     */
    private boolean isAutoDownload = true;//是否自动下载
    private boolean isSkipMemoryCache;//设置 without cache
    /**
     * The loader shows this resource only when the id is greater than zero, so the default of 0
     * means no placeholder.
     */
    private int placeHolderResId;//占位图
    /**
     * Compared with the signature stored on the view to decide whether an unchanged path must be
     * loaded again. When it is null, only the path decides.
     */
    private StringSignature stringSignature;//Glide 加载时使用的签名，签名变化时重新加载图片
    //为true时不使用Glide，直接解码Bitmap显示
    private boolean notUseGlide;


    private int imageDimenType;//加载图片大小类型


    public ImageSize getImageSize() {
        return imageSize;
    }

    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    public boolean isShowRound() {
        return isShowRound;
    }

    public void setShowRound(boolean showRound) {
        isShowRound = showRound;
    }

    public boolean isAutoDownload() {
        return isAutoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        isAutoDownload = autoDownload;
    }

    public boolean isSkipMemoryCache() {
        return isSkipMemoryCache;
    }

    public void setSkipMemoryCache(boolean skipMemoryCache) {
        isSkipMemoryCache = skipMemoryCache;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public void setPlaceHolderResId(int placeHolderResId) {
        this.placeHolderResId = placeHolderResId;
    }

    public StringSignature getStringSignature() {
        return stringSignature;
    }

    public void setStringSignature(StringSignature stringSignature) {
        this.stringSignature = stringSignature;
    }

    public boolean isNotUseGlide() {
        return notUseGlide;
    }

    public void setNotUseGlide(boolean notUseGlide) {
        this.notUseGlide = notUseGlide;
    }

    @Override
    public String toString() {
        return "DisplayImageOptions{" +
                "imageSize=" + imageSize +
                ", isShowRound=" + isShowRound +
                ", isAutoDownload=" + isAutoDownload +
                ", isSkipMemoryCache=" + isSkipMemoryCache +
                ", placeHolderResId=" + placeHolderResId +
                ", stringSignature=" + stringSignature +
                ", imageDimenType=" + imageDimenType +
                ", notUseGlide=" + notUseGlide +
                '}';
    }

    /**
     * Integer constants for the size kinds that imageDimenType holds, used as plain ints rather
     * than an enum.
     */
    public interface ImageDimenType{
        int PIC = 1;            //原图
        int THUMB = 2;          //缩略图
        int ORIGINAL = 3;
        int ORIGINAL_PREVIEW = 4; //原图缩略
    }
}
