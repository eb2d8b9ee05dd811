/*
 * Holds one snapshot of a user's assets as a mutable bean: a type code, three integer counts, a
 * text value and a list of PropertyInfo records. Every field starts at zero or null and is filled
 * through its own setter. The list is stored by reference, so later changes to the list that was
 * passed in show through here.
 */
package com.dravivan.sdklib.yueyunsdk.property.entities;

import java.util.ArrayList;

/**
 * 资产: 勋币, 礼物, 藏分
 */
public class PropertyEntity {
    private int type;
    private int xhCoin;
    private int giftCount;
    private int integralCount;
    private String readFo;
    private ArrayList<PropertyInfo> infoArrayList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getXhCoin() {
        return xhCoin;
    }

    public void setXhCoin(int xhCoin) {
        this.xhCoin = xhCoin;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setIntegralCount(int integralCount) {
        this.integralCount = integralCount;
    }

    public String getReadFo() {
        return readFo;
    }

    public void setReadFo(String readFo) {
        this.readFo = readFo;
    }

    public void setInfoArrayList(ArrayList<PropertyInfo> infoArrayList) {
        this.infoArrayList = infoArrayList;
    }
}
