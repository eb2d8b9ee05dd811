/*
 * Holds a demand as delivered in a push: its id, type, title, description, enterprise,
 * attachments, originator and handler ids, read flag, handling result and launch time. Unlike
 * DemandHandlePushEntry it has no handleTime and names its fields enterPriseId and lunchTime.
 * Converting between the two classes therefore needs explicit field mapping, not shared accessor
 * names.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 需求
 */
public class DemandPushEntry {

    /**
     * Initialised to an empty ArrayList; getAttaths returns the live list, so adding to the
     * returned list changes this object.
     */
    private List<FileParam> attaths = new ArrayList<>();
    private String demandId;
    private int demandType;
    private String desc;
    private String enterPriseId;
    /**
     * Present even before any handling; a freshly built object reports 0 here and for isRead,
     * handlerId and originator.
     */
    private int handleResult;
    private int handlerId;
    private int isRead;
    private long lunchTime;
    private int originator; // 原始发起者
    private String title;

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
}
