/*
 * Adds a day, page number, enterprise ID and year-and-month string to the fields inherited from
 * HistoryAndTheDayBaseEntry; AttendanceTheDayEntry shares that parent but adds only enterprise ID
 * and page.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

public class AttendanceHistoryEntry extends HistoryAndTheDayBaseEntry {
    private int day;
    private String enterPriseId;
    private int page;
    private String yearAndMonth;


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
