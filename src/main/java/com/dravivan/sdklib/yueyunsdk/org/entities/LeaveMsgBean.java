/*
 * Holds what a user submits as a feedback message: a title, text, the file id of an uploaded text
 * body, two flags and an attachment list. It has no logic of its own; hasDetail and hasAttach are
 * stored as set and are not computed from txtFileId or attachs.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见咨询发布内容
 */
public class LeaveMsgBean {

    private String msgTitle;
    private String msgContent;
    private String txtFileId;
    private boolean hasDetail;
    private boolean hasAttach;
    /**
     * Starts as an empty list, and setAttachs replaces it with whatever list is passed.
     */
    private List<FileParam> attachs = new ArrayList<FileParam>();

    public List<FileParam> getAttachs() {
        return attachs;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getTxtFileId() {
        return txtFileId;
    }

    public boolean isHasAttach() {
        return hasAttach;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setAttachs(List<FileParam> attachs) {
        this.attachs = attachs;
    }

    public void setHasAttach(boolean hasAttach) {
        this.hasAttach = hasAttach;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setTxtFileId(String txtFileId) {
        this.txtFileId = txtFileId;
    }

}
