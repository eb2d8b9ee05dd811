/*
 * Plain data holder that pairs a product id with a list of AppDetail records, each carrying one
 * app's logo, name, URL, organisation id and organisation type.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: app信息
 */
public class AppEntity {

    private int productId;
    /**
     * Starts as an empty ArrayList, so getAppDetails on a new object never returns null.
     * setAppDetails stores the given list reference itself, so passing null makes the getter
     * return null, and the caller shares the list.
     */
    private List<AppDetail> appDetails = new ArrayList<>();

    public List<AppDetail> getAppDetails() {
        return appDetails;
    }

    public int getProductId() {
        return productId;
    }

    public void setAppDetails(List<AppDetail> appDetails) {
        this.appDetails = appDetails;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * Static nested class, so it can be created without an AppEntity instance; its fields stay
     * null or 0 until set.
     */
    public static class AppDetail {
        private String appLogo;
        private String appName;
        private String appUrl;
        private String orgId;
        private int orgType;

        public String getAppLogo() {
            return appLogo;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public String getOrgId() {
            return orgId;
        }

        public int getOrgType() {
            return orgType;
        }

        public void setAppLogo(String appLogo) {
            this.appLogo = appLogo;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setOrgType(int orgType) {
            this.orgType = orgType;
        }
    }
}
