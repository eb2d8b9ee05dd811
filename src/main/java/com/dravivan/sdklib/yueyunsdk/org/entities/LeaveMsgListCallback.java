/*
 * Result of loading a page of feedback messages for an organization: the error code, the
 * organization id, the refresh direction and the loaded entities, all set in the constructor.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import java.util.ArrayList;
import java.util.List;

/**
 *    意见建议列表回调
 */
public class LeaveMsgListCallback {

	/**
	 * Constants for which list was requested and for a page size of 10 entries; nothing in this
	 * class reads them.
	 */
	public static final int DATA_TYPE_MY_PUB = 1;
	public static final int DATA_TYPE_MY_RECEIVED = 2;
	public static final int DATA_TYPE_ORG = 3;
	public static final int ONE_PAGE_DATA_COUNT = 10;
	
	public enum RefreshType{REFRESH_UP,REFRESH_DOWN}
	private String orgId;
	private List<OrgLeaveMsgEntity> contents = new ArrayList<OrgLeaveMsgEntity>();
	private RefreshType refreshType;
	private int errorCode;

	
	public LeaveMsgListCallback(int errorCode, String orgId, RefreshType refreshType, List<OrgLeaveMsgEntity> contents){
		this.refreshType = refreshType;
		this.orgId = orgId;
		this.contents = contents;
		this.errorCode = errorCode;
	}

	public List<OrgLeaveMsgEntity> getContents() {
		return contents;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getOrgId() {
		return orgId;
	}

	public RefreshType getRefreshType() {
		return refreshType;
	}

	
}
