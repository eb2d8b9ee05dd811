/*
 * Adds an enterprise ID and a page number to the fields inherited from HistoryAndTheDayBaseEntry,
 * with no logic of its own.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

public class AttendanceTheDayEntry extends HistoryAndTheDayBaseEntry {
    private String enterPriseId;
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
