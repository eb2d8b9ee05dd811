/*
 * Holds a demand submitted for an enterprise: its id, type, description, handler user id, launch
 * time and a list of FileParam attachments.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 需求实体
 */
public class DemandEntry {
    /**
     * Starts empty, so a new entry has a usable list. setAttaths keeps the caller's list
     * reference, so later changes to that list show here, and null is accepted.
     */
    private List<FileParam> attaths = new ArrayList<>();
    private String demandId; // 需求id
    private String desc; // 需求描述
    private String enterPriseId;
    private int handler; // 需求处理人id
    /**
     * DemandHandlePushEntry and DemandUnandleBatchEntry.ChildEntry name the matching field
     * launchTime, so mapping code must use each class's own accessor name.
     */
    private long lunchTime; // 需求发起时间
    private int type; // 需求类型

    public List<FileParam> getAttaths() {
        return attaths;
    }

    public String getDemandId() {
        return demandId;
    }

    public String getDesc() {
        return desc;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public int getHandler() {
        return handler;
    }

    public long getLunchTime() {
        return lunchTime;
    }

    public int getType() {
        return type;
    }

    public void setAttaths(List<FileParam> attaths) {
        this.attaths = attaths;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public void setHandler(int handler) {
        this.handler = handler;
    }

    public void setLunchTime(long lunchTime) {
        this.lunchTime = lunchTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
