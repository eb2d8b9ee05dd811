/*
 * Result of loading an organization's content list: the organization id, the items, and how they
 * were loaded (refresh up, refresh down, or an added item). Unlike the other list callbacks it
 * carries no error code.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import java.util.ArrayList;
import java.util.List;

/**
 *    机构说列表回调
 */
public class OrgContentListCallback {

	public enum RefreshType{REFRESH_UP,REFRESH_DOWN, REFRESH_ADD}
	private String orgId;
	private List<OrganizeContent> contents = new ArrayList<OrganizeContent>();
	private RefreshType refreshType;
	
	public OrgContentListCallback(String orgId, RefreshType refreshType, List<OrganizeContent> contents){
		this.orgId = orgId;
		this.refreshType = refreshType;
		this.contents = contents;
	}

	public List<OrganizeContent> getContents() {
		return contents;
	}

	public String getOrgId() {
		return orgId;
	}

	public RefreshType getRefreshType() {
		return refreshType;
	}

	
}
