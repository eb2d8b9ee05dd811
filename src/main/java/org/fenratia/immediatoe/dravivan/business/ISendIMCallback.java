/*
 * Callback pair receiving UIData before an IM is sent and when its response arrives.
 */
package org.fenratia.immediatoe.dravivan.business;

import com.dravivan.sdklib.yueyunsdk.UIData;

public interface ISendIMCallback {
    /**
     * 发送im 之前
     */
    void onBeforeSendIM(UIData uiData);

    /**
     * 发送im 完成
     */
    void onSendIMRsp(UIData uiData);
}
