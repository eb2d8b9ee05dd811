/*
 * Request data for a past day's punch records, adding an enterprise id, a year-month string, a day
 * number and a page to whatever HistoryAndTheDayBaseEntry supplies.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

/**
 * 获取指定企业以往某天打卡记录
 */
public class AttendanceHistoryEntry extends HistoryAndTheDayBaseEntry {

    /**
     * Day and page read 0 until set, and nothing here checks their range.
     */
    private int day;
    private String enterPriseId; // 企业id
    private int page;
    private String yearAndMonth; // 年-月

    public int getDay() {
        return day;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public int getPage() {
        return page;
    }

    public String getYearAndMonth() {
        return yearAndMonth;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setYearAndMonth(String yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }
}
