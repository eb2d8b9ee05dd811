/*
 * Carries the parameters for one payment order: channel type, order numbers, callback url,
 * merchant fields, signature, app id, prepay id, nonce, package, timestamp, coin count and RMB
 * amount. payType, orderNumber, callBackUrl, merchantAccount and internalOrderNumber have setters
 * only, so this class offers no way to read them back.
 */
package com.dravivan.sdklib.yueyunsdk.property.entities;

/**
 * 支付参数(1 支付宝, 2 微信)及充值金额
 */
public class PayEntity {
    /** 群鼓励金额列表 */
    public static final int TYPE_GROUP_LIST = 2;

    private int payType;
    private String orderNumber;
    private String callBackUrl;
    private String merchantID;
    private String merchantAccount;
    /**
     * The sign is stored and returned unchanged; nothing here computes or checks it.
     */
    private String sign;
    private String appID;
    private String perPayID;
    private String noncestr;
    /**
     * The name is packages because package is a reserved word in Java.
     */
    private String packages;
    /**
     * timeStamp is kept as a String, not as a number.
     */
    private String timeStamp;
    private String internalOrderNumber;
    /**
     * xhCoin counts coins as an int, separately from the RMB amount.
     */
    private int xhCoin;
    /**
     * The capitalized field name carries over to its accessors, getRMB and setRMB.
     */
    private int RMB;

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setMerchantAccount(String merchantAccount) {
        this.merchantAccount = merchantAccount;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getPerPayID() {
        return perPayID;
    }

    public void setPerPayID(String perPayID) {
        this.perPayID = perPayID;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setInternalOrderNumber(String internalOrderNumber) {
        this.internalOrderNumber = internalOrderNumber;
    }

    public int getXhCoin() {
        return xhCoin;
    }

    public void setXhCoin(int xhCoin) {
        this.xhCoin = xhCoin;
    }

    public int getRMB() {
        return RMB;
    }

    public void setRMB(int RMB) {
        this.RMB = RMB;
    }
}
