/*
 * Handles the server's responses for the auth service (service id 16), mostly by passing each one
 * to commonHandle with an RspHandle whose onSuccess parses or stores the data. A successful login
 * stores upgrade fields and server time. On a first login it also moves the AuthShare status from
 * 1 to 2, saves the login record and config, and opens the user's database. Every successful login
 * then starts a repeating alarm and runs onLoginComplete. That method submits status 1025 to each
 * module id and either runs a full two-phase module sync or a lighter refresh, chosen by device
 * match and RequestThrottle.
 */
package com.dravivan.sdklib.auth;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dravivan.sdklib.core.cache.FrequentContactCache;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.c.callback.QueueEmptyListener;
import com.dravivan.sdklib.c.dispatch.DispatcherHolder;
import com.dravivan.sdklib.auth.codec.AuthResponseParser;
import com.dravivan.sdklib.auth.codec.UpgradeResponseParser;
import com.dravivan.sdklib.auth.codec.UserIdParser;
import com.dravivan.sdklib.auth.codec.entity.AuthEntity;
import com.dravivan.sdklib.auth.db.AuthDaoProvider;
import com.dravivan.sdklib.im.process.ImServiceLocator;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.util.AlarmHelper;
import com.dravivan.sdklib.yueyunsdk.YueyunPush;
import com.dravivan.sdklib.yueyunsdk.auth.constant.AuthDefine;
import com.dravivan.sdklib.yueyunsdk.auth.entities.VersionInfo;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

final class AuthProcess2 extends BaseServiceProcess implements AuthResponseHandler, AuthDefine {

    /**
     * volatile makes the double-checked locking in getInstance work: another thread never sees a
     * non-null reference to an object that is not fully built.
     */
    private static volatile AuthProcess2 sInstance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    static AuthProcess2 getInstance() {
        if (sInstance == null) {
            synchronized (AuthProcess2.class) {
                if (sInstance == null) {
                    sInstance = new AuthProcess2();
                }
            }
        }
        return sInstance;
    }

    private AuthProcess2() {
    }

    @Override
    public int getServiceId() {
        return 16;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return getShare();
    }

    @Override
    protected void syncModuleData() {
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void handleAccountInfo(RspParam param) {
        commonHandle(param, new RspHandle(268435460) {
            @Override
            public Object onSuccess() {
                return AuthResponseParser.parseGetCodeResponse(param);
            }
        });
    }

    public AuthShare getShare() {
        return AuthShare.getInstance();
    }

    @Override
    public void handleRegisterResult(RspParam param) {
        commonHandle(param, new RspHandle(268435462) {
            @Override
            public Object onSuccess() {
                return UserIdParser.parseUserId(param);
            }
        });
    }

    /**
     * Two phases: status 1027 is submitted for each module id in sorted order. Once the dispatcher
     * queue drains, the listener submits 1028 for the same final array and refreshes the contact
     * cache.
     */
    protected void notifyModules() {

        final int[] mids = SdkManager.getInstance().getSortedMids();

        for (int mid : mids) {

            // A 0 entry ends the id list, so {3, 5, 0, 7} notifies only 3 and 5; the listener loop
            // below applies the same cut-off.
            if (mid == 0) {
                break;
            }

            YLog.protocolLog("notifyBusinessModule mid:" + mid);
            ProtocolManager.getInstance().setStatus(1027);
            DispatcherHolder.getDispatcher().submitLogin(mid, 1027);
        }

        DispatcherHolder.getDispatcher().setListener(new QueueEmptyListener() {

            @Override
            public void onQueueEmpty() {

                // remember when the batch sync was last done
                RequestThrottle.getInstance().recordLog(268435968, DateUtil.currentTime(), "");

                YLog.protocolLog("notifyEnd");

                for (int mid : mids) {
                    if (mid == 0) {
                        break;
                    }
                    YLog.protocolLog("notifyBusinessModule mid:" + mid);
                    ProtocolManager.getInstance().setStatus(1028);
                    DispatcherHolder.getDispatcher().submitLogin(mid, 1028);
                }

                FrequentContactCache.refresh();
            }
        });

    }

    @Override
    public void handleCheckRegistResult(RspParam param) {
        commonHandle(param, new RspHandle(268435461) {
            @Override
            public Object onSuccess() {
                return null;
            }
        });
    }

    @Override
    public void handleVersionInfo(RspParam param) {

        commonHandle(param, new RspHandle(301989895) {
            @Override
            public Object onSuccess() {
                VersionInfo versionInfo = UpgradeResponseParser.parseUpgradeResponse(param);
                // Only a parsed VersionInfo overwrites the four update fields; on null the stored
                // values stay as they were and null is returned.
                if (versionInfo != null) {
                    getShare().getPrefsEditor()
                            .putString("SHARE_KEY_UPDATE_MAIN_VERSION", versionInfo.getMainVer())
                            .putString("SHARE_KEY_UPDATE_SUB_VERSION", versionInfo.getSubVer())
                            .putString("SHARE_KEY_UPDATE_URL", versionInfo.getUpgradeUrl())
                            .putString("SHARE_KEY_UPDATE_DESC", versionInfo.getUpgradeDesc())
                            .apply();
                }
                return versionInfo;
            }
        });
    }

    @Override
    public void handleLoginResponse(RspParam param) {

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                YLog.d("handleLoginResponse onSuccess");
                // A null parse stores nothing, starts no alarm and skips onLoginComplete; null is
                // still returned.
                AuthEntity authEntity = AuthResponseParser.parseAuthResponse(param);

                YLog.protocolLog(authEntity == null ? "authEntity is null" :
                        authEntity.toString());

                if (authEntity != null) {


                    // commit() writes synchronously, so these upgrade values are on disk before
                    // the login steps below read any preferences.
                    ProtocolManager.getEditor()
                            .putInt("ISUPGRADE", authEntity.getStatus())
                            .putString("UPGRADEURL", authEntity.getLoginId())
                            .putString("UPGRADEURLINFO", authEntity.getToken())
                            .commit();

                    ProtocolManager.getInstance().syncServerTime(authEntity.getServerTime());

                    // Only status 1 runs the first-login setup and moves to 2. A later success
                    // while at 2 takes the else branch, and handleStateUpdate resetting to 1 makes
                    // the next login run the setup again.
                    if (AuthShare.getInstance().getLoginStatus() == 1) {

                        AuthShare.getInstance().setLoginStatus(2);

                        // The login record is saved before the record database is released, and
                        // the config only after the database for this user id is opened.
                        DatabaseManager.getInstance().setLoginId(authEntity.getIid());
                        AuthDaoProvider.getLoginRecordDao().saveLoginRecord(AuthShare.getInstance().getAccount(),
                                authEntity.getIid(), true);
                        DatabaseManager.getInstance().releaseRecordDatabase();
                        DatabaseManager.getInstance().openDatabase(authEntity.getIid());

                        AuthDaoProvider.getConfigDao().saveConfig(authEntity.getIid(),
                                AuthShare.getInstance().getAccount(),
                                AuthShare.getInstance().getPassword(),
                                AuthShare.getInstance().isSyncPending(),
                                AuthShare.getInstance().isConnected());

                        String lastDeviceId = authEntity.getDeviceId();
                        // A null server id becomes "", so equals() below works and a missing
                        // server id matches a local id that was never stored.
                        if (lastDeviceId == null) {
                            lastDeviceId = "";
                        }

                        String localDeviceId = ProtocolManager
                                .getPreferences().getString("SHARE_KEY_DEVICE_ID", "");

                        // A false result forces notifyModules in onLoginComplete whatever the
                        // throttle says.
                        boolean isSameDevice = localDeviceId.equals(lastDeviceId);
                        YLog.protocolLog("isSameDevice:" + isSameDevice
                                + " lastDeviceId:" + lastDeviceId + " localDeviceId:"
                                + localDeviceId);

                        ProtocolManager.getEditor()
                                .putString("SHARE_KEY_DEVICE_ID", localDeviceId)
                                .commit();

                        ProtocolManager.setUserId(authEntity.getIid());

                        // The first trigger is 180000 ms past elapsedRealtime, which ignores
                        // wall-clock changes, and 180000 ms is passed again as the repeat
                        // interval.
                        AlarmHelper.startAlarm(1, "com.dravivan.action.ACTION_ALARM",
                                SystemClock.elapsedRealtime() + 3 * 60 * 1000,
                                3 * 60 * 1000);

                        onLoginComplete(isSameDevice);

                    } else {
                        // A repeat login skips the account and database setup and counts as the
                        // same device, so a full sync here depends only on the throttle.
                        AlarmHelper.startAlarm(1, "com.dravivan.action.ACTION_ALARM",
                                SystemClock.elapsedRealtime() + 3 * 60 * 1000,
                                3 * 60 * 1000);

                        onLoginComplete(true);
                    }
                }
                return authEntity;
            }

            @Override
            public Object onFailure() {

                // Error 261, logged as a forced upgrade, clears the login flag and stores the
                // upgrade fields if the error payload still parses; error 7, logged as a wrong
                // account or password, is only logged.
                switch (param.getErrcode()) {
                    case 261:
                        YLog.d("强制升级");

                        ProtocolManager.setLoginStatus(SdkManager.getAppContext(), false);
                        AuthEntity authEntity = AuthResponseParser.parseAuthResponse(param);

                        if (authEntity != null) {
                            ProtocolManager.getEditor().putInt("ISUPGRADE",
                                    authEntity.getStatus()).putString(
                                    "UPGRADEURL", authEntity.getLoginId()).putString(
                                    "UPGRADEURLINFO", authEntity.getToken()).commit();
                        }
                        break;

                    case 7:
                        YLog.e("用户名或密码错误");
                        break;

                    default:
                        break;
                }

                // This sits after the switch, so the UI hears the error code for every failure,
                // including unlisted ones.
                notifyUI(301990144, param.getErrcode());
                return super.onFailure();
            }
        });
    }

    @Override
    public void handleSavePassword(RspParam param) {

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                // The password is looked up through getParam by this response's message id rather
                // than read from the response; a non-String value would throw ClassCastException.
                String password = (String) getParam(param.getMsgId());
                ProtocolManager.getEditor()
                        .putString("SHARE_KEY_PASSWORD", password)
                        .apply();

                return null;
            }
        });
    }

    @Override
    public void handleUpdateInfo(RspParam param) {
        // Unlike handleVersionInfo, this skips commonHandle, so the error code is never checked
        // and a null VersionInfo is still passed on to ProtocolManager and the UI.
        VersionInfo versionInfo = UpgradeResponseParser.parseUpgradeResponse(param);
        if (versionInfo != null) {
            getShare().getPrefsEditor()
                    .putString("SHARE_KEY_UPDATE_MAIN_VERSION", versionInfo.getMainVer())
                    .putString("SHARE_KEY_UPDATE_SUB_VERSION", versionInfo.getSubVer())
                    .putString("SHARE_KEY_UPDATE_URL", versionInfo.getUpgradeUrl())
                    .putString("SHARE_KEY_UPDATE_DESC", versionInfo.getUpgradeDesc())
                    .apply();
        }
        ProtocolManager.getInstance().setVersionInfo(versionInfo);
        ProtocolManager.getInstance().setVersionInfo(versionInfo);
        notifyUI(301989894, versionInfo);
    }

    @Override
    public void handleKickedOut(RspParam param) {

        YLog.protocolLog("handleKickedPush");
        // The push token is reset before the UI is told.
        YueyunPush.resetToken();
        notifyUI(301989892);
    }

    @Override
    public void handleLogout(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                // Only a successful logout clears the stored login flag and the push token.
                ProtocolManager.setLoginStatus(SdkManager.getAppContext(), false);
                YueyunPush.resetToken();
                return null;
            }
        });
    }

    @Override
    public void handleReloginNotice(RspParam param) {

    }

    @Override
    public void handleSessionReset(RspParam param) {

    }

    @Override
    public void handleSaveToken(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                YueyunPush.saveToken();
                return null;
            }
        });
    }

    @Override
    public void handleUpdatePassword(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                String password = (String)getParam(param.getMsgId());
                ProtocolManager.getEditor()
                        .putString("SHARE_KEY_PASSWORD", password)
                        .apply();
                return null;
            }
        });
    }

    @Override
    public void handleFeedback(RspParam param) {
        commonHandle(param, new RspHandle(268435468) {
            @Override
            public Object onSuccess() {
                return null;
            }
        });
    }

    @Override
    public void handleHeartbeat(RspParam param) {
        commonHandle(param);
    }

    @Override
    public void handleStateUpdate(RspParam param) {

        // An error code of 0 does nothing. Any other code puts the status back to 1 so the next
        // login redoes the full setup, then handles it as a kick-out.
        if (param.getErrcode() != 0) {
            AuthShare.getInstance().setLoginStatus(1);
            handleKickedOut(param);
        }
    }

    private void onLoginComplete(final boolean isSameDevice) {

        // TextUtils.isEmpty treats null as empty, so TOURISTLOGIN is true only when both are null
        // or empty. Account "a" with password "" gives false.
        if (TextUtils.isEmpty(AuthShare.getInstance().getAccount())
                && TextUtils.isEmpty(AuthShare.getInstance().getPassword())) {
            ProtocolManager.getEditor().putBoolean("TOURISTLOGIN", true).commit();
        } else {
            ProtocolManager.getEditor().putBoolean("TOURISTLOGIN", false).commit();
        }

        ProtocolManager.setLoginStatus(SdkManager.getAppContext(), true);
        ProtocolManager.getInstance().setConnected(true);
        ProtocolManager.getInstance().setStatus(1025);

        final int[] mids = SdkManager.getInstance().getMids();
        for (int mid : mids) {
            // The id is logged before the 0 check, so the terminating 0 is logged too.
            YLog.protocolLog("onLoginComplete mid:" + mid);
            if (mid == 0) {
                break;
            }
            DispatcherHolder.getDispatcher().submitLogin(mid, 1025);
        }

        // A full sync runs when the device changed or the throttle allows a new request. Otherwise
        // only the IM request and a cache refresh run.
        boolean need = RequestThrottle.getInstance().needRequest(268435968, "");
        if (!isSameDevice || need) {
            notifyModules();
        } else {
            YLog.d("not need sync data");

            ImServiceLocator.getImService().reqPostIm();

            FrequentContactCache.refresh();
        }
    }
}
