/*
 * Deprecated holder for an enterprise post payload: a product id, a default org id and a list of
 * EntInfo entries.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class EnterprisePostEntity {
    private int                         productId;
    private String                      defaultOrgId;
    /**
     * EntInfo is not imported, so it resolves from this same package.
     */
    private List<EntInfo>               enterpriseList;
    
    /**
     * The list starts empty so getEnterpriseList returns non-null until replaced.
     */
    public EnterprisePostEntity() {
        enterpriseList = new ArrayList<EntInfo>();
    }
    
    public String getDefaultOrgId() {
        return defaultOrgId;
    }
    public List<EntInfo> getEnterpriseList() {
        return enterpriseList;
    }
    public int getProductId() {
        return productId;
    }
    
    public void setDefaultOrgId(String defaultOrgId) {
        this.defaultOrgId = defaultOrgId;
    }
    public void setEnterpriseList(List<EntInfo> enterpriseList) {
        this.enterpriseList = enterpriseList;
    }
    public void setProductId(int productId) {
        this.productId = productId;
    }
}
