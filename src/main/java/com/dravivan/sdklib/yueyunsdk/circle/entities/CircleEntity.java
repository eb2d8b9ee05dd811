/*
 * Full share record: publisher, title, logo, attachments, linked content and counters, on top of
 * the id, time and praise flag of CircleBaseEntity. getType derives one display type from the link
 * URL and the attachment list instead of storing it, and does not read the separately stored
 * hasAttachs and hasContent flags.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 分享数据
 */
public class CircleEntity extends CircleBaseEntity{

    private int pubUserId;
    private String contentId;
    private String circleTitle;
    private String picLogo;
    /**
     * Starts as an empty list, but setAttaths can replace it with null, which getType tolerates.
     */
    private List<FileParam> attaths = new ArrayList<>();
    private String fileContentId;
    private String contentTitle;
    private String detailContent;
    private String linkUrl;
    private int pariseCount;
    private int commentCount;
    private boolean hasAttachs;
    private boolean hasContent;
    private String tmpCircleId;        /*沟通圈分享临时id，用于分享发送失败重发使用*/
    public CircleEntity() {
    }

    /**
     * Priority order: a non-empty link URL wins, then the first attachment's file type, then plain
     * text. Example: no URL and three attachments whose first is TYPE_IMG gives TYPE_MULTI_IMG; a
     * single image gives TYPE_IMG; an audio first attachment gives TYPE_AUDIO whatever follows it.
     */
    public int getType(){
        int flag;
        // TextUtils.isEmpty treats both null and an empty string as empty, so either falls through
        // to the attachment checks.
        if(!TextUtils.isEmpty(linkUrl)){//url
            flag = ShareType.TYPE_URL;
        }else if(attaths!=null&&!attaths.isEmpty()) {
            // Only the first attachment decides the type; the list size is used only to tell one
            // image from several.
            FileParam at = attaths.get(0);
            // The file type is returned unchanged, so a code outside ICircle.ShareType passes
            // straight through to the caller.
            flag = at.getFileType();
            if(flag==ShareType.TYPE_IMG&&attaths.size()>1){//多于 1 张图
                flag = ShareType.TYPE_MULTI_IMG;
            }

        }else {
            flag = ShareType.TYPE_WORD;     //仅有文字分享
        }
        return flag;
    }

    public List<FileParam> getAttaths() {
        return attaths;
    }

    public void setAttaths(List<FileParam> attaths) {
        this.attaths = attaths;
    }

    public String getCircleTitle() {
        return circleTitle;
    }

    public void setCircleTitle(String circleTitle) {
        this.circleTitle = circleTitle;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public String getFileContentId() {
        return fileContentId;
    }

    public void setFileContentId(String fileContentId) {
        this.fileContentId = fileContentId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    public String getPicLogo() {
        return picLogo;
    }

    public void setPicLogo(String picLogo) {
        this.picLogo = picLogo;
    }

    public int getPubUserId() {
        return pubUserId;
    }

    public void setPubUserId(int pubUserId) {
        this.pubUserId = pubUserId;
    }

    public boolean isHasAttachs() {
        return hasAttachs;
    }

    public void setHasAttachs(boolean hasAttachs) {
        this.hasAttachs = hasAttachs;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public String getTmpCircleId() {
        return tmpCircleId;
    }

    public void setTmpCircleId(String tmpCircleId) {
        this.tmpCircleId = tmpCircleId;
    }
}
