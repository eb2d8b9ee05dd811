/*
 * Defines the enterprise module's identifiers: a module ID, 32-bit function IDs formed as
 * FUNC_ID_BASE plus an offset, one-byte command IDs, and String key names. For most pairs the
 * offset equals the command ID, so the function ID's low byte repeats the command ID and its top
 * byte 0x21 repeats MID_ENT_OLD. Notify-style IDs use offsets 256, 512 and 768, which put the
 * value in the second byte instead. Every field is an interface constant, so it is implicitly
 * public, static and final.
 */
package com.dravivan.sdklib.yueyunsdk.entold.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

public interface EntDefine extends SdkDefine {
    /**
     * 33 is 0x21. These are compile-time constants, so callers compiled against them hold the
     * literal numbers and must be recompiled if a value here changes.
     */
    byte MID_ENT_OLD = 33;  //0x21
    /**
     * Alias of MID_ENT_OLD, so both read 33.
     */
    byte SERVICE_ID = MID_ENT_OLD;
    //Enterprise Function Set
    int FUNC_ID_BASE = 0x21000000;

    //--------  Department function set ----------//
    int REQUEST_POST = FUNC_ID_BASE + 1;  // REQUEST_POST

    /**
     * Its low byte 0x04 is the same number as CID_DEPARTMENT_GET and CUSTOM_CID_LEAVE_MESSAGE, so
     * that byte alone does not tell which is meant.
     */
    int NOTIFY_LEAVE_MESSAGE = FUNC_ID_BASE + 4;   //0x21 00 00 04  LEAVE_MESSAGE_NOTIFY

    /**
     * Department command bytes stay within a signed byte's 0 to 127 range, so no cast is needed.
     */
    byte CID_DEPARTMENT_POST = 0x01;
    byte CID_DEPARTMENT_PUSH = 0x02;
    byte CID_DEPARTMENT_REFRESH = 0x03;
    byte CID_DEPARTMENT_GET = 0x04;
    byte CID_DEPARTMENT_PUSH_LEAVE_MESSAGE= 0x0B;//LEAVE_MESSAGE_NOTICE_PUSH
    byte CID_DEPARTMENT_REPLY_LEAVE_MESSAGE= 0x0C;//LEAVE_MESSAGE_NOTICE_REPLEY

    //The following is for BD
    int REQUEST_REPLY_MESSAGE = FUNC_ID_BASE + 0x0C;   //0x21 00 00 0C
    byte CID_DEPARTMENT_PUSH_LEAVE_MESSAGE_UNDER=0x0D;//LEAVE_MESSAGE_NOTICE_PUSH_UNDERLINE
    /**
     * 0x81 is 129, above the signed byte maximum of 127, so the cast is required and the stored
     * value is -127; comparing it with the int 0x81 is false unless one side is cast to byte or
     * masked with 0xFF.
     */
    byte CID_DEPARTMENT_GET_UNDERLINE = (byte)0x81;
    //-----------------------------------------------------------------//


//-------------------   For UI ----------------//
    int FUNC_ID_ADD_DEPARTMENT = FUNC_ID_BASE + 34;
    /**
     * Offset 34 is 0x22, so FUNC_ID_ADD_DEPARTMENT is 0x21000022 and its low byte equals this
     * command ID, as with offset 15 and 0x0f or offset 46 and 0x2e below.
     */
    byte CID_ADD_DEPARTMENT = 0x22;

    int FUNC_ID_ADD_DEPARTMENT_EMPLOYEE = FUNC_ID_BASE + 35;
    byte CID_ADD_DEPARTMENT_EMPLOYEE = 0x23;

    int FUNC_ID_SYNC_DEPARTMENT_EMPLOYEE = FUNC_ID_BASE + 33;
    byte CID_SYNC_DEPARTMENT_EMPLOYEE = 0x21;

    int FUNC_ID_ENTERPRISE_POST = FUNC_ID_BASE + 39;
    byte CID_ENTERPRISE_POST = 0x27;
    int FUNC_ID_DELETE_DEPARTMENT = FUNC_ID_BASE + 36;
    byte CID_DELETE_DEPARTMENT = 0x24;

    int FUNC_ID_DELETE_DEPARTMENT_EMPLOYEE = FUNC_ID_BASE + 37;
    byte CID_DELETE_DEPARTMENT_EMPLOYEE = 0x25;

    int FUNC_ID_ORG_CONTENT_SYNC = FUNC_ID_BASE + 32;
    byte CID_ORG_CONTENT_SYNC = 0x20;

    byte CID_ATTENDANCE_PUNCH = 0x0f;
    int FUNC_ID_ATTENDANCE_PUNCH = FUNC_ID_BASE + 15;

    byte CID_ATTENDANCE_THE_DAY = 0x10;
    int FUNC_ID_ATTENDANCE_THE_DAY = FUNC_ID_BASE + 16;

    byte CID_ATTENDANCE_HISTORY = 0x11;
    int FUNC_ID_ATTENDANCE_HISTORY = FUNC_ID_BASE + 17;

    byte CID_ATTENDANCE_SUMMARY = 0x12;
    int FUNC_ID_ATTENDANCE_SUMMARY = FUNC_ID_BASE + 18;

    byte CID_ATTENDANCE_CLASSIFY = 0x13;
    int FUNC_ID_ATTENDANCE_CLASSIFY = FUNC_ID_BASE + 19;

    byte CID_DEMAND = 0x14;
    int FUNC_ID_DEMAND = FUNC_ID_BASE + 20;

    byte CID_DEMAND_PUSH = 0x15;
    int FUNC_ID_DEMAND_PUSH = FUNC_ID_BASE + 21;

    byte CID_DEMAND_HANDLE = 0x16;
    int FUNC_ID_DEMAND_HANDLE = FUNC_ID_BASE + 22;

    byte CID_DEMAND_HANDLE_PUSH = 0x17;
    int FUNC_ID_DEMAND_HANDLE_PUSH = FUNC_ID_BASE + 23;

    byte CID_DIR_LIST = 0x18;
    int FUNC_ID_DIR_LIST = FUNC_ID_BASE + 24;

    byte CID_FILE_UPLOAD = 0x19;
    int FUNC_ID_FILE_UPLOAD = FUNC_ID_BASE + 25;

    byte CID_FILE_LIST = 0x1a;
    int FUNC_ID_FILE_LIST = FUNC_ID_BASE + 26;

    byte CID_FILE_DELETE = 0x1b;
    int FUNC_ID_FILE_DELETE = FUNC_ID_BASE + 27;

    byte CID_FILE_DOWNLOAD = 0x1c;
    int FUNC_ID_FILE_DOWNLOAD = FUNC_ID_BASE + 28;

    byte CID_ATTENDANCE_PUNCH_FOR_TEST = 0x1d;
    int FUNC_ID_ATTENDANCE_PUNCH_FOR_TEST = FUNC_ID_BASE + 29;

    byte CID_DEMAND_UNHANDLE_PUSH = 0x1e;
    int FUNC_ID_DEMAND_UNHANDLE_PUSH= FUNC_ID_BASE + 30;

    byte CID_DEMAND_UNHANDLE_BATCH = 0x1f;
    int FUNC_ID_DEMAND_UNHANDLE_BATCH= FUNC_ID_BASE + 31;

    //---------  Notify part -----------//
    int NOTIFY_UPDATE = FUNC_ID_BASE + 256;

    /**
     * Notify bytes 0x05 to 0x09 sit between the department bytes 0x04 and 0x0B, so the two sets do
     * not overlap.
     */
    byte CID_DEPARTMENT_BD_PUSH = 0x05; //通知企业组织架构更新
    byte CID_DEPARTMENT_BD_GET = 0x06;  //通知获取企业组织架构信息

   //部门通讯录变更通知
   byte CID_DEPARTMENT_DRAVIVAN_BD_PUSH = 0x07; //通知企业组织架构更新

   //企业通讯录变更通知
   byte CID_DEPARTMENT_PLATFORM_BD_PUSH = 0x08;  //通知企业组织架构更新

   //企业详细信息变更通知
   byte CID_DEPARTMENT_PLATFORM_BD_DETAIL = 0x09; //企业详细信息变更通知

   //企业认证
    int FUNC_ID_ENTERPRISE_AUTH = FUNC_ID_BASE + 38;
    byte CID_ENTERPRISE_AUTH = 0x26;

    //部门与员工同步完成push
    int FUNC_ID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE = FUNC_ID_BASE + 768;
    /**
     * Offset 768 is 0x300, giving 0x21000300; this value 0x03 matches that second byte and also
     * equals CID_DEPARTMENT_REFRESH.
     */
    byte CUSTOM_CID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE = 0x03;

    //部门与员工同步
    int FUNC_ID_DEPARTMENT_SYNC = FUNC_ID_BASE + 40;
    byte CID_SYNC_DEPARTMENT = 0x28;

    //用户变更企业自定义通知
    int FUNC_ID_USER_ENTERPRISE_CHANGE = FUNC_ID_BASE + 41;
    byte CID_USER_ENTERPRISE_CHANGE = 0x29;


    //Enterprise Sign
    int FUNC_ID_ENTERPRISE_SIGN = FUNC_ID_BASE + 42;
    byte CID_ENTERPRISE_SIGN = 0x2a;

    int FUNC_ID_ENTERPRISE_SIGN_LIST = FUNC_ID_BASE + 43;
    byte CID_ENTERPRISE_SIGN_LIST = 0x2b;

    int FUNC_ID_ENTERPRISE_SIGN_HISTORY_LIST = FUNC_ID_BASE + 44;
    byte CID_ENTERPRISE_SIGN_HISTORY_LIST = 0x2c;

    //企业应用列表
    int FUNC_ID_APP_LIST = FUNC_ID_BASE + 45;
    byte CID_APP_LIST = 0x2d;
    
    //默认组织机构
    int FUNC_ID_DEFAULT_ORGS = FUNC_ID_BASE + 46;
    byte CID_DEFAULT_ORGS = 0x2e;

    /**
     * Same number as the second byte of FUNC_ID_ENTERPRISE_POST_COMPLETE, whose offset 512 gives
     * 0x21000200.
     */
    byte CUSTOM_CID_ENT_POST_COMPLETE = 0x02;

    int FUNC_ID_ENTERPRISE_POST_COMPLETE = FUNC_ID_BASE + 512;

    /**
     * Same number as the second byte of NOTIFY_UPDATE (0x21000100) and as CID_DEPARTMENT_POST.
     */
    byte CUSTOM_CID_UPDATE_UI = 0x01;

    byte CUSTOM_CID_LEAVE_MESSAGE = 0x04;


    //用户变更企业需要置空的字段
    String SHARE_NAME_DEPARTMENT = "SHARE_NAME_DEPARTMENT";
    /**
     * Each value is the literal key text; the two authority keys are wrapped in underscores while
     * the rest are not, so key texts cannot be rebuilt from field names by one rule.
     */
    String SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME = "SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME";
    String SHARE_SUFF_ENTERPRISE = "SHARE_SUFF_ENTERPRISE";
    String SHARE_SUFF_TIMESTAMP = "SHARE_SUFF_TIMESTAMP";
    String SHARE_AUTHORITY_TIME = "_SHARE_AUTHORITY_TIME_";
    String SHARE_AUTHORITY_KEY = "_SHARE_AUTHORITY_KEY_";
    String SHARE_SUFF_LATITUDE = "SHARE_SUFF_LATITUDE";
    String SHARE_SUFF_LONGITUDE = "SHARE_SUFF_LONGITUDE";
    String SHARE_CURRENT_ENTERPRISE_ID = "SHARE_CURRENT_ENTERPRISE_ID";
    String SHARE_CURRENT_ENTERPRISE_NAME = "SHARE_CURRENT_ENTERPRISE_NAME";
    String SHARE_IS_ENTERPRISE_MANAGER="SHARE_IS_ENTERPRISE_MANAGER";
    String SHARE_ENTERPRISE_LONGITUDE="SHARE_ENTERPRISE_LONGITUDE";
    String SHARE_ENTERPRISE_LATITUDE="SHARE_ENTERPRISE_LATITUDE";

    //org_dir.db 结构缓存到本地路径
    String SHARE_FILE_CURRENT_ENTERPRISE = "SHARE_FILE_CURRENT_ENTERPRISE";

    //org_auth.db 数量缓存到本地路径
    String SHARE_FILE_ENTERPRISE_AUTH = "SHARE_FILE_ENTERPRISE_AUTH";
    String SHARE_DEFAULT_ORG_ID = "SHARE_DEFAULT_ORG_ID";
}
