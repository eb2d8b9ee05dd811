// Stand-in for iflytek speech SDK's com.iflytek.cloud.InitListener.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
