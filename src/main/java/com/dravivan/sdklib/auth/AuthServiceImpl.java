/*
 * Acts as the SDK's authorization service through one lazily created shared instance. Read methods
 * answer from preferences, DAOs, ProtocolManager and the friend service. Most req methods build a
 * JSON body with LoginRequestJson and pass it to the inherited commonSend along with the caller's
 * callback. The login flows share state through AuthShare and ProtocolManager's preferences:
 * reqLogin stores the account, the password (kept only when savePassword is set), the device id
 * and the mobile info, and reqAutoLogin later reads that password and the last LoginRecord.
 * onReady, from ReadyListener, sends a heartbeat request.
 */
package com.dravivan.sdklib.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravivan.sdklib.filetransfer.NetworkSignalMonitor;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.auth.codec.AuthResponseParser;
import com.dravivan.sdklib.auth.codec.LoginRequestJson;
import com.dravivan.sdklib.auth.db.AuthDaoProvider;
import com.dravivan.sdklib.util.PermissionHelper;
import com.dravivan.sdklib.util.WakeLockHelper;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.IAuthService;
import com.dravivan.sdklib.yueyunsdk.auth.constant.AuthDefine;
import com.dravivan.sdklib.yueyunsdk.auth.entities.ConfigEntity;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.auth.entities.VersionInfo;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.UUID;

/**
 * AuthService, 实现授权模块各种数据的获取和修改
 */

final class AuthServiceImpl extends BaseService implements ReadyListener, IAuthService, AuthDefine {

    /**
     * Marked volatile so that, with the double check in getInstance, a thread that sees a non-null
     * value also sees a fully built object.
     */
    private static volatile AuthServiceImpl instance;

    private AuthServiceImpl() {
    }

    /**
     * Uses double-checked locking. The outer null check skips the lock once the instance exists,
     * and the inner check stops two threads that both passed the outer check from building two
     * instances.
     */
    static AuthServiceImpl getInstance() {
        if (instance == null) {
            synchronized (AuthServiceImpl.class) {
                if (instance == null) {
                    instance = new AuthServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Passes only when the record has a non-empty account and a positive iid, ProtocolManager
     * reports a logged-in status, the long connection is down, and the stored user id equals the
     * record's iid. Failing any one of these gives false, which sends reqAutoLogin to its
     * immediate-error branch.
     */
    private boolean canAutoLogin(LoginRecord loginRecord) {
        boolean result = true;
        if (TextUtils.isEmpty(loginRecord.getAccount()) || loginRecord.getIid() <= 0) {
            result = false;
            YLog.e("account or iid has error!");
        } else {
            // 登录状态为已登录状态, 但长连接已断开
            if (!(ProtocolManager.getLoginStatus(SdkManager.getAppContext())
                    && !ProtocolManager.getInstance().isConnected()
                    && ProtocolManager.getUserId() == loginRecord.getIid())) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 判断是否uuid串
     */
    private boolean isUuidString(String deviceId) {
        String regex = "-";
        String[] strs = deviceId.split(regex);

        if (strs.length == 5) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取设备ID
     */
    private String obtainDeviceId() {
        String deviceId = ProtocolManager.getPreferences()
                .getString("SHARE_KEY_DEVICE_ID", "");
        if (TextUtils.isEmpty(deviceId)) {
            if (PermissionHelper.hasPermissions("android.permission.READ_PHONE_STATE")) {
                deviceId = DeviceHelper.getDeviceNumber(SdkManager.getAppContext());
            } else {
                deviceId = UUID.randomUUID().toString();
            }
        } else if (isUuidString(deviceId)) {
            if (PermissionHelper.hasPermissions("android.permission.READ_PHONE_STATE")) {
                deviceId = DeviceHelper.getDeviceNumber(SdkManager.getAppContext());
            }
        }
        return deviceId;
    }

    public AuthShare getShare() {
        return AuthShare.getInstance();
    }

    /**
     * Runs when ReadyListener signals readiness. It logs the time, takes a wake lock, then sends a
     * request with an empty body and no callback.
     */
    @Override
    public void onReady() {
        YLog.d("reqSendHeartbeat :" +
                DateUtil.format(DateUtil.currentTime(), "HH:mm:ss"));
        WakeLockHelper.acquireWakeLock(200L);
        commonSend(18, 3, "",
                null);
    }

    @Override
    public ConfigEntity getConfig() {
        return AuthDaoProvider.getConfigDao().getConfig();
    }

    /**
     * -1 is the default for a missing ISUPGRADE key. In that case the method returns null rather
     * than a VersionInfo with empty URL and description.
     */
    @Override
    public VersionInfo getIsUpgrade() {
        int upgradeIndicator = ProtocolManager.getPreferences().getInt("ISUPGRADE", -1);
        String upgradeUrl = ProtocolManager.getPreferences().getString("UPGRADEURL", "");
        String upgradeDesc = ProtocolManager.getPreferences().getString("UPGRADEURLINFO", "");
        VersionInfo versionInfo = null;
        if (upgradeIndicator != -1) {
            versionInfo = new VersionInfo();
            versionInfo.setUpgradeIndicator(upgradeIndicator);
            versionInfo.setUpgradeDesc(upgradeDesc);
            versionInfo.setUpgradeUrl(upgradeUrl);
        }

        return versionInfo;
    }

    @Override
    public int getNetType() {
        return NetworkSignalMonitor.getInstance2().getNetworkLevel();
    }

    @Override
    public VersionInfo getNewVersionInfo() {
        return ProtocolManager.getInstance().getVersionInfo();
    }

    @Override
    public String getPhoneNumber(String jsonStr) {
        return AuthResponseParser.parseTelephone(jsonStr);
    }

    @Override
    public int getSelfId() {
        return ProtocolManager.getUserId();
    }

    @Override
    public UserEntity getSelfInfo() {
        YLog.dCaller("getSelfInfo");
        UserEntity userEntity = YueyunClient.getFriendService().queryUserDetailAutoReq(
                ProtocolManager.getUserId(), null);
        return userEntity;
    }

    /**
     * getSelfInfo comes from the friend service query. If its user name is empty, the numeric self
     * id is returned as text, so an id of 1024 gives "1024".
     */
    @Override
    public String getSelfName() {
        String result = getSelfInfo().getUserName();
        if (TextUtils.isEmpty(result)) {
            result = String.valueOf(getSelfId());
        }
        return result;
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
    public String getUpdateUrl(Context context) {
        return getShare().getPrefs().getString("SHARE_KEY_UPDATE_URL", "");
    }

    /**
     * Compares each part with String.compareTo, which works character by character, not
     * numerically. Either part being greater is enough. For example, equal main versions with a
     * remote sub "3" against a local "2" give true. An empty stored part compares at most equal,
     * so a missing value never counts as newer.
     */
    @Override
    public boolean hasUpdate() {
        // 通过比较版本大小来判断有无更新

        // 远程版本
        String apiMainVersion = getShare().getPrefs()
                .getString("SHARE_KEY_UPDATE_MAIN_VERSION", "");
        String apiSubVersion = getShare()
                .getPrefs().getString("SHARE_KEY_UPDATE_SUB_VERSION", "");

        return apiMainVersion.compareTo(YueyunConfigs.SDK_MAIN_VERSION) > 0
                || apiSubVersion.compareTo(YueyunConfigs.SDK_SUB_VERSION) > 0;
    }

    @Override
    public ConfigEntity queryConfigInfo() {
        ConfigEntity configEntity = AuthServiceLocator.getLoginHelper().getConfig();
        return configEntity;
    }

    @Override
    public LoginRecord queryLastLoginUser() {
        return AuthDaoProvider.getLoginRecordDao().queryLastLoginRecord();
    }

    /**
     * SHARE_KEY_PASSWORD is only filled when reqLogin ran with savePassword set. Otherwise the
     * empty string is what reaches getMd5Password.
     */
    @Override
    public String queryMd5Password() {
        String pw = ProtocolManager.getPreferences().getString("SHARE_KEY_PASSWORD", "");
        return StringCommonUtil.getMd5Password(pw);
    }

    @Override
    public ConfigEntity querySelfConfigInfo() {
        return AuthDaoProvider.getConfigDao().getConfig();
    }

    @Override
    public void reqAuthReport(INotifyCallBack callback) {
        String jsonString = LoginRequestJson.buildAuthReport();
        commonSend(18,
                11, jsonString, callback);
    }

    /**
     * Refreshes the network status first, then checks the last stored login record with
     * canAutoLogin.
     */
    @Override
    public void reqAutoLogin(INotifyCallBack callback) {
        ProtocolManager.getInstance().updateNetStatus();
        YLog.dCaller("reqAutoLogin");
        LoginRecord loginRecord = AuthDaoProvider.getLoginRecordDao()
                .queryLastLoginRecord();
        YLog.d(loginRecord.toString());
        if (canAutoLogin(loginRecord)) {
            YLog.d("can auto login:" + loginRecord.getAccount());
            AuthShare.getInstance().setAccount(loginRecord.getAccount());
            // The saved password is empty when the last reqLogin had savePassword off. The
            // AuthShare password is then used if it is not null, so a reconnect within the same
            // process still has credentials.
            String password = ProtocolManager.getPreferences()
                    .getString("SHARE_KEY_PASSWORD", "");
            if (TextUtils.isEmpty(password) && AuthShare.getInstance().getPassword() != null) {
                // Not saved (save-password off): a reconnect in this run uses the login's password.
                password = AuthShare.getInstance().getPassword();
            }
            AuthShare.getInstance().setPassword(password);
            // These values differ from reqLogin, which takes the two flags from its arguments and
            // sets login status 1. Here both flags are forced true and the status is 2, which
            // marks the attempt as automatic.
            AuthShare.getInstance().setSyncPending(true);
            AuthShare.getInstance().setConnected(true);
            AuthShare.getInstance().setLoginStatus(2);
            String jsonString = LoginRequestJson.buildAutoLogin(password);
            commonSend(16, 1,
                    jsonString, callback);
        } else {
            YLog.d("can not aotologin");
            // Answers the callback at once with code 11003 instead of sending anything, so the
            // caller always hears back even when auto-login is not possible.
            callbackUIImmediately(16, 1,
                    11003, callback, null);
        }
    }

    @Override
    public void reqCheckPhoneNumRegist(String phoneNum, INotifyCallBack callback) {
        String jsonString = LoginRequestJson.buildCheckPhone(phoneNum);
        commonSend(16, 5
                , jsonString, callback);
    }

    @Override
    public void reqCheckVersion(INotifyCallBack callback) {
        String jsonString = LoginRequestJson.buildCheckVersion();
        commonSend(18,
                7, jsonString, callback);
    }

    @Override
    public void reqGetBackPassword(String phoneNum, String password, String code,
                                   INotifyCallBack callback) {
        String jsonString = LoginRequestJson.buildGetBackPassword(phoneNum, password, code);
        // Uses the longer commonSend overload, passing two zeros and the verification code as
        // extra arguments next to the JSON.
        commonSend(16, 7,
                0, 0,
                jsonString, code, callback);
    }

    @Override
    public void reqGetCode(String telephone, String nationCode, String mcc, int codeType, String flag, INotifyCallBack callback) {
        String jsonString = LoginRequestJson.buildGetCode(telephone, nationCode, mcc, codeType, flag);
        commonSend(16, 4,
                jsonString, callback);
    }

    @Override
    public void reqIdeaFeedBck(String ideaContent,
                               INotifyCallBack callback) {
        String jsonString = LoginRequestJson.buildFeedback(ideaContent);
        commonSend(18,
                12, jsonString, callback);
    }

    /**
     * Stores the credentials and flags in AuthShare before sending, because reqAutoLogin reads
     * them back later. The password is committed to preferences only when savePassword is true and
     * cleared otherwise, so a user who opts out leaves no stored password.
     */
    @Override
    public void reqLogin(String account, String password, boolean cancelAutoLogin,
                         boolean savePassword, INotifyCallBack notifyCallBack) {
        YLog.dCaller("reqLogin:" + account);
        ProtocolManager.getInstance().updateNetStatus();
        AuthShare.getInstance().setAccount(account);
        AuthShare.getInstance().setPassword(password);
        AuthShare.getInstance().setSyncPending(cancelAutoLogin);
        AuthShare.getInstance().setConnected(savePassword);
        AuthShare.getInstance().setLoginStatus(1);
        ProtocolManager.getEditor().putString("SHARE_KEY_LOGIN_ID", account)
                .putString("SHARE_KEY_PASSWORD", savePassword ? password : "").commit();

        // The device id and mobile info are committed synchronously below, before buildLogin is
        // called with this preferences object and the local IP and MAC.
        SharedPreferences sp = ProtocolManager.getPreferences();
        String ip = DeviceHelper.getLocalIPv4Address(SdkManager.getAppContext());
        String mac = DeviceHelper.getLocalMacAddressFromIp(
                SdkManager.getAppContext(), ip);
        // The result is committed right away, so later calls to obtainDeviceId reuse it and a
        // random UUID stays the same until the permission is granted.
        String deviceId = obtainDeviceId();
        ProtocolManager.getEditor().putString("SHARE_KEY_DEVICE_ID", deviceId).commit();

        String mobileInfo = DeviceHelper.getMobileInfo();
        ProtocolManager.getEditor().putString("SHARE_KEY_MOBILE_INFO", mobileInfo).commit();
        YLog.protocolLog("deviceId:" + deviceId + " mobileInfo:" + mobileInfo);
        String jsonString = LoginRequestJson.buildLogin(password, sp, ip, mac, deviceId, mobileInfo);
        commonSend(16, 1,
                jsonString, notifyCallBack);
    }

    @Override
    public long reqLogout(INotifyCallBack callback) {
        // The long returned by commonSend is passed straight back to the caller.
        return commonSend(18,
                2, null, callback);
    }

    @Override
    public void reqModifyPassword(String oldPassword, String newPassword,
                                  INotifyCallBack callback) {
        String jsonString = LoginRequestJson.buildModifyPassword(oldPassword, newPassword);
        // The old password travels as an extra argument to commonSend besides the JSON body.
        commonSend(18,
                10, jsonString, oldPassword,
                callback);
    }


    /**
     * Builds the registration JSON with a device id that is not saved. It attaches a ConfigEntity
     * with auto-login and remember-password turned on and the new account's id and password, and
     * commonSend receives it together with the request.
     */
    @Override
    public void reqRegist(String account, String password, String moniker, String code, INotifyCallBack callback) {
        String deviceId = obtainDeviceId();
        String jsonString = LoginRequestJson.buildRegister(account, password, moniker, code, deviceId);

        ConfigEntity configEntity = new ConfigEntity();
        configEntity.setAutoLogin(true);
        configEntity.setLoginId(account);
        configEntity.setPassword(password);
        configEntity.setRememberPwd(true);
        commonSend(16, 6,
                jsonString, configEntity, callback);
    }

    /**
     * Same send path and ConfigEntity as reqRegist, but the body comes from buildExtendedRegister
     * and needs no device id.
     */
    @Override
    public void reqRegist2(String account, String password, String nickname, String userAccoutType,
                           String regionId, String inviteCode, INotifyCallBack callBack) {

        String contact = LoginRequestJson.buildExtendedRegister(account, password, nickname, userAccoutType, regionId, inviteCode);
        ConfigEntity configEntity = new ConfigEntity();
        configEntity.setAutoLogin(true);
        configEntity.setLoginId(account);
        configEntity.setPassword(password);
        configEntity.setRememberPwd(true);
        commonSend(16, 6, contact, configEntity, callBack);

    }

    /**
     * Clears the AuthShare account and password so no earlier user's credentials stay in use.
     * Unlike reqLogin, nothing is written to SHARE_KEY_LOGIN_ID or SHARE_KEY_PASSWORD. The device
     * id and mobile info are still refreshed and committed before the request is built.
     */
    @Override
    public void reqTouristLogin(INotifyCallBack callback) {
        ProtocolManager.getInstance().updateNetStatus();
        AuthShare.getInstance().setAccount("");
        AuthShare.getInstance().setPassword("");
        AuthShare.getInstance().setConnected(false);
        AuthShare.getInstance().setLoginStatus(1);

        SharedPreferences sp = ProtocolManager.getPreferences();
        String ip = DeviceHelper.getLocalIPv4Address(SdkManager.getAppContext());
        String mac = DeviceHelper.getLocalMacAddressFromIp(
                SdkManager.getAppContext(), ip);
        String deviceId = obtainDeviceId();
        ProtocolManager.getEditor().putString("SHARE_KEY_DEVICE_ID", deviceId).commit();

        String mobileInfo = DeviceHelper.getMobileInfo();
        ProtocolManager.getEditor().putString("SHARE_KEY_MOBILE_INFO", mobileInfo).commit();
        YLog.protocolLog("deviceId:" + deviceId + " mobileInfo:" + mobileInfo);

        String jsonString = LoginRequestJson.buildTouristLogin(sp, ip, mac, deviceId, mobileInfo);
        commonSend(16, 3,
                jsonString, callback);
    }
}
