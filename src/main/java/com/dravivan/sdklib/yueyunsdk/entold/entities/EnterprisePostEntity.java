/*
 * Wraps a list of EnterpriseEntity together with a default org id and a product id. The list
 * starts empty, and the getter and setter hand out and store the same list reference without
 * copying.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业信息,包含企业列表
 */
public class EnterprisePostEntity {

    /** 默认企业编码 **/
    private String              defaultOrgId;

    /** 企业实体类 **/
    private List<EnterpriseEntity> enterpriseList = new ArrayList<EnterpriseEntity>();

    /** 产品编号 **/
    private int                 productId;

    public String getDefaultOrgId() {
        return defaultOrgId;
    }

    /**
     * Returns the stored list itself, so additions made through it change this object.
     */
    public List<EnterpriseEntity> getEnterpriseList() {
        return enterpriseList;
    }

    /**
     * The product id is a primitive int, so an unset value reads as 0.
     */
    public int getProductId() {
        return productId;
    }

    public void setDefaultOrgId(String defaultOrgId) {
        this.defaultOrgId = defaultOrgId;
    }

    public void setEnterpriseList(List<EnterpriseEntity> enterpriseList) {
        this.enterpriseList = enterpriseList;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

}
