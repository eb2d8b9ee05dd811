/*
 * Reports the final result of an HTTP transfer identified by objKey.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.http;

public interface FHttpCallback {

    void callback(boolean isSuccess, String objKey, int errorCode);

}
