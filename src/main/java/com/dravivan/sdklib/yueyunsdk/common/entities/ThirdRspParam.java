/*
 * Keeps its own thirdCid and thirdMid, which the overridden accessors read and write, so
 * RspParam's fields of the same names stay 0 and show as 0 in the super.toString part of toString.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities;

public class ThirdRspParam extends RspParam {

    private int thirdCid;
    private int thirdMid;

    @Override
    public int getThirdCid() {
        return thirdCid;
    }

    @Override
    public int getThirdMid() {
        return thirdMid;
    }

    @Override
    public void setThirdCid(int thirdCid) {
        this.thirdCid = thirdCid;
    }

    @Override
    public void setThirdMid(int thirdMid) {
        this.thirdMid = thirdMid;
    }

    @Override
    public String toString() {
        return "ThirdRspParam{" +
                "thirdMid=" + thirdMid +
                ", thirdCid=" + thirdCid +
                "} " + super.toString();
    }
}
