/*
 * IM protocol constants: the module byte 0x15, command bytes for each message kind and its
 * receipt, and function or notify IDs built from FUNC_ID_BASE plus a command value, either shifted
 * left 8 bits or added directly. Single-chat and group commands occupy adjacent ranges, so a
 * value's range shows which kind of chat it belongs to.
 */
package com.dravivan.sdklib.yueyunsdk.im.constant;

/**
 * IM相关常量定义
 */

public interface ImDefine {

    String ACTION_INSTANTMESSAGE = "com.dravivan.basePro.service.ACTION_MESSAGE";
    String EXTRA_INSTANTMESSAGE = "EXTRA_INSTANTMESSAGE";
    byte MID_OFFLINE = -15;

    //协议号包括：功能号+通知号
    byte MID_IM = 0x15;//业务模块ID 21
    //请求功能号                0x15000000
    int FUNC_ID_BASE = 0x15000000;
    int FUNC_ID_SEND_MSG = FUNC_ID_BASE + 0x100;//发送消息0x15000100

    //查询离线消息
    byte CID_IM_POST = 0x01;

    int MAX_WORD_SEND_LEN = 300;
    //发送文字消息
    byte CID_WORD_MSG = 0x06;
    //发送图片消息
    byte CID_PIC_MSG = 0x07;
    //发送语音消息
    byte CID_AUDIO_MSG = 0x08;
    //发送视频消息
    byte CID_VIDEO_MSG = 0x09;
    //发送文件消息
    byte CID_IM_SENDFILE = 0x0a;
    byte CID_LOCATION_MSG = 0x0b;  //发送地址
    //聊天框发送礼品
    byte CMD_CHAT_SINGLE_EXPRESSION = 0x0C;
    /**
     * Single-chat send commands run from 0x06 to 0x0D.
     */
    byte CID_OTHER_MSG = 0x0D;
    int FUNC_ID_SEND_MSG_RSP = FUNC_ID_BASE + 0x200;//发送消息响应 0x15000200
    byte CID_SEND_FILE_GROUP = 0x12;
    byte CID_WORD_MSG_GROUP = 0x0E;
    //群会话图片消息
    byte CID_PIC_MSG_GROUP = 0x0F;
    //群会话音频消息
    byte CID_AUDIO_MSG_GROUP = 0x10;
    //群会话视频消息
    byte CID_VIDEO_MSG_GROUP = 0x11;
    //发送地址
    byte CID_LOCATION_MSG_GROUP = 0x13;
    // 聊天框发送礼品
    byte CMD_CHAT_GROUP_EXPRESSION = 0x14;
    /**
     * Group send commands run from 0x0E to 0x15, with group file send at 0x12 in the middle; this
     * last value equals MID_IM, so the two share a value.
     */
    byte CID_OTHER_MSG_GROUP = 0x15;
    //接收到其他会话消息主动通告 (客户端自定义消息类型)
    byte CUSTOM_CID_PUSH_MSG = 0x03;
    //批量推送单聊消息（批量消息使用）
    byte CUSTOM_CID_PUSH_MSG_BATCH = 0x04;

    //发送消息请求 (客户端自定义消息类型)0x01
    byte CUSTOM_CID_SEND_MSG = 0x01;
    //发送消息响应 (客户端自定义消息类型)0x02
    byte CUSTOM_CID_SEND_MSG_RSP = 0x02;
    //消息发送状态 (客户端自定义消息类型)0x05
    byte CUSTOM_CID_MSG_SEND_STATUS = 0x05;
    //消息接收状态  (客户端自定义消息类型)0x06
    byte CUSTOM_CID_MSG_RECEIPT_STATUS = 0x06;
    /**
     * The custom type bytes 0x01 to 0x08 overlap real command bytes such as CID_IM_POST 0x01 and
     * CID_WORD_MSG 0x06; they only become distinct IDs after the shift by 8 below.
     */
    byte CUSTOM_CID_FILE_PROGRESS = 0x07;
    byte CUSTOM_CID_MSG_FILE_DOWNLOAD_STATUS = 0x08;
    // 消息附件上传成功通知
    byte CID_RECEIPT_FILE_MSG = 0x24;      //设置消息文件上传成功
    // 自定义通知号为 FUNC_ID_BASE + (自定义消息类型 << 8)
    int NOTIFY_ID_IM_PUSH = FUNC_ID_BASE + (CUSTOM_CID_PUSH_MSG << 8);     //0x15000300
    // 批量推送
    int NOTIFY_ID_IM_PUSH_BATCH = FUNC_ID_BASE + (CUSTOM_CID_PUSH_MSG_BATCH << 8);     //0x15000400
    int NOTIFY_ID_MSG_SEND_STATUS = FUNC_ID_BASE + (CUSTOM_CID_MSG_SEND_STATUS << 8);                //0x15000500
    int NOTIFY_ID_MSG_RECEIPT_STATUS = FUNC_ID_BASE + (CUSTOM_CID_MSG_RECEIPT_STATUS << 8);          //0x15000600
    // 文件传输进度通知
    int NOTIFY_ID_FILE_PROGRESS = FUNC_ID_BASE + (CUSTOM_CID_FILE_PROGRESS << 8);    //0x15000700
    int NOTIFY_ID_MSG_FILE_DOWNLOAD_STATUS = FUNC_ID_BASE + (CUSTOM_CID_MSG_FILE_DOWNLOAD_STATUS << 8); //0x15000800
    /**
     * Refers to CMD_CHAT_SINGLE_REVOKE, which is declared further down, through the qualified name
     * ImDefine; the qualifier is what allows this forward use, and the constant is already 22
     * here, so the ID is 0x15000000 + 22 = 0x15000016.
     */
    int NOTIFY_ID_CMD_CHAT_SINGLE_REVOKE = FUNC_ID_BASE + ImDefine.CMD_CHAT_SINGLE_REVOKE;        //撤回单聊消息0x15000016
    int NOTIFY_ID_CMD_CHAT_GROUP_REVOKE = FUNC_ID_BASE + ImDefine.CMD_CHAT_GROUP_REVOKE;        //撤回群聊消息0x15000017
    /**
     * Added without a shift: 0x15000000 + 0x24 = 0x15000024, unlike the push IDs, where the type
     * byte moves up 8 bits.
     */
    int NOTIFY_ID_RECEIPT_FILE_TRANSFER = FUNC_ID_BASE + CID_RECEIPT_FILE_MSG;            //文件传输完毕  0x15000024

    // 群会话文件上传成功
    byte CMD_CHAT_RP_GROUP_CONVEY_FILE = 0x2C;
    // 聊天框发送礼品负反馈
    byte CMD_CHAT_RP_SINGLE_EXPRESSION = 0x26; // 38
    // 聊天框发送其他消息负反馈
    byte CID_RECEIPT_OTHER_MSG = 0x27;
    // 单聊撤回消息
    byte CMD_CHAT_SINGLE_REVOKE = 22;
    // 群聊撤回消息
    byte CMD_CHAT_GROUP_REVOKE = 23;

    /**
     * Built like the revoke IDs, by adding 0x31 directly; CID_RECEIPT_MESSAGE_READ holds the same
     * 0x31 as a byte.
     */
    int FUNC_ID_RECEIPT_MESSAGE_READ = FUNC_ID_BASE + 0x31; //请求功能号   0x15000031
    byte CID_RECEIPT_MESSAGE_READ = 0x31; //通知消息号
    byte CID_RECEIPT_WORD_MSG = 0x20;         // 文字
    byte CID_RECEIPT_PIC_MSG = 0x21;          // 图片
    byte CID_RECEIPT_AUDIO_MSG = 0x22;        // 音频
    byte CID_RECEIPT_VIDEO_MSG = 0x23;        // 视频

    byte CID_RECEIPT_LOCATION_MSG = 0x25;   //收到地址消息

    byte CID_RECEIPT_MESSAGE_RECEIVED = 0x30;

    /**
     * Group receipt bytes fill 0x28 to 0x2F, after the single-chat receipts at 0x20 to 0x27; audio
     * 0x2A is declared after video 0x2B, so the declaration order differs from the value order.
     */
    byte CID_RECEIPT_WORD_MSG_GROUP = 0x28;              // 文字
    byte CID_RECEIPT_WORD_PIC_GROUP = 0x29;              // 图片
    byte CID_RECEIPT_WORD_VIDEO_GROUP = 0x2B;            // 视频
    byte CID_RECEIPT_WORD_AUDIO_GROUP = 0x2A;            // 音频
    byte CID_RECEIPT_LOCATION_MSG_GROUP = 0x2D;

    //表情报文设置
    byte CMD_CHAT_RP_GROUP_EXPRESSION = 0x2E;
    byte CID_RECEIPT_OTHER_MSG_GROUP = 0x2F;


    String EXTRA_PRODUCTID = "EXTRA_PRODUCTID";
    String EXPRESSION_ID_GIF_V1 = "EId-gif-v1";

}
