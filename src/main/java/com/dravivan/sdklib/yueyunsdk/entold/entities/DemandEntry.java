/*
 * Mutable bean for a demand: its ID, description, enterprise ID, int type, int handler, a long
 * lunchTime and a list of file attachments. Fields are stored as given without checks.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

public class DemandEntry {
    /**
     * Initialised to an empty list so the getter does not return null unless setAttaths is passed
     * null; the setter keeps the caller's list itself.
     */
    private List<FileParam> attaths=new ArrayList<>();
    private String demandId;
    private String desc;
    private String enterPriseId;
    private int handler;
    private long lunchTime;
    private int type;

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
