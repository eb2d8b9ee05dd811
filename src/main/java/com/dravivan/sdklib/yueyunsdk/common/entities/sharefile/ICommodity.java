/*
 * Declares read accessors for an item's id, name, price, commodity type and org id.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities.sharefile;

public interface ICommodity {

    public String getId();

    public String getName();

    public int getPrice();

    public int getCommodityType();

    public String getOrgId();
}
