/*
 * Notification about joining an organization, backed by one ApplyEntry. Most getters forward to
 * that entry, so applyEntry must be set before they are called. compareTo orders notifications by
 * timestamp.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;

import java.io.Serializable;

/**
 * 机构通知实体 邀请 申请 删除
 */
public class NotifyEntry implements INotifyEntry, Serializable {
	public static class JOIN_TYPE {
		public static final int JOIN_VIP = 2; //VIP方式加入
		public static final int JOIN_INTERNAL = 3; //内部通道加入
	}

	public static class StatusRead{
		public static final int STATUS_READ = 1;
		public static final int STATUS_UN_READ = 0;
	}

	private static final long serialVersionUID = -7481791129681664313L;
	int id;
	ApplyEntry applyEntry;

	@Override
	public int compareTo(Object another) {
		// Compares the other entry's timestamp to this one's, which reverses natural order, so
		// sorting puts later timestamp strings first. An argument that is not an INotifyEntry
		// returns 1 and so sorts before this entry.
		if(another instanceof INotifyEntry)
		{
			return ((INotifyEntry)another).getTimeStamp().compareTo(applyEntry.getTimeStamp());
		}
		return 1;
	}

	public int getAck() {
		return applyEntry.getAck();
	}

	public ApplyEntry getApplyEntry() {
		return applyEntry;
	}

	public int getId() {
		return id;
	}

	public String getLogoId() {
		return applyEntry.getLogoId();
	}

	public String getNickName() {
		return applyEntry.getNickName();
	}

	public String getOrgId() {
		return applyEntry.getOrgId();
	}

	public String getOrgName() {
		return applyEntry.getOrgName();
	}

	@Override
	public String getTimeStamp() {
		return applyEntry.getTimeStamp();
	}

	public int getType() {
		return applyEntry.getType();
	}

	public int getUserId() {
		return applyEntry.getUserId();
	}
	
	public void setApplyEntry(ApplyEntry applyEntry) {
		this.applyEntry = applyEntry;
	}
	public void setId(int id) {
		this.id = id;
	}

}
