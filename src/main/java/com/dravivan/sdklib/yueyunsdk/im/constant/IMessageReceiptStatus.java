/*
 * Receipt status codes; STATUS_INIT aliases STATUS_SENDING, so both equal -1 and cannot be told
 * apart.
 */
package com.dravivan.sdklib.yueyunsdk.im.constant;

public interface IMessageReceiptStatus {

    int STATUS_GONE = 0;
    int STATUS_SENDING = -1;
    int STATUS_INIT = STATUS_SENDING;
    int STATUS_SEND_SUCCESS = 2;
    int STATUS_UNREAD = 3;
    int STATUS_READ = 4;

}
