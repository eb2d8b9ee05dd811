/*
 * Extends FileParam with publishing extras: text styling strings (align, bold, font color and
 * size), a word, a cover flag, a title id with its TitleDetailBean, a second FileParam for a video
 * thumbnail, and an isFabOpened flag. It is Serializable through FileParam, and both nested
 * objects are Serializable types, so Java serialization covers the whole object.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities;

/**
 * @see FileParam
 */

public class OrgPublishFileParam extends FileParam {

    private String align;
    private String bold;
    private boolean isCover;
    private String word;

    private String fontColor;
    private String fontSize;

    private int titleId;
    private TitleDetailBean titleDetail;

    private FileParam videoThumbFileParam;
    private boolean isFabOpened;

    public OrgPublishFileParam() {

    }

    /**
     * Copies every FileParam field through the base copy constructor but only word and isCover of
     * its own. align, bold, the font settings, titleId, titleDetail, videoThumbFileParam and
     * isFabOpened stay null, 0 or false in the copy.
     */
    public OrgPublishFileParam(OrgPublishFileParam orgPublishFileParam) {
        super(orgPublishFileParam);
        this.word = orgPublishFileParam.getWord();
        this.isCover = orgPublishFileParam.isCover();
    }

    public void setFabOpened(boolean fabOpened) {
        isFabOpened = fabOpened;
    }

    public boolean isFabOpened() {

        return isFabOpened;
    }

    public TitleDetailBean getTitleDetail() {
        return titleDetail;
    }

    public void setTitleDetail(TitleDetailBean titleDetail) {
        this.titleDetail = titleDetail;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getBold() {
        return bold;
    }

    public void setBold(String bold) {
        this.bold = bold;
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public FileParam getVideoThumbFileParam() {
        return videoThumbFileParam;
    }

    public void setVideoThumbFileParam(FileParam videoThumbFileParam) {
        this.videoThumbFileParam = videoThumbFileParam;
    }
}
