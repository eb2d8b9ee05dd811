/*
 * Mutable bean for a pushed demand: IDs, type, title, description, originator, attachments,
 * handler, result, int read flag and lunchTime. Unlike the other demand beans it overrides
 * toString to render every field on one line.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

public class DemandPushEntry {
    /**
     * Empty by default; the setter stores the given list reference, so later changes to that list
     * show through this object.
     */
    private List<FileParam> attaths=new ArrayList<>();
    private String demandId;
    private String enterPriseId;
    private int demandType;
    private String desc;
    private int originator;
    private long lunchTime;
    private int handleResult;
    private String title;
    private int handlerId;
    /**
     * An int flag that reads 0 until set.
     */
    private int isRead;

    public List<FileParam> getAttaths() {
        return attaths;
    }

    public String getDemandId() {
        return demandId;
    }

    public int getDemandType() {
        return demandType;
    }

    public String getDesc() {
        return desc;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public int getHandlerId() {
        return handlerId;
    }

    public int getIsRead() {
        return isRead;
    }

    public long getLunchTime() {
        return lunchTime;
    }

    public int getOriginator() {
        return originator;
    }

    public String getTitle() {
        return title;
    }

    public void setAttaths(List<FileParam> attaths) {
        this.attaths = attaths;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public void setDemandType(int demandType) {
        this.demandType = demandType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    public void setHandlerId(int handlerId) {
        this.handlerId = handlerId;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setLunchTime(long lunchTime) {
        this.lunchTime = lunchTime;
    }

    public void setOriginator(int originator) {
        this.originator = originator;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds the text by concatenation, with attaths moved after lunchTime rather than first as
     * declared. String fields are wrapped in single quotes, so a null demandId prints as
     * demandId='null', the same as the literal text null. attaths goes through List.toString,
     * which prints each FileParam's own toString in brackets, [] when empty, or null if the list
     * was set to null.
     */
    @Override
    public String toString() {
        return "DemandPushEntry{" +
                "demandId='" + demandId + '\'' +
                ", enterPriseId='" + enterPriseId + '\'' +
                ", demandType=" + demandType +
                ", desc='" + desc + '\'' +
                ", originator=" + originator +
                ", lunchTime=" + lunchTime +
                ", attaths=" + attaths +
                ", handleResult=" + handleResult +
                ", title='" + title + '\'' +
                ", handlerId=" + handlerId +
                ", isRead=" + isRead +
                '}';
    }
}
