/*
 * Holds a user's monthly attendance totals for an enterprise: total attendances plus normal, late
 * and early-leave counts, with a page number. The not-punched count is not stored but worked out
 * from the others on each call.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

/**
 * 出勤信息，类似总结信息
 */
public class AttendanceSummaryEntry {

    private int attendanceCount;
    private String enterPriseId;
    private int leaveEarlyCount;
    private int normalWorkCount;
    private int page;
    private int userId; // 用户id
    private int workLateCount;
    /**
     * An int here, unlike the String yearAndMonth in AttendanceClassifyEntry.
     */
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
     * Computed on each call as total minus normal, early-leave and late counts. Example: 22
     * attendances with 18 normal, 1 early and 2 late gives 22 - 18 - 1 - 2 = 1. If the three
     * counts add up to more than attendanceCount, the result is negative; nothing clamps it.
     */
    public int getNotPunchCount() {
        return attendanceCount - normalWorkCount - leaveEarlyCount - workLateCount;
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
