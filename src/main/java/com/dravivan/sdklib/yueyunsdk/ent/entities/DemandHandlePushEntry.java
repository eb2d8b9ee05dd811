/*
 * Holds a demand as delivered in a handling push: the original demand fields and attachments, the
 * handler and originator user ids, a read flag, and the handling result and time. It mirrors
 * DemandPushEntry but adds handleTime and spells its fields enterpriseId and launchTime, so
 * copying between the two needs field-by-field mapping.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 需求
 */
public class DemandHandlePushEntry {

    /**
     * A non-null empty list on construction; the setter stores whatever reference it is given,
     * null included.
     */
    private List<FileParam> attaths = new ArrayList<>();
    private String demandId;
    private int demandType;
    private String desc;
    private String enterpriseId;
    private int handleResult;
    private long handleTime;
    /**
     * handlerId and originator are both int user ids and are easily swapped; both, like
     * handleResult, read 0 until set.
     */
    private int handlerId;
    /**
     * An int rather than a boolean, so any int is accepted, and this class gives no meaning to the
     * values.
     */
    private int isRead;
    private long launchTime;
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

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public long getHandleTime() {
        return handleTime;
    }

    public int getHandlerId() {
        return handlerId;
    }

    public int getIsRead() {
        return isRead;
    }

    public long getLaunchTime() {
        return launchTime;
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

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    public void setHandleTime(long handleTime) {
        this.handleTime = handleTime;
    }

    public void setHandlerId(int handlerId) {
        this.handlerId = handlerId;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setLaunchTime(long launchTime) {
        this.launchTime = launchTime;
    }

    public void setOriginator(int originator) {
        this.originator = originator;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
