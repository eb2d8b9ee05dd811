/*
 * Declares the enterprise service's protocol numbers and storage keys as interface constants. Java
 * makes these implicitly public, static and final, and the interface also inherits everything in
 * SdkDefine. Each FUNC_ID_ value is FUNC_ID_BASE with an operation number ORed into its low bits.
 * Most operations also have a CID_ byte holding that same low number, so the two forms stay in
 * step only if both are edited together.
 */
package com.dravivan.sdklib.yueyunsdk.ent.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

/**
 * 企业常量定义
 */
public interface EntDefine extends SdkDefine {

    /**
     * Kept as a byte and widened to int before the shift below, so 51 ends up as 0x33 in the top
     * byte. A value above 127 cannot be stored here, and a negative one would give a negative
     * base.
     */
    byte SERVICE_ID = 51;

    // 业务ID基数：服务ID位于最高字节
    int FUNC_ID_BASE = SERVICE_ID << 24;

    /**
     * Worked value: FUNC_ID_BASE is 51 << 24 = 0x33000000 (855,638,016), so this constant is
     * 0x33000003. The OR only adds bits because the base's low three bytes are zero.
     */
    int FUNC_ID_ENT_NOTICE_PUSH = FUNC_ID_BASE | 0x03;

    int FUNC_ID_GET_HISTORY_NOTICE = FUNC_ID_BASE | 0x04;

    int FUNC_ID_LEAVE_MESSAGE_PUSH = FUNC_ID_BASE | 0x05;

    int FUNC_ID_REPLY_LEAVE_MESSAGE = FUNC_ID_BASE | 0x06;

    int FUNC_ID_ATTENDANCE_PUNCH = FUNC_ID_BASE | 0x07;

    int FUNC_ID_GET_THE_ATTENDANCE = FUNC_ID_BASE | 0x08;

    int FUNC_ID_GET_HISTORY_ATTENDANCE = FUNC_ID_BASE | 0x09;

    int FUNC_ID_GET_ATTENDANCE_SUMMARY = FUNC_ID_BASE | 0x0A;

    int FUNC_ID_GET_ATTENDANCE_CLASSIFIED = FUNC_ID_BASE | 0x0B;

    /**
     * Declared after the 0x03–0x0B entries but carries the lowest operation number here, 0x02,
     * which matches CID_GET_ENT_INFOS.
     */
    int FUNC_ID_GET_ENT_INFOS = FUNC_ID_BASE | 0x02;

    /**
     * The 0x200 lands in the second byte, so the low byte is 0x00 and no CID_ byte in this
     * interface pairs with it.
     */
    @Deprecated
    int FUNC_ID_ENTERPRISE_POST_COMPLETE = FUNC_ID_BASE | 0x200;

    byte CID_GET_ENT_INFOS = 2;

    byte CID_ENT_NOTICE_PUSH = 3;

    byte CID_GET_HISTORY_NOTICE = 4; //获取企业公告 CID

    byte CID_LEAVE_MESSAGE_PUSH = 0x05;

    //更新企业信息
    @Deprecated
    int NOTIFY_UPDATE = FUNC_ID_BASE | 0x100;

    byte CID_REPLY_LEAVE_MESSAGE = 0x06;

    byte CID_ATTENDANCE_PUNCH = 0x07;

    /**
     * CID_ENT_CHANGED_PUSH (0x19) and CID_USER_INFO_PUSH (0x18) sit out of numeric order; their
     * FUNC_ID_ forms are FUNC_ID_ENT_CHANGED_PUSH and FUNC_ID_USER_INFO_PUSH further down.
     */
    byte CID_ENT_CHANGED_PUSH = 0x19;

    byte CID_USER_INFO_PUSH = 0x18;

    //有新消息业务ID
    @Deprecated
    int NOTIFY_LEAVE_MESSAGE = FUNC_ID_BASE | 0x04;

    byte CID_GET_THE_ATTENDANCE = 0x08;

    byte CID_GET_HISTORY_ATTENDANCE = 0x09;

    byte CID_GET_ATTENDANCE_SUMMARY = 0x0A;

    byte CID_GET_ATTENDANCE_CLASSIFIED = 0x0B;

    /**
     * Same value as FUNC_ID_LEAVE_MESSAGE_PUSH (base | 0x05), so the two cannot both be case
     * labels in one switch; NOTIFY_LEAVE_MESSAGE above likewise equals FUNC_ID_GET_HISTORY_NOTICE.
     */
    int NOTIFY_ID_ADD_FREQUENT_CONTACT = FUNC_ID_BASE | 0x05;

    /**业务ID:提交申请 */
    int FUNC_ID_SUBMIT_APPLICATION = FUNC_ID_BASE | 0x0C;

     /**申请推送 */
    int FUNC_ID_APPLICATION_PUSH = FUNC_ID_BASE | 0x0D;

    /**待处理申请推送 */
    int FUNC_ID_PENDING_APPLICATION_PUSH = FUNC_ID_BASE | 0x11;

    /**申请处理状态推送 */
    int FUNC_ID_APPLICATION_PROCESS_PUSH = FUNC_ID_BASE | 0x10;

    /**业务ID:处理申请 */
    int FUNC_ID_PROCESS_APPLICATION = FUNC_ID_BASE | 0x0F;

    /**
     * These CIDs repeat the low bytes 0x0C, 0x0D, 0x0F, 0x10 and 0x11 of the application FUNC_ID_
     * constants above; no constant in this interface uses 0x0E.
     */
    byte CID_SUBMIT_APPLICATION = 0x0C;

    byte CID_APPLICATION_PUSH = 0x0D;

    byte CID_PROCESS_APPLICATION = 0x0F;

    byte CID_APPLICATION_PROCESS_PUSH = 0x10;

    byte CID_PENDING_APPLICATION_PUSH = 0x11;

    /**
     * Its FUNC_ID_ form appears further down as FUNC_ID_GET_PENDING_APPLICATION_BATCH.
     */
    byte CID_GET_PENDING_APPLICATION_BATCH = 0x12;

    /**
     * From here most FUNC_ID_ constants sit next to their CID_, both built from the same operation
     * number, for example 0x13 for sign-in.
     */
    int FUNC_ID_SIGN = FUNC_ID_BASE | 0x13;
    byte CID_SIGN = 0x13;

    int FUNC_ID_GET_THE_SIGN = FUNC_ID_BASE | 0x14;
    byte CID_GET_THE_SIGN = 0x14; //获取当日的签到信息

    int FUNC_ID_GET_HISTORY_SIGN = FUNC_ID_BASE | 0x15;
    byte CID_GET_HISTORY_SIGN = 0x15; //获取往日的签到信息

    int FUNC_ID_GET_PENDING_APPLICATION_BATCH = FUNC_ID_BASE | 0x12;

    int FUNC_ID_SEARCH_USER_INFO = FUNC_ID_BASE | 0x16;
    byte CID_SEARCH_USER_INFO = 0x16; //搜索用户

    int FUNC_ID_GET_ENT_USER_INFO = FUNC_ID_BASE | 0x17;
    byte CID_GET_ENT_USER_INFO = 0x17; //获取用户的详细信息

    int FUNC_ID_USER_INFO_PUSH = FUNC_ID_BASE | 0x18;
    int FUNC_ID_ENT_CHANGED_PUSH = FUNC_ID_BASE | 0x19;//用户退出或者加入某个企业，资料变更

    @Deprecated
    String SHARE_FILE_ENTERPRISE_AUTH = "SHARE_FILE_ENTERPRISE_AUTH";//企业权限管理

    @Deprecated
    String SHARE_DEFAULT_ORG_ID = "SHARE_DEFAULT_ORG_ID";

    @Deprecated
    String SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME = "SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME";//某个企业的部门和人员列表同步时间
    /**
     * Unlike the other keys, this one and SHARE_AUTHORITY_TIME wrap their text in leading and
     * trailing underscores.
     */
    @Deprecated
    String SHARE_AUTHORITY_KEY = "_SHARE_AUTHORITY_KEY_";//用户微权限
    @Deprecated
    String SHARE_AUTHORITY_TIME = "_SHARE_AUTHORITY_TIME_";//用户微权限
    @Deprecated
    String SHARE_IS_ENTERPRISE_MANAGER = "SHARE_IS_ENTERPRISE_MANAGER";//是否是企业管理员
    /**
     * Latitude and longitude are kept under separate keys, so one position is rebuilt only by
     * reading both.
     */
    String SHARE_CURRENT_ENTERPRISE_ID = "SHARE_CURRENT_ENTERPRISE_ID";//当前企业ID
    String SHARE_CURRENT_ENTERPRISE_NAME = "SHARE_CURRENT_ENTERPRISE_NAME";//当前企业名称
    String SHARE_ENTERPRISE_LATITUDE = "SHARE_ENTERPRISE_LATITUDE";//当前公司坐标
    String SHARE_ENTERPRISE_LONGITUDE = "SHARE_ENTERPRISE_LONGITUDE";//当前公司坐标


    String SHARE_NAME_DEPARTMENT = "SHARE_NAME_DEPARTMENT";

    String SHARE_FILE_CURRENT_ENTERPRISE = "SHARE_FILE_CURRENT_ENTERPRISE";//当前企业

    //签到后存储的对象
    String SHARE_SUFF_LATITUDE = "SHARE_SUFF_LATITUDE";//标记点经纬度
    /**
     * Together with SHARE_SUFF_LATITUDE above, this key forms one marked point, stored beside its
     * timestamp and enterprise keys.
     */
    String SHARE_SUFF_LONGITUDE = "SHARE_SUFF_LONGITUDE";//标记点经纬度
    String SHARE_SUFF_TIMESTAMP = "SHARE_SUFF_TIMESTAMP";//标记时间
    String SHARE_SUFF_ENTERPRISE = "SHARE_SUFF_ENTERPRISE";//签到人当前所在企业号

    /**
     * CUSTOM_CID_ values 0x01–0x05 reuse numbers also held by CID_ constants (0x02 is
     * CID_GET_ENT_INFOS), so a byte alone does not show which set it belongs to.
     */
    byte CUSTOM_CID_UPDATE_UI = 0x01;

    //post完成事件
    byte CUSTOM_CID_ENT_POST_COMPLETE = 0x02;
    //部门和员工同步完成事件
    byte CUSTOM_CID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE = 0x03;//部门员工同步完成

    byte CUSTOM_CID_LEAVE_MESSAGE = 0x04;//新消息

    //添加常用联系人
    byte CUSTOM_CID_ADD_FREQUENT_CONTACT = 0x05;

}
