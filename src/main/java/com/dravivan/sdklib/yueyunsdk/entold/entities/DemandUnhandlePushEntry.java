/*
 * Carries a push notice of pending demands: a list of demand strings, the enterprise id and a
 * pending marker id. The list starts empty, and the getter and setter hand out and store the same
 * list reference without copying.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求待处理推送
 */
public class DemandUnhandlePushEntry {

    private List<String> demandUnhandle = new ArrayList<>();
    private String enterPriseId;
    //待处理标示
    private String unhandleId;


    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<String> getDemandUnhandle() {

        return demandUnhandle;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public String getUnhandleId() {
        return unhandleId;
    }

    /**
     * Replaces the list by reference; passing null makes the getter return null.
     */
    public void setDemandUnhandle(List<String> demandUnhandle) {
        this.demandUnhandle = demandUnhandle;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public void setUnhandleId(String unhandleId) {
        this.unhandleId = unhandleId;
    }


}
