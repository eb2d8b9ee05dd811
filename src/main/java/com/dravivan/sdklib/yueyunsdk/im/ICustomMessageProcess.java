/*
 * Callback an application passes to IImService.registCustomMessageProcess to handle custom
 * messages.
 */
package com.dravivan.sdklib.yueyunsdk.im;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

public interface ICustomMessageProcess {
    void onReceiveCustomMessage(ImMessage message);
}
