/*
 * Integer codes for message types, grouped by range: base types 0 to 6, client extensions from
 * 0x1000, custom types at 0x2000 and system events from 0x3001 to 0x3012. The codes are plain
 * ints, so callers compare them with ==, or test bit 0x2000 as ImMessage.isCustomMessage does.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * 消息基础类型定义
 */
public interface MessageType {


    int TYPE_NONE = -1;

    int TYPE_WORD = 0;
    int TYPE_AUDIO = 1;
    int TYPE_PICTURE = 2;
    int TYPE_VIDEO = 3;
    int TYPE_FILE = 4;
    int TYPE_LOCATION = 5;
    int TYPE_EXPRESSION = 6;
    int TYPE_CLIENT = 0x1000;  /*扩展消息类型*/
    int TYPE_CLIENT_AT = 0x1001; /*@消息类型*/

    int TYPE_OTHER = 0x2000;   /*自定义消息*/
    int TYPE_SYSTEM = 0x3000;  /*系统消息*/
    /* 自定义消息 */
    int CUSTOM_TYPE_ORG_SHARE_TO_CHAT = 2; /*自定义消息中带的公司分享到聊天*/

    int TYPE_OTHER_SHARE_TO_CHAT = 0x2002; /*第三方APP分享到聊天*/


    /*系统消息定义*/
    int TYPE_SYSTEM_USER_EXIT_GROUP = 0x3001;
    int TYPE_SYSTEM_USER_ENTER_GROUP = 0x3002;
    int TYPE_SYSTEM_USER_KICK_GROUP = 0x3003;
    int TYPE_SYSTEM_WELCOME_ADD_GROUP = 0x3004;
    int TYPE_SYSTEM_USER_INVITE_GROUP = 0x3005;
    int TYPE_SYSTEM_USER_EXIT_MEETING = 0x3006;
    int TYPE_SYSTEM_USER_ENTER_MEETING = 0x3007;
    int TYPE_SYSTEM_USER_KICK_MEETING = 0x3008;
    int TYPE_SYSTEM_WELCOME_ADD_MEETING = 0x3009;

    int TYPE_SYSTEM_USER_INVITE_MEETING = 0x300A;
    int TYPE_SYSTEM_GROUP_OPEN_PAY = 0x300B;
    int TYPE_SYSTEM_GROUP_CLOSE_PAY = 0x300C;
    int TYPE_SYSTEM_GROUP_OPEN_SHUTUP = 0x300F;
    int TYPE_SYSTEM_GROUP_CLOSE_SHUTUP = 0x3010;

    int TYPE_SYSTEM_USER_CLOSE_SHUTUP = 0x3012;
    int TYPE_SYSTEM_USER_OPEN_SHUTUP = 0x3011;

    int TYPE_SYSTEM_USER_RECALL_TUI_SONG_MESSAGE = 0x300E;

}
