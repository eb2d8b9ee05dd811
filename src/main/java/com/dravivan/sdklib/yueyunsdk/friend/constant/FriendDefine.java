/*
 * Protocol constants for the friend service, whose module byte is 0x13. Each function ID puts the
 * module in the top byte and the matching command in the low byte, so CID_ADD_FRIEND 0x02 becomes
 * FUNC_ID_ADD_FRIEND 0x13000002. Listener notify IDs add fixed offsets to FUNC_ID_BASE, and the
 * rest are small codes for invite replies and sex.
 */
package com.dravivan.sdklib.yueyunsdk.friend.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

/**
 * 1. 用户-1 依次递增
 * 2. 消息命令定义
 */

public interface FriendDefine extends SdkDefine {


    /** 服务号定义 **/

    
    byte MID_FRIEND = 0x13;

    /** 用户管理基础服务 **/
    byte CID_SEARCH_USER = 0x01;                    // 用户搜索
    byte CID_ADD_FRIEND = 0x02;                     // 好友添加
    /**
     * Server push of an incoming invite; its function ID is FUNC_ID_ADD_FRIEND_INVITE
     * (0x13000003), not one named after this constant.
     */
    byte CID_ADD_FRIEND_PUSH = 0x03;            // 主动添加好友推送
    byte CID_ADD_FRIEND_REPLAY = 0x04;           // 好友添加回复
    byte CID_DEL_FRIEND = 0x05;                     // 好友删除
    byte CID_FRIEND_INCREMENT_PUSH = 0x06;       // 好友列表增量推送
    byte CID_FRIEND_STATUS_PUSH = 0x07;         // 好友在线状态更新推送
    byte CID_GET_USER_BASIC_INFO = 0x08;            // 请求用户基本信息
    byte CID_GET_USER_EXTRA_INFO = 0x09;             // 请求用户扩展信息
    byte CID_MODIFY_USER_INFO = 0x0a;               // 修改用户信息
    byte CID_MODIFY_PASSWORD = 0x0b;                // 修改密码
    byte CID_BIND_PHONE = 0x0c;                 // 绑定手机号
    byte CID_MODIFY_NICK = 0x0d;                // 独立修改昵称
    byte CID_GET_AUTHEN_CODE = 0x0e;            // 获取验证码
    byte CID_GET_USER_BASIC_INFO_BATCH = 0x0f;            // 批量获取用户基本信息
    byte CID_FRIEND_POST = 0x10;                //好友动态通知


    /**
     * From 0x11 on, CMD_ and CID_ prefixes are mixed, but both are command bytes in the same
     * one-byte sequence, and only some of them have a matching FUNC_ID.
     */
    byte CMD_USER_RELA_PRI_ALL_PUSH = 0x11;                //秘友列表增量推送
    byte CID_FRIEND_ADD_PASS = 0x12;               // 添加好友通过
    byte CID_UPLOAD_HEAD_POST_TCP = 0x13;               //上传头像
    byte CMD_USER_RELA_FRI_STA_RSP = 0x14;              //更新秘友状态
    byte CMD_USER_RELA_FRI_REMARK = 0x15;                //修改秘友备注
    byte CMD_USER_RELA_FRI_CH_NY = 0x16;                //秘友备注变更推送
    byte CMD_USER_MODIFY_OTHER = 0x18;                        //修改其他信息(性别，年龄，生日)

    //--------定义自定义ID
    int FUNC_ID_BASE = 0x13000000 + 0x00000000;
    int FUNC_ID_SEARCH_FRIEND = 0x13000001;
    int FUNC_ID_ADD_FRIEND = 0x13000002;
    int FUNC_ID_ADD_FRIEND_INVITE = 0x13000003;         // 好友邀请
    int FUNC_ID_REPLY_FRIEND_INVITE = 0x13000004;       // 回复好友邀请
    int FUNC_ID_DEL_FRIEND = 0x13000005;
    int FUNC_ID_FRIEND_INCREMENT_PUSH = 0x13000006;
    int FUNC_ID_GET_USER_BASIC_INFO = 0x13000008;
    int FUNC_ID_GET_USER_EXTRA_INFO = 0x13000009;
    int FUNC_ID_MODIFY_EXTRA = 0x1300000A;
    int FUNC_ID_MODIFY_PWD = 0x1300000B;
    int FUNC_ID_BIND_PHONE = 0x1300000C;
    int FUNC_ID_MODIFY_NICKNAME = 0x1300000D;   //修改昵称
    int FUNC_ID_GET_CODE = 0x1300000E;
    int FUNC_ID_GET_USER_BASIC_INFO_BATCH = 0x1300000F;
    int FUNC_ID_FRIEND_POST = 0x13000010;
    int FUNC_ID_ADD_FRIEND_PASS = 0x13000012;   //添加好友
    int FUNC_ID_UPLOAD_HEAD_POST = 0x13000013;   //上传头像
    int FUNC_ID_USER_RELA_FRI_CH_NY = 0x13000016;                //秘友备注变更推送
    int FUNC_ID_CMD_USER_MODIFY_OTHER = 0x13000018;                        //修改其他信息(性别，年龄，生日)

    //--------定义客户端监听
    int NOTIFY_ID_FRIEND_CHANGE_NOTIFY = FUNC_ID_BASE + 0x00000100;
    int NOTIFY_ID_USER_CHANGE_NOTIFY = FUNC_ID_BASE + 0x00000200;
    int NOTIFY_ID_FRIEND_INVITE_NOTIFY = FUNC_ID_BASE + 0x00000300;
    /**
     * Unlike the other notify IDs, this offset is 0x07, giving 0x13000007, the same low byte as
     * CID_FRIEND_STATUS_PUSH; the others sit at multiples of 0x100 and so stay clear of one-byte
     * commands.
     */
    int NOTIFY_ID_FRIEND_ONLINE_STATUS = FUNC_ID_BASE + 0x00000007;
    int NOTIFY_ID_UPDATE_NICK = FUNC_ID_BASE + 0x00000400;
    int NOTIFY_ID_UPDATE_HEAD = FUNC_ID_BASE + 0x00000500;

    //--------定义手机通知id
    byte CUSTOM_CID_FRIEND_CHANGE = 0x01;
    byte CUSTOM_CID_USER_CHANGE = 0x02;
    byte CUSTOM_CID_FRIEND_INVITE = 0x03;

    /**
     * The custom codes 1 to 5 follow the same order as the notify offsets 0x100 to 0x500, so 4
     * pairs with NOTIFY_ID_UPDATE_NICK and 5 with NOTIFY_ID_UPDATE_HEAD.
     */
    int CUSTOM_CID_UPDATE_NICK = 0x04;
    int CUSTOM_CID_UPDATE_HEAD = 0x05;

    // 接受邀请
    int REPLY_FRIEND_INVITE_AGREE = 1;

    // 拒绝邀请
    int REPLY_FRIEND_INVITE_REFUSE = 2;

    /**
     * 1 means male and 2 means female, the same codes the sex argument of the modify-other-info
     * request takes.
     */
    int FRIEND_SEX_MALE = 0x0001;//男性好友
    int FRIEND_SEX_FAMALE = 0x0002;//女性好友

}
