/*
 * Holds a pending-demand push: an enterprise id, an unhandled id and a list of string markers.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 待处理需求推送
 */
public class DemandUnhandlePushEntry {

    /**
     * Unlike DemandUnandleBatchEntry, this list holds plain Strings, not full demand records. It
     * starts empty, and the setter keeps the reference it is given.
     */
    private List<String> demandUnhandle = new ArrayList<>(); // 未处理标记list
    private String enterPriseId; // 未处理的企业id
    private String unhandleId; // 未处理id

    public List<String> getDemandUnhandle() {
        return demandUnhandle;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public String getUnhandleId() {
        return unhandleId;
    }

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
