/*
 * Wraps a batch of pending demands as a list of ChildEntry records. Each record carries the demand
 * id, type, description text, enterprise id, handler and originator ids, launch time and
 * attachments. The outer list and each child's attachment list start as empty ArrayLists, so a new
 * object can be iterated without null checks until a setter replaces a list.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 获取需求待处理的批量请求
 */
public class DemandUnandleBatchEntry {

    /**
     * setDemandUnhandle stores the caller's list as is, so it can replace the empty default with
     * null or with a list the caller keeps changing.
     */
    private List<ChildEntry> demandUnhandle = new ArrayList<>();

    public List<ChildEntry> getDemandUnhandle() {
        return demandUnhandle;
    }

    public void setDemandUnhandle(List<ChildEntry> demandUnhandle) {
        this.demandUnhandle = demandUnhandle;
    }

    /**
     * Static nested class, creatable without an outer instance. Its description field is named
     * contentDesc, not desc as in DemandEntry and the push classes.
     */
    public static class ChildEntry{
        private List<FileParam> attaths = new ArrayList<>();
        private String contentDesc;
        private String demandId;
        private int demandType;
        private String enterpriseId;
        private int handler; // 处理人id
        private long launchTime;
        private int originator; // 发起人id

        public List<FileParam> getAttaths() {
            return attaths;
        }

        public String getContentDesc() {
            return contentDesc;
        }

        public String getDemandId() {
            return demandId;
        }

        public int getDemandType() {
            return demandType;
        }

        public String getEnterpriseId() {
            return enterpriseId;
        }

        public int getHandler() {
            return handler;
        }

        public long getLaunchTime() {
            return launchTime;
        }

        public int getOriginator() {
            return originator;
        }

        public void setAttaths(List<FileParam> attaths) {
            this.attaths = attaths;
        }

        public void setContentDesc(String contentDesc) {
            this.contentDesc = contentDesc;
        }

        public void setDemandId(String demandId) {
            this.demandId = demandId;
        }

        public void setDemandType(int demandType) {
            this.demandType = demandType;
        }

        public void setEnterpriseId(String enterpriseId) {
            this.enterpriseId = enterpriseId;
        }

        public void setHandler(int handler) {
            this.handler = handler;
        }

        public void setLaunchTime(long launchTime) {
            this.launchTime = launchTime;
        }

        public void setOriginator(int originator) {
            this.originator = originator;
        }
    }
}
