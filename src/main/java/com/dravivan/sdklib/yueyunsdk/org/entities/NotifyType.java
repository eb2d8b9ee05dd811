/*
 * Integer codes for organization notifications: invitations, join requests, replies to each,
 * removal from an organization and deletion of an organization.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 机构相关通知类型
 */
public final class NotifyType {
	public static final int TYPE_INVITE = 20; // 邀请加入机构
	public static final int TYPE_DEL = 50; // 被拒绝或者移出机构
	public static final int TYPE_APPLY_REQ = 11; // 申请加入机构
	public static final int TYPE_ACK_INVITE = 60; // 被邀请加入回复
	public static final int TYPE_ACK_APPLY = 70; // 申请加入机构回复
	public static final int TYPE_DEL_ORG = 80; //被删除机构
}
