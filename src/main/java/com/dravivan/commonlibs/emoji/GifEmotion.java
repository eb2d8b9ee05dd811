/*
 * Data holder for one gif emotion set: an id, the resource id of its keyword array and an icon
 * drawable id, with getType reporting TYPE_GIF. Values arrive through setters after the empty
 * constructor.
 */
package com.dravivan.commonlibs.emoji;

/**
 * Gif 表情
 */

public class GifEmotion implements IEmotion{

    /**
     * Package-private, so classes in this package can also set vid and keyArrayResId directly.
     */
    int vid;

    int keyArrayResId;

    private int faceIconId;

    public GifEmotion() {

    }

    @Override
    public int getType() {
        return TYPE_GIF;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getKeyArrayResId() {
        return keyArrayResId;
    }

    public void setKeyArrayResId(int keyArrayResId) {
        this.keyArrayResId = keyArrayResId;
    }

    public void setFaceIconId(int faceIconId) {
        this.faceIconId = faceIconId;
    }

    @Override
    public int getFaceIconId() {
        return faceIconId;
    }
}
