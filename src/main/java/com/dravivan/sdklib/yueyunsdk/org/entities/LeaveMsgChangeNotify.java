/*
 * Event that carries one changed feedback entity and says whether it was notified, updated or
 * deleted; the constructor fixes both values.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 意见建议数据变化
 */
public class LeaveMsgChangeNotify {

	public enum ChangeType{NOTIFY, UPDATE, DELETE}
	private OrgLeaveMsgEntity entity;
	private ChangeType changeType;
	
	public LeaveMsgChangeNotify(OrgLeaveMsgEntity entity, ChangeType changeType){
		this.entity = entity;
		this.changeType = changeType;
	}
	
	public ChangeType getChangeType() {
		return changeType;
	}
	
	public OrgLeaveMsgEntity getEntity() {
		return entity;
	}
	
}
