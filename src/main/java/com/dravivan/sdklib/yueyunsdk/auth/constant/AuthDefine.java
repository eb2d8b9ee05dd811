/*
 * Collects the numeric identifiers of the login module: command bytes, module bytes, and
 * notification and function ids, plus the heartbeat alarm action and its interval of 3 * 60 * 1000
 * = 180000 ms. Most function ids are built by adding a command byte to one of two bases,
 * CA_FUNC_ID_BASE (0x10000000) or PA_FUNC_ID_BASE (0x12000000), so the low byte names the command.
 */
package com.dravivan.sdklib.yueyunsdk.auth.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

/**
 * 登录模块参数定义
 */
public interface AuthDefine extends SdkDefine {

    int REQ_CODE_HEARTBEAT             = 1;

    byte CUSTOM_CID_AUTOLOGIN_ERROR     = 0x01;

    int FUNC_ID_CA_IDENT = 0x10000001;
    byte CID_PESON_AUTHEN = 1;// 用户登陆认证
    byte CID_PESON_LOGOUT = 2;// 主动退出登陆
    byte CID_PESON_HEARTBEAT = 3;// 心跳
    byte CID_PESON_KICKED = 4;// 用户被踢的通知
    byte CID_PESON_REAUTHEN = 5;// 有新登陆,重新认证

    byte CID_PESON_PUSH_UPDATE = 6;// 推送升级

    byte CID_PESON_CHECK_UPDATE = 7;// 主动检测升级
    byte CID_PESON_HEARTBEAT_LOC = 8;// 心跳


    // alarm service
    String ACTION_HEARTBEAT = "com.dravivan.action.ACTION_ALARM";
    //心跳消息
    int HEARTBEAT_INTERVAL_MILLIS = 3 * 60 * 1000;

    /**
     * 认证通知
     */
    int NOTIFY_ID_AUTOLOGIN_ERROR = 0x12000100;


    int CA_FUNC_ID_BASE = 0x10000000;
    int PA_FUNC_ID_BASE = 0x12000000;

    byte LOGIN_OVER = 2;// 登陆整体结束

    /**
     * Here the command is shifted into the second byte, unlike the other ids: 0x10000000 + (2 <<
     * 8) = 0x10000200.
     */
    int FUNC_ID_LOGIN_OVER = CA_FUNC_ID_BASE + (LOGIN_OVER << 8);// 登陆整体结束
    int FUNC_ID_AUTH = PA_FUNC_ID_BASE + 1;

    byte MID_PESON = 18;
    /**
     * 用户被踢通知.
     */
    int NOTIFY_ID_KICKED = PA_FUNC_ID_BASE + 4;

    int NOTIFY_ID_VERSION = PA_FUNC_ID_BASE + 6;

    /**
     * 0x12000000 + 7 = 0x12000007; PA-based ids reuse the CID_PESON_ bytes, as NOTIFY_ID_KICKED
     * (+4) and NOTIFY_ID_VERSION (+6) do.
     */
    int FUNC_ID_CHECK_VERSION = PA_FUNC_ID_BASE + CID_PESON_CHECK_UPDATE;

    int FUNC_ID_GETCODE = CA_FUNC_ID_BASE + AuthDefine.CMD_GA_GET_CODE;


    byte MID_GA = 0x10;

    byte CMD_GA_AUTHON = 0x01;
    byte CMD_GA_ID_AUTHON = 0x02;
    byte CMD_GA_VISITOR_AUTHON = 0x03;// 游客登陆
    byte CMD_GA_GET_CODE = 0x04;// 申请验证码 发送手机短信
    byte CMD_GA_CHECK_UNREGIEST = 0x05;// 验证手机账号是否被注册
    byte CMD_GA_REGIEST = 0x06;// 用户注册
    byte CMD_GA_PASSWD_RETRIEVAL = 0x07;
    /**
     * 0x10000000 + 0x0C = 0x1000000C; CMD_AUTH_ bytes are paired with both bases, since
     * FUNC_ID_MODIFY_PWD adds CMD_AUTH_MD_PWD to PA_FUNC_ID_BASE instead.
     */
    int FUN_ID_CMD_AUTH_BACK=CA_FUNC_ID_BASE+AuthDefine.CMD_AUTH_BACK;
    int FUN_ID_CHECK_NUM_IS_REGISTED = CA_FUNC_ID_BASE + CMD_GA_CHECK_UNREGIEST;
    int FUNC_ID_REGIST = CA_FUNC_ID_BASE + CMD_GA_REGIEST;
    // 修改密码
    int FUNC_ID_MODIFY_PWD = PA_FUNC_ID_BASE + AuthDefine.CMD_AUTH_MD_PWD;
    int FUNC_ID_FIND_PASSWORD = CA_FUNC_ID_BASE + CMD_GA_PASSWD_RETRIEVAL;

    //自有推送
    byte CMD_AUTH_APNS = 0x9;
    byte CMD_AUTH_MD_PWD = 0xA;// 直接提交MD5后的密码
    byte CMD_AUTH_REPORT = 0xB;// 上传版本号，设备id，imei，手机号码
    byte CMD_AUTH_BACK = 0xC;

}
