/*
 * Holds one user's attendance record: a user id, on-work and off-work times as longs, and an int
 * attendance status, each with a plain getter and setter.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class HistoryAndTheDayBaseEntry {

	private int				userId;
	private long			onWorkTime;
	private long			offWorkTime;
	/**
	 * An int with no listed values, so it reads 0 until set.
	 */
	private int				attendanceStatus;
	
	
	public int getAttendanceStatus() {
		return attendanceStatus;
	}
	public long getOffWorkTime() {
		return offWorkTime;
	}
	public long getOnWorkTime() {
		return onWorkTime;
	}
	public int getUserId() {
		return userId;
	}
	
	public void setAttendanceStatus(int attendanceStatus) {
		this.attendanceStatus = attendanceStatus;
	}
	public void setOffWorkTime(long offWorkTime) {
		this.offWorkTime = offWorkTime;
	}
	public void setOnWorkTime(long onWorkTime) {
		this.onWorkTime = onWorkTime;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
}
