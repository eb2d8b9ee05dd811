/*
 * Holds a product ID with a list of apps, each app in the nested AppDetail carrying a logo, name,
 * URL, organisation ID and int organisation type. Both classes are plain mutable beans with no
 * validation.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

import java.util.ArrayList;
import java.util.List;

public class AppEntity {
    private int productId;
    /**
     * Starts as an empty list, so getAppDetails returns a usable list; setAppDetails stores the
     * given reference as is, so passing null makes the getter return null.
     */
    private List<AppDetail> appDetails=new ArrayList<>();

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
     * Static, so an AppDetail can be created without an enclosing AppEntity.
     */
    public static class AppDetail{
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
