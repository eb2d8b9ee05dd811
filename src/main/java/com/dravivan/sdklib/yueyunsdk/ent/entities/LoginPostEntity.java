/*
 * Holds login post data: an enterprise ids string and a float longitude and latitude, starting as
 * null, 0 and 0.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class LoginPostEntity {
	/**
	 * Package-private, so same-package code can bypass the setters.
	 */
	String				enterpriseIds	= null;
	float				longitude		= 0;
	float				latitude		= 0;
	public String getEnterpriseIds() {
		return enterpriseIds;
	}
	public float getLatitude() {
		return latitude;
	}
	public float getLongitude() {
		return longitude;
	}
	public void setEnterpriseIds(String enterpriseIds) {
		this.enterpriseIds = enterpriseIds;
	}
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
}
