/*
 * Result of loading a page of an organization's articles: the error code, the organization id, the
 * refresh direction and the article list, all set in the constructor.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import java.util.ArrayList;
import java.util.List;

/**
 *    机构说文章列表回调
 */
public class OrgArticalListCallback {

	public enum RefreshType{REFRESH_UP,REFRESH_DOWN}
	private String orgId;
	/**
	 * The constructor always replaces this empty default with the list it is given, which may be
	 * null.
	 */
	private List<OrgArtical> contents = new ArrayList<OrgArtical>();
	private RefreshType refreshType;
	private int errorCode;
	
	public OrgArticalListCallback(int errorCode, String orgId, RefreshType refreshType, List<OrgArtical> contents){
		this.orgId = orgId;
		this.refreshType = refreshType;
		this.contents = contents;
		this.errorCode = errorCode;
	}

	public List<OrgArtical> getContents() {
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
