/*
 * Request data for the current day's punches, adding an enterprise id and a page number (0 until
 * set) to what HistoryAndTheDayBaseEntry supplies.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

/**
 * 获取当前天内所有该打卡的信息
 */
public class AttendanceTheDayEntry extends HistoryAndTheDayBaseEntry {
    private String enterPriseId; // 企业id
    private int page;

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public int getPage() {
        return page;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
