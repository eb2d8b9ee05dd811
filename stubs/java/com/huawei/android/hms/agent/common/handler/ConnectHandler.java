// Stand-in for Huawei HMS agent's com.huawei.android.hms.agent.common.handler.ConnectHandler.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    void onConnect(int rtnCode);
}
