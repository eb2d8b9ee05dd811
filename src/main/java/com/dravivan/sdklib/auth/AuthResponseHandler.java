/*
 * Declares sixteen callbacks, one per kind of auth server response, each taking the raw RspParam.
 * AuthProcess2 implements every one, leaving handleReloginNotice and handleSessionReset empty and
 * routing a failed handleStateUpdate to handleKickedOut.
 */
package com.dravivan.sdklib.auth;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public interface AuthResponseHandler {

    void handleAccountInfo(RspParam param);

    void handleRegisterResult(RspParam param);

    void handleCheckRegistResult(RspParam param);

    void handleVersionInfo(RspParam param);

    void handleLoginResponse(RspParam param);

    void handleSavePassword(RspParam param);

    void handleUpdateInfo(RspParam param);

    void handleKickedOut(RspParam param);

    void handleLogout(RspParam param);

    void handleReloginNotice(RspParam param);

    void handleSessionReset(RspParam param);

    void handleSaveToken(RspParam param);

    void handleUpdatePassword(RspParam param);

    void handleFeedback(RspParam param);

    void handleHeartbeat(RspParam param);

    void handleStateUpdate(RspParam param);

}
