/*
 * Holds a batch of unhandled demand records, each a ChildEntry carrying attachments, a content
 * description, demand and enterprise ids, integer type and party codes, and a launch time. The
 * outer object only wraps the list of entries. That list starts as an empty ArrayList, so a fresh
 * instance returns an empty list rather than null until a setter replaces it.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 未处理需求批量获取参数
 */
public class DemandUnandleBatchEntry {
    /**
     * Starts empty rather than null; setDemandUnhandle can still replace it with null.
     */
    private List<ChildEntry> demandUnhandle = new ArrayList<>();

    /**
     * Returns the field itself, so adding to the returned list changes this object.
     */
    public List<ChildEntry> getDemandUnhandle() {
        return demandUnhandle;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's list show up
     * here.
     */
    public void setDemandUnhandle(List<ChildEntry> demandUnhandle) {
        this.demandUnhandle = demandUnhandle;
    }

    /**
     * Static nested class, so entries can be created on their own without an outer
     * DemandUnandleBatchEntry instance.
     */
    public static class ChildEntry {
        /**
         * Attachment list starts empty rather than null; the setter stores whatever reference it
         * is given.
         */
        private List<FileParam> attaths = new ArrayList<>();
        private String contentDesc;
        private String demandId;
        /**
         * Primitive int fields such as this one read as 0 when never set, not null.
         */
        private int demandType;
        private String enterpriseId;
        private int handler;
        private long launchTime;
        private int originator;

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
