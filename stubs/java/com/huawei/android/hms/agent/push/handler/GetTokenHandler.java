// Stand-in for Huawei HMS agent's com.huawei.android.hms.agent.push.handler.GetTokenHandler.
package com.huawei.android.hms.agent.push.handler;

import com.huawei.hms.support.api.push.TokenResult;

public interface GetTokenHandler {

    void onResult(int rtnCode, TokenResult result);
}
