/*
 * Declares the account service contract. It covers the authentication report, password, automatic
 * and tourist login, verification codes, registration, password change and recovery, version
 * checks, feedback, phone-number checks and logout. Every req method except reqLogout returns void
 * and reports its outcome only through the INotifyCallBack it is given; reqLogout also returns a
 * long. The remaining methods return user, configuration, login-record, version and network values
 * directly, without a callback.
 */
package com.dravivan.sdklib.yueyunsdk.auth;

import android.content.Context;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.auth.entities.ConfigEntity;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.auth.entities.VersionInfo;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;

public interface IAuthService extends IBaseService {

    void reqAuthReport(INotifyCallBack callBack);

    void reqLogin(String userName, String password, boolean autoLogin,boolean rememberPwd, INotifyCallBack callback);

    void reqAutoLogin(INotifyCallBack callback);

    void reqTouristLogin(INotifyCallBack callback);

    void reqGetCode(String phoneCode, String imei, String deviceId, int codeType,String pwd,INotifyCallBack callBack);

    void reqRegist(String phoneCode,String password,String nickName,String devcode,INotifyCallBack callBack);

    /**
     * Takes the same four leading arguments as reqRegist, plus a device name and a device id.
     */
    void reqRegist2(String phoneCode,String password,String nickName,String devcode, String devName,String deviceId, INotifyCallBack callBack);

    void reqModifyPassword(String lastPassword,String newPassword,INotifyCallBack callBack);

    void reqGetBackPassword(String cellPhone,String password,String code,INotifyCallBack callBack);

    void reqCheckVersion(INotifyCallBack callBack);

    void reqIdeaFeedBck(String content,INotifyCallBack callBack);

    void reqCheckPhoneNumRegist(String numReg, INotifyCallBack callBack);

    long reqLogout(INotifyCallBack callback);

    int getSelfId();

    String getSelfName();

    UserEntity getSelfInfo();

    ConfigEntity getConfig();

    ConfigEntity queryConfigInfo();

    ConfigEntity querySelfConfigInfo();

    LoginRecord queryLastLoginUser();

    String queryMd5Password();

    boolean hasUpdate();

    String getUpdateUrl(Context context);

    VersionInfo getNewVersionInfo();

    /**
     * 判断是否需要升级
     */
    VersionInfo getIsUpgrade();

    int getNetType();

    String getPhoneNumber(String netWorkName);
}
