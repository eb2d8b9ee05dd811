/*
 * Serializable record of one request to join an organization, or one invitation: who sent it,
 * which organization, when, and how it was answered. Callers fill it through setters and read it
 * back. NotifyEntry wraps one instance and forwards most of its getters to it.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import java.io.Serializable;

/**
 * 申请邀请实体
 */
public class ApplyEntry implements Serializable{
	private static final long serialVersionUID = 6890972650336889339L;
	
	/**
	 * Values for ack: 0 while the request is unanswered, then 2 or 3 once it is agreed or
	 * rejected.
	 */
	public static final int ACK_INIT = 0; //未响应申请
	public static final int AGREE = 2; //同意
	public static final int REJECT = 3; //拒绝
	/**
	 * Values for joinType; they equal the 2 and 3 in NotifyEntry.JOIN_TYPE.
	 */
	public static final int JOINTYPE_VIP=2;//vip方式加入
	public static final int JOINTYPE_USER=3;//用户方式加入
	public static final int ORG_NOT_EXIST=50;//机构删除
	String orgId;
	private int procUserId;
	int type;
	int userId;
	String nickName;
	String logoId;
	/**
	 * Kept as a String, so NotifyEntry.compareTo orders entries by text comparison of this value,
	 * not by number.
	 */
	private String timeStamp;
	private int ack;
	private String orgName;
	int joinType;

	private int status;

	public int getProcUserId() {
		return procUserId;
	}
	public void setProcUserId(int procUserId) {
		this.procUserId = procUserId;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getAck() {
		return ack;
	}
	public int getJoinType() {
		return joinType;
	}
	public String getLogoId() {
		return logoId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getOrgId() {
		return orgId;
	}
	public String getOrgName() {
		return orgName;
	}

	public int getStatus() {
		return status;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
	public int getType() {
		return type;
	}
	public int getUserId() {
		return userId;
	}
	public void setAck(int ack) {
		this.ack = ack;
	}
	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}
	public void setLogoId(String logoId) {
		this.logoId = logoId;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	
	

}
