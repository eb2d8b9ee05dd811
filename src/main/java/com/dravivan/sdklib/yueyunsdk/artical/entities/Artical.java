/*
 * Mutable data holder for one article. Its only logic is that praise is stored as an int and read
 * back as a boolean.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 文章
 */
public class Artical {
    /**
     * The key ArticalCache stores this article under; an article with a null id is not kept in
     * that cache.
     */
    private String contentId;
    private int publisherId;
    private long pubTime;
    private String title;
    private String logo;
    private String url;
    private int contentType;
    /**
     * Defaults to false until a setter marks the article read.
     */
    private boolean readed;
    private int praise; //1 已点赞
    private int commentCount;
    /**
     * Held as a String even though the name suggests a count; it is returned exactly as set.
     */
    private String photoCount;
    private String orgID;
    /**
     * An int flag rather than a boolean, returned exactly as set; this class does not interpret
     * it.
     */
    private int isHasDetail;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public boolean isPraise() {
        // Only exactly 1 counts as praised: 0, 2 or any other value gives false, so setPraise(2)
        // then isPraise() returns false.
        return praise == 1;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public int getIsHasDetail() {
        return isHasDetail;
    }

    public void setIsHasDetail(int isHasDetail) {
        this.isHasDetail = isHasDetail;
    }
}
