/*
 * Carries monthly attendance counts for one user and enterprise: total, normal, late and
 * early-leave counts, a page number and an int year-and-month. getNotPunchCount is the only
 * derived value and is computed on each call from the stored counts.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

public class AttendanceSummaryEntry {
    private int attendanceCount;
    private String enterPriseId;
    private int leaveEarlyCount;
    private int normalWorkCount;
    private int page;
    private int userId;
    private int workLateCount;
    private int yearAndMonth;

    public int getAttendanceCount() {
        return attendanceCount;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public int getLeaveEarlyCount() {
        return leaveEarlyCount;
    }

    public int getNormalWorkCount() {
        return normalWorkCount;
    }

    /**
     * Subtracts the three categorised counts from the total: 22 attendances with 18 normal, 1
     * early and 2 late gives 1. No lower bound is applied, so if the parts sum past the total the
     * result is negative, e.g. 20 - 18 - 1 - 2 = -1.
     */
    public int getNotPunchCount() {
        return this.attendanceCount -  this.normalWorkCount - this.leaveEarlyCount - this.workLateCount;
    }

    public int getPage() {
        return page;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorkLateCount() {
        return workLateCount;
    }

    public int getYearAndMonth() {
        return yearAndMonth;
    }

    public void setAttendanceCount(int attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public void setLeaveEarlyCount(int leaveEarlyCount) {
        this.leaveEarlyCount = leaveEarlyCount;
    }

    public void setNormalWorkCount(int normalWorkCount) {
        this.normalWorkCount = normalWorkCount;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWorkLateCount(int workLateCount) {
        this.workLateCount = workLateCount;
    }

    public void setYearAndMonth(int yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }
}
