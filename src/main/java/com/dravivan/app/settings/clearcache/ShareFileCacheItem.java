/*
 * A CacheItem for one owner's shared-file cache. It holds the org id, the enterprise id, the org
 * logo id and the local file paths. isOrgCache is true when enterpriseId is null or empty.
 */
package com.dravivan.app.settings.clearcache;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.im.entities.CacheItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个企业或组织的共享文件缓存; 没有企业 id 的就是组织的
 */
public class ShareFileCacheItem extends CacheItem {

    private String orgId;
    private String enterpriseId;
    private String orgLogoId;
    /**
     * Has no setter: callers fill it through getFileLoaclPath, which returns this same list rather
     * than a copy.
     */
    private List<String> fileLoaclPath = new ArrayList<String>();

    public boolean isOrgCache() {
        return TextUtils.isEmpty(enterpriseId);
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getOrgLogoId() {
        return orgLogoId;
    }

    public void setOrgLogoId(String orgLogoId) {
        this.orgLogoId = orgLogoId;
    }

    public List<String> getFileLoaclPath() {
        return fileLoaclPath;
    }
}
