/*
 * Carries a function id, an error code and a payload, where an error code of 0 means success. The
 * function id packs mid into its top byte and cid into its low 16 bits. The static create methods
 * build this id, and getMid and getCid take it apart.
 */
package com.dravivan.sdklib.yueyunsdk;

public class UIData
{
    private int funcId = 0;
    private int errorCode = 0;
    private Object data = null;
    private int mid;
    private int cid;

    public UIData(int funcId, int errorCode, Object data)
    {
        this.funcId = funcId;
        this.errorCode = errorCode;
        this.data = data;
    }

    public UIData(int funcId, Object data)
    {
        this.funcId = funcId;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData()
    {
        return (T)data;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * Side effect: caches mid and cid so that toString shows them; before the first call both
     * print as 0.
     */
    public int getFuncId()
    {
        // 记录mid和cid，供toString输出
        mid = getMid();
        cid = getCid();
        return funcId;
    }

    public int getMid() {
        return (funcId >> 24) & 0xFF;
    }

    public int getCid() {
        // createCustomFuncId(3, 5) gives 50332928, for which getCid returns 1280, the 0xFF00 bits;
        // createDefaultFuncId(3, 5) gives 50331653, for which getCid returns 5.
        if ((funcId & 0xFF00) > 0) {
            return funcId & 0xFF00;
        }
        return funcId & 0xFF;
    }

    public boolean isRspError()
    {
        return errorCode != 0;
    }

    public boolean isRspSuccess()
    {
        return errorCode == 0;
    }

    public void setData(Object data)
    {
        this.data = data;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setFuncId(int funcId)
    {
        this.funcId = funcId;
    }

    public static int createDefaultFuncId(int mid, int cId) {
        // Multiplying by 16777216 shifts mid into the top byte; a mid of 128 or more overflows to
        // a negative int, yet getMid still recovers it through the 0xFF mask.
        return mid * 16777216 + cId;
    }

    public static int createCustomFuncId(int mid, int cId) {
        return mid * 16777216 + cId * 256;
    }

    @Override
    public String toString()
    {
        return "UIData{" +
                "funcId=" + funcId +
                ", errorCode=" + errorCode +
                ", data=" + data +
                ", mid=" + mid +
                ", cid=" + cid +
                '}';
    }
}
