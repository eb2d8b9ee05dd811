/*
 * Event telling listeners that an organization was updated or disbanded, together with the
 * affected entity; both fields are set once, in the constructor.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 *    机构数据相关变化，包括更新及解散等
 */
public class OrgChangeNotify {

	public enum Type{UPDATE,DISBAND}
	private OrgEntity orgEntity;
	private Type type;
	
	public OrgChangeNotify(Type type, OrgEntity entity){
		this.type = type;
		this.orgEntity = entity;
	}
	
	public OrgEntity getOrgEntity() {
		return orgEntity;
	}
	
	public Type getType() {
		return type;
	}
}
