/*
 * Holds one linked item of an org's content: content id, title, logo, url, praise and read counts,
 * and an integer fid. The accessors do no checks, so the counts accept any int, including
 * negatives.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * One linked item (title, logo, url) of an org content, with its praise and read counts.
 */
public class UrlEntry {

    private String contentId;
    private String title;
    private String logo;
    private String url;
    private int pariseCount;
    private int readCount;
    /**
     * fid is an int, while contentId is a String.
     */
    private int fid;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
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

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }
}
