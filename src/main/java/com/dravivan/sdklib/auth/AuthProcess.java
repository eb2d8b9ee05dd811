/*
 * Routes each auth response held in the inherited sharedRspParam to a handler method, chosen first
 * by its getMid() value (16 or 18) and then by its getCid() value. The handler field and
 * getServiceProcess() both get their object from AuthProcess2.getInstance(), so the base class's
 * service process and the response handler come from the same factory call. Any pair with no
 * matching case falls through both switches and does nothing.
 */
package com.dravivan.sdklib.auth;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public final class AuthProcess extends BaseProcess {

    /**
     * Typed as AuthResponseHandler so taskProcess can call the handle methods; it is set once, at
     * construction.
     */
    private final AuthResponseHandler handler = AuthProcess2.getInstance();

    /**
     * Private, so instances can only be created inside this class.
     */
    private AuthProcess(){

    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return AuthProcess2.getInstance();
    }

    @Override
    protected void taskProcess() {
        if (sharedRspParam.getMid() == 16) {
            switch (sharedRspParam.getCid()) {
                case 1:
                    handler.handleVersionInfo(sharedRspParam);
                    break;
                case 3:
                    // Only writes a debug log; no handler is called for getCid() 3 under getMid()
                    // 16.
                    YLog.d("LIUMENGYUA","\u6e38\u5ba2\u767b\u9646");
                    break;
                case 4:
                    handler.handleAccountInfo(sharedRspParam);
                    break;
                case 5:
                    handler.handleCheckRegistResult(sharedRspParam);
                    break;
                case 6:
                    handler.handleRegisterResult(sharedRspParam);
                    break;
                case 7:
                    handler.handleSavePassword(sharedRspParam);
                    break;
            }
        } else if (sharedRspParam.getMid() == 18) {
            switch (sharedRspParam.getCid()) {
                case 1:
                    handler.handleLoginResponse(sharedRspParam);
                    break;
                case 2:
                    handler.handleLogout(sharedRspParam);
                    break;
                case 3:
                    handler.handleHeartbeat(sharedRspParam);
                    break;
                case 4:
                    handler.handleStateUpdate(sharedRspParam);
                    break;
                case 5:
                    handler.handleSessionReset(sharedRspParam);
                    break;
                case 6:
                    handler.handleReloginNotice(sharedRspParam);
                    break;
                case 7:
                    // Uses the same handler as getCid() 1 under getMid() 16, so version info is
                    // handled from either branch.
                    handler.handleVersionInfo(sharedRspParam);
                    break;
                case 8:
                    handler.handleUpdateInfo(sharedRspParam);
                    break;
                // getCid() 9 has no case here and is ignored.
                case 10:
                    handler.handleUpdatePassword(sharedRspParam);
                    break;
                case 11:
                    handler.handleSaveToken(sharedRspParam);
                    break;
                case 12:
                    handler.handleFeedback(sharedRspParam);
                    break;
            }
        }
    }
}
