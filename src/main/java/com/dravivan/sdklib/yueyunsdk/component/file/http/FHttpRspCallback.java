/*
 * Adds an optional onCancel hook, empty by default, to FHttpCallback.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.http;

public abstract class FHttpRspCallback implements FHttpCallback{

    public void onCancel(String objKey) {

    }

}
