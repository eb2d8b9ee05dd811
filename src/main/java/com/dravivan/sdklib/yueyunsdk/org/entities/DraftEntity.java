/*
 * Mutable holder for a locally saved article draft: its id, date, title, body as JSON text, cover
 * path, title details, theme and publish status. It has no logic of its own; callers set the
 * fields and read them back, and status is meant to take one of the three STATUS_ constants.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.TitleDetailBean;

public class DraftEntity {

    /**
     * 未发布
     */
    public final static int STATUS_NOT_PUBLISH = 0;
    /**
     * 已发布
     */
    public final static int STATUS_PUBLISHED = 1;
    /**
     * 正在发布
     */
    public final static int STATUS_PUBLISHING = 2;

    private int draftId;
    private long date;
    private String title;
    /**
     * The body is stored as serialized JSON text, not as parsed objects.
     */
    private String jsonContent;
    private String coverPath;
    /**
     * Holds STATUS_NOT_PUBLISH (0), STATUS_PUBLISHED (1) or STATUS_PUBLISHING (2); left unset it
     * is 0, so a new draft reads as not published.
     */
    private int status;
    private TitleDetailBean titleDetail;
    private int theme;

    public String getCoverPath() {
        return coverPath;
    }

    public long getDate() {
        return date;
    }

    public int getDraftId() {
        return draftId;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public int getStatus() {
        return status;
    }

    public int getTheme() {
        return theme;
    }

    public String getTitle() {
        return title;
    }

    public TitleDetailBean getTitleDetail() {
        return titleDetail;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDraftId(int draftId) {
        this.draftId = draftId;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleDetail(TitleDetailBean titleDetail) {
        this.titleDetail = titleDetail;
    }


}
