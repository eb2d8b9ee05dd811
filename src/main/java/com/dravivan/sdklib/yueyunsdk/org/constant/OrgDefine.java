/*
 * Numeric identifiers for the organization service: a one-byte service id, one-byte command codes
 * (CMD_*), and 32-bit request ids (FUNC_ID_*) and notification ids (NOTIFY_ID_*). Most function
 * ids are FUNC_ID_BASE plus the matching command byte, so 0x16000000 + 0x15 gives
 * FUNC_ID_OGZ_CREATE, 0x16000015. Custom command bytes (CUSTOM_CID_*) are shifted left eight bits
 * before they are added, which puts their notification ids in a separate range. Because the
 * interface extends SdkDefine, implementing classes also inherit SdkDefine's constants.
 */
package com.dravivan.sdklib.yueyunsdk.org.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

public interface OrgDefine extends SdkDefine {
    /**
     * The cast leaves the value unchanged, since 0x16 fits in a byte; it equals the top byte of
     * FUNC_ID_BASE.
     */
    byte SERVICE_ID = (byte) 0x16;

    /**
     * Command bytes are added to this base after being sign-extended to int, which is how the
     * negative deprecated codes below land just under the base.
     */
    int FUNC_ID_BASE = 0x16000000;

    // 我关注的
    int FUNC_ID_OGZ_MY_LIST = FUNC_ID_BASE + 0x05; // 我的订阅组织号
    int FUNC_ID_OGZ_LIST_INFO = FUNC_ID_BASE + 0x06; // 获取订阅组织基础信息
    int FUNC_ID_OGZ_DETAIL = FUNC_ID_BASE + 0x07; // 获取订阅组织详情

    int FUN_ID_ORG_CONTENT_PUB = FUNC_ID_BASE + 0x08; // 获取订阅组织(最新)内容去连接
    int NOTIFY_ID_OGZ_CONTENT_PUSH = FUNC_ID_BASE + 0x09;// 订阅组织内容推送
    int FUNC_ID_OGZ_CONTENT_ID_LIST = FUNC_ID_BASE + 0x0A;// 组织内容id号列表

    @Deprecated
    int FUNC_ID_OGZ_COMMON_CONTENT_LIST =  FUNC_ID_BASE - 0x03; // 获取组织内容列表(普通版)
    @Deprecated
    int FUNC_ID_OGZ_VIP_CONTENT_LIST = FUNC_ID_BASE - 0x04; // 获取组织内容列表(VIP版)
    @Deprecated
    int FUNC_ID_OGZ_CONTENT_DIS = FUNC_ID_BASE - 0x01;//订阅组织内容分发
    @Deprecated
    int FUNC_ID_OGZ_CONTENT_DETAIL = FUNC_ID_BASE - 0x02;//获取订阅组织内容详情
    @Deprecated
    int FUNC_ID_OGZ_INVITE_ANSWER_PUSH = FUNC_ID_BASE - 0x05; // 被邀请的人的回复推送(Deprecated)(向外推)
    int FUNC_ID_OGZ_ANSWER_INVITE = FUNC_ID_BASE + 0x10; // 被邀请的人的回复(Deprecated)

    int FUNC_ID_OGZ_INVITE_USER = FUNC_ID_BASE + 0x0E; // 邀请用户
    int NOTIFY_ID_OGZ_INVITE_MSG_PUSH = FUNC_ID_BASE + 0x0F; // 邀请用户推送

    @Deprecated
    int FUNC_ID_OGZ_APPLICATION_ANSWER_PUSH_USER = FUNC_ID_BASE - 0x06; // 用户收到组织的入驻申请回复(用于用户给组织的申请入驻回复)(Deprecated)
    int FUNC_ID_OGZ_APPLY_FOR_JOIN = FUNC_ID_BASE + 0x11; // 申请入驻
    int FUNC_ID_OGZ_APPLY_FOR_JOIN_PUSH = FUNC_ID_BASE + 0x12; // 申请入驻（组织管理员收到用户入驻申请）

    int FUNC_ID_OGZ_ANSWER_APPLICATION = FUNC_ID_BASE + 0x13; // 申请回复(用户管理员回复组织申请加入的人)(Deprecated)
    int FUNC_ID_OGZ_APPLICATION_ANSWER_PUSH_INSIDE = FUNC_ID_BASE + 0x14; // 组织加入的人的申请回复推送(向内推)

    int FUNC_ID_OGZ_CREATE = FUNC_ID_BASE + 0x15; // 创建组织
    int FUNC_ID_OGZ_DELETE = FUNC_ID_BASE + 0x16; // 删除组织
    int NOTIFY_ID_OGZ_DEL_PUSH = FUNC_ID_BASE + 0x17; // 删除推送

    int FUNC_ID_OGZ_USER_ATTENTION = FUNC_ID_BASE + 0x19;//用户关注组织
    int FUNC_ID_OGZ_SEARCH = FUNC_ID_BASE + 0x18; //搜索组织
    int FUNC_ID_ORG_RELIEVE = FUNC_ID_BASE + 0x1A;//取消关注

    int FUNC_ID_OGZ_MEMBER_IDS = FUNC_ID_BASE + 0x1B;//获取组织成员
    int FUNC_ID_OGZ_MEM_DEL = FUNC_ID_BASE + 0x1C;//删除组织成员(本组织)
    int NOTIFY_ID_OGZ_MEM_DEL_PUSH = FUNC_ID_BASE + 0x1D; // 删除成员(本组织)推送(向外推)
    /**
     * Unlike the ids above, this one is 0x16000000 + (0x63 << 8), matching CUSTOM_CID_ORG_CHANGE
     * shifted into the second byte. The next three ids follow the same pattern from 0x62, 0x68 and
     * 0x61.
     */
    int NOTIFY_ID_ORG_CHANGE = 0x16006300;//组织变更通知

    int NOTIFY_ID_ORG_USER_CHANGE = 0x16006200;//用户信息变更
    int NOTIFY_ID_ORG_SYNC_CPMLETED = 0x16006800;//组织数据同步完成
    int NOTIFY_ID_MY_ORG_CHANGE = 0x16006100;//我的组织发生变更

    /**
     * It is written as a literal rather than from a command byte. Ids formed as FUNC_ID_BASE plus
     * one signed byte range only from base - 0x80 to base + 0x7F, so 0x16001801 cannot equal any
     * of them.
     */
    int FUNC_ID_OGZ_SEARCH_DB = 0x16001801;

    // 本地部分 消息只会在本地触发
    int FUNC_ID_REFRESH_ORG_LEAVE_OLD_DB        = 0x16004501;  // 更新老消息原始数据库标识
    int FUNC_ID_REFRESH_ORG_LEAVE_OLD           = 0x16004503; // 老消息拉取
    int FUNC_ID_REFRESH_ORG_LEAVE_NEW_DB        = 0x16004502;   // 更新新消息原始数据库标识
    int FUNC_ID_REFRESH_ORG_LEAVE_NEW           = 0x16004504;  // 新消息拉取
    int FUNC_ID_REFRESH_ORG_LEAVE_NEW_CLEAN     = 0x16004505;  // 清空数据库新消息

    // 组织的删除
    byte CMD_OGZ_DELETE = 0x16; // 删除组织
    byte CMD_OGZ_DEL_PUSH = 0x17; // 删除推送
    /**
     * The byte cast turns 0xFF into -1, so FUNC_ID_BASE + CMD_OGZ_CONTENT_DIS yields
     * FUNC_ID_OGZ_CONTENT_DIS (base - 0x01).
     */
    @Deprecated
    byte CMD_OGZ_CONTENT_DIS = (byte) 0xFF; // 内容分发(网关向客户端)
    @Deprecated
    byte CMD_OGZ_CONTENT_DETAIL = (byte) 0xFE; // 内容详情
    @Deprecated
    byte CMD_OGZ_COMMON_CONTENT_LIST = (byte) 0xFD; // 获取组织内容列表(普通版)
    @Deprecated
    byte CMD_OGZ_VIP_CONTENT_LIST = (byte) 0xFC; // 获取组织内容列表(VIP版)
    @Deprecated
    byte CMD_OGZ_INVITE_ANSWER_PUSH = (byte) 0xFB; // 被邀请的人的回复推送(Deprecated)(向外推)
    @Deprecated
    byte CMD_OGZ_APPLICATION_ANSWER_PUSH_USER = (byte) 0xFA; // 用户收到组织的入驻申请回复(用于用户给组织的申请入驻回复)(Deprecated)
    byte CMD_OGZ_MY_LIST = 0x05; // 我的订阅组织号
    byte CMD_OGZ_LIST_INFO = 0x06; // 获取订阅组织基础信息
    byte CMD_OGZ_DETAIL = 0x07; // 获取订阅组织详情
    byte CMD_ORG_CONTENT_PUB = 0x08; // 获取订阅组织(最新)内容去连接
    byte CMD_OGZ_CONTENT_PUSH = 0x09;// 订阅组织内容推送
    byte CMD_ORG_CONTENT_ID_LIST = 0x0A;// 组织内容id号列表
    byte CMD_OGZ_INVITE_USER = 0x0E; // 邀请用户
    byte CMD_OGZ_INVITE_MSG_PUSH = 0x0F; // 邀请用户推送
    byte CMD_OGZ_ANSWER_INVITE = 0x10; // 被邀请的人的回复(Deprecated)
    byte CMD_OGZ_APPLY_FOR_JOIN = 0x11; // 申请入驻
    byte CMD_OGZ_APPLY_FOR_JOIN_PUSH = 0x12; // 申请入驻（组织管理员收到用户入驻申请）
    byte CMD_OGZ_ANSWER_APPLICATION = 0x13; // 申请回复(用户管理员回复组织申请加入的人)(Deprecated)
    byte CMD_OGZ_APPLICATION_ANSWER_PUSH_INSIDE = 0x14; // 组织加入的人的申请回复推送(向内推)
    byte CMD_OGZ_CREATE = 0x15; // 创建组织
    byte CMD_OGZ_SEARCH = 0x18;//搜索组织
    byte CMD_OGZ_USER_ATTENTION = 0x19;//用户关注组织
    byte CMD_OGZ_MEMBER_IDS = 0x1B;//获取组织成员
    byte CMD_OGZ_MEM_DEL = 0x1C;//删除组织成员(本组织)
    byte CMD_OGZ_MEM_DEL_PUSH = 0x1D; // 删除成员(本组织)推送(向外推)
    byte CMD_ORG_MEMBER_CHANGE_PUSH = 0x1F; // 成员变动推送
    byte CMD_OGZ_RELIEVE = 0x1A;//取消关注
    //间部分组织信息的命令
    byte CUSTOM_CID_MY_ORG_CHANGE = 0x61;
    byte CUSTOM_CID_ORG_USER_CHANGE = 0x62;
    byte CUSTOM_CID_ORG_CHANGE = 0x63;
    byte CUSTOM_CID_ORG_SYNC_CPMLETED = 0x68;

    //反馈消息推送
    byte CUSTOM_CID_NEW_LEAVE_MSG_PUSH = 0x69;

    // 本地通知号为自定义命令左移8位
    int NOTIFY_ID_LEAVE_MSG_PUSH = FUNC_ID_BASE + (CUSTOM_CID_NEW_LEAVE_MSG_PUSH << 8);

    int FUNC_ID_OGZ_LEAVE_REPLAY_PUSH = FUNC_ID_BASE + 0x27;//留言回复推送通知
    int FUNC_ID_OGZ_LEAVE_REPLAY = FUNC_ID_BASE + 0x26;//留言回复
    int FUNC_ID_OGZ_LEAVE_REPLAY_DETAIL = FUNC_ID_BASE + 0x25;//留言回复详情
    int FUNC_ID_OGZ_LEAVE_DETAIL = FUNC_ID_BASE + 0x24;//留言详情
    int FUNC_ID_OGZ_LEAVE_UN_REPLAY = FUNC_ID_BASE + 0x22;//未回复列表
    @Deprecated
    byte CMD_OGZ_LEAVE_UN_REPLAY = 0x22;//未回复列表
    int FUNC_ID_OGZ_LEAVE_LIST = FUNC_ID_BASE + 0x28;//留言列表
    int FUNC_ID_OGZ_LEAVE_LIST_INFOS = FUNC_ID_BASE + 0x29;//留言列表2
    byte CMD_OGZ_GET_RECOMMEND_ORG_OLD = 0x2B;//获取推荐组织

    byte CMD_ORZ_SIGN_LIST = 0x2D;//获取签到列表信息
    byte CMD_ORZ_SIGN = 0x2C;//页面签到
    byte CMD_ORZ_SIGN_HISTORY_LIST = 0x2E;//活动签到历史列表

    int FUNC_ID_OGZ_SIGN = FUNC_ID_BASE + 0x2C;//申请签到
    int FUNC_ID_OGZ_SIGN_LIST = FUNC_ID_BASE + 0x2D;//申请签到列表
    int FUNC_ID_OGZ_SIGN_HISTORY_LIST = FUNC_ID_BASE + 0x2E;//活动签到历史列表
    byte CMD_OGZ_TEMPLET_CONTENT_PUB = 0x2F;//组织订阅内容模板化发布
    int FUNC_ID_OGZ_CLASSIFY_SEARCH = FUNC_ID_BASE + 0x30;//组织按分类查找
    byte CMD_OGZ_CLASSIFY_SEARCH = 0x30;//组织按分类查找
    int FUNC_ID_OGZ_GET_FILE_DOWN_KEY = FUNC_ID_BASE + 0x2A;//获取文件共享key
    byte CMD_OGZ_PAY_CHECK = 0x31;//组织验证是否给我钱了
    int FUNC_ID_OGZ_PRAISE = FUNC_ID_BASE + 0x40;//组织点赞/取消点赞
    byte CMD_OGZ_PRAISE = 0x40;//组织点赞/取消点赞
    int FUNC_ID_OGZ_READ_PRAISE_COUNT = FUNC_ID_BASE + 0x41;//组织获取点赞数
    byte CMD_OGZ_READ_PRAISE_COUNT = 0x41;//组织获取点赞数
    int FUNC_ID_OGZ_GET_RECOMMEND_ORG = FUNC_ID_BASE + 0x3A;
    byte CMD_OGZ_GET_RECOMMEND_ORG = 0x3A;
    int FUNC_ID_OGZ_GET_PRICE = FUNC_ID_BASE + 0x3B;//组织获取价格
    byte CMD_OGZ_GET_PRICE = 0x3B;//组织获取价格
    int FUNC_ID_OGZ_PUB_CONTENT_3C = FUNC_ID_BASE + 0x3C;//组织发布内容
    byte CMD_OGZ_PUB_CONTENT_3C = 0x3C;//组织发布内容
    int FUNC_ID_OGZ_NEW_CONTENT_PUB = FUNC_ID_BASE + 0x3F;//组织发布最新内容
    byte CMD_OGZ_NEW_CONTENT_PUB = 0x3F;//组织发布最新内容
    int FUNC_ID_OGZ_OGZ_CONTENT_REPORT = FUNC_ID_BASE + 0x61;//组织举报
    byte CMD_OGZ_CONTENT_REPORT = 0x61;//组织举报
    int FUNC_ID_OGZ_BATCH_MEMBER_INFO = FUNC_ID_BASE + 0x63;//获得组织成员批量信息
    byte CMD_OGZ_BATCH_MEMBER_INFO = 0x63;//获得组织成员批量信息
    int FUNC_ID_OGZ_MEMBER_INTRODUCE_DETAIL = FUNC_ID_BASE + 0x62;//获得组织成员介绍详情
    byte CMD_OGZ_MEMBER_INTRODUCE_DETAIL = 0x62;//获得组织成员介绍详情
    int FUNC_ID_OGZ_UPDATE_SUBJECT = FUNC_ID_BASE + 0x5F;//组织毕业课题调整
    byte CMD_OGZ_UPDATE_SUBJECT = 0x5F;//组织毕业课题调整
    int FUNC_ID_OGZ_DEL_FILE = FUNC_ID_BASE + 0x59;//删除文件
    byte CMD_OGZ_DEL_FILE = 0x59;//删除文件

    int FUNC_ID_OGZ_LEAVE_TRACE = FUNC_ID_BASE + 0x45;//留言跟踪
    byte CMD_OGZ_LEAVE_TRACE = 0x45;//留言跟踪
    int NOTIFY_ID_OGZ_LEAVE_TRACE_PUSH = FUNC_ID_BASE + 0x46;//留言跟踪推送
    byte CMD_OGZ_LEAVE_TRACE_PUSH = 0x46;//留言跟踪推送

    int FUNC_ID_OGZ_CONTENT_COMMENT = FUNC_ID_BASE + 0x48;//组织内容评论
    byte CMD_OGZ_ORG_CONTENT_COMMENT = 0x48;//组织内容评论
    byte CMD_OGZ_ORG_FILE = 0x43;//组织文件
    byte CMD_OGZ_ORG_RENAME = 0x44;//组织重命名

    // 反馈内容
    byte CMD_OGZ_LEAVE_CREATE = 0x20; // 插入新反馈
    /**
     * The id is computed from the command byte rather than written as a literal, so changing
     * CMD_OGZ_LEAVE_CREATE also moves it; 0x20 gives 0x16000020.
     */
    int NOTIFY_ID_OGZ_LEAVE_CREATE = FUNC_ID_BASE+CMD_OGZ_LEAVE_CREATE; // 插入新反馈
    byte CMD_OGZ_LEAVE_PUSH = 0x21; // 反馈更新(向外推送, 更新已回复状态)
    int NOTIFY_ID_OGZ_LEAVE_PUSH = FUNC_ID_BASE+CMD_OGZ_LEAVE_PUSH; // 反馈更新(向外推送, 更新已回复状态)
    byte CMD_OGZ_MY_LEAVE_LIST = 0x23; // 我的反馈列表
    int NOTIFY_ID_OGZ_LEAVE_LIST = FUNC_ID_BASE+CMD_OGZ_MY_LEAVE_LIST; // 我的反馈列表
    byte CMD_OGZ_LEAVE_DETAIL = 0x24; // 反馈详情
    byte CMD_OGZ_LEAVE_REPLAY_DETAIL = 0x25; // 反馈回复列表
    byte CMD_OGZ_LEAVE_REPLAY = 0x26; // 反馈回复提交
    byte CMD_OGZ_LEAVE_REPLAY_PUSH = 0x27; // 反馈回复推送

    byte CMD_OGZ_LEAVE_LIST = 0x28; // 反馈列表
    byte CMD_OGZ_LEAVE_LIST_INFOS = 0x29; // 反馈列表2.0 获取反馈信息接口
    byte CMD_OGZ_GET_FILE_DOWN_KEY = 0x2A;//获取文件的下载key
    //反馈信息
    byte CUSTOM_CID_LEAVE_MSG_CHANGE = 0x67;

    /**
     * Each literal equals FUNC_ID_BASE + (custom id << 8) for the CUSTOM_CID_* values 0x64, 0x65,
     * 0x66 and 0x67 declared nearby.
     */
    int NOTIFY_ID_SHARE_FOLDER_CHANGE = 0x16006400;     //文件夹变动通知
    int NOTIFY_ID_SHARE_FILE_CHANGE = 0x16006500;     //文件变动通知
    int NOTIFY_ID_FILE_UPLOAD_SUCCESS = 0x16006600;     //文件上传成功通知
    int NOTIFY_ID_LEAVE_MSG_CHANGE = 0x16006700;             //留言变动通知

    int FUNC_ID_OGZ_CREATE_FOLDER = FUNC_ID_BASE + 0x64;         //创建共享文件夹
    byte CMD_OGZ_CREATE_FOLDER = 0x64;                         //创建共享文件夹
    int FUNC_ID_OGZ_DEL_FOLDER=FUNC_ID_BASE + 0x69;;          //删除文件夹
    byte CMD_OGZ_DEL_FOLDER = 0x69;                         //删除文件夹
    int FUNC_ID_OGZ_LIST_FOLDER = FUNC_ID_BASE + 0x66;           //文件夹列表
    byte CMD_OGZ_LIST_FOLDER = 0x66;                           //文件夹列表
    int FUNC_ID_OGZ_LIST_FILE = FUNC_ID_BASE + 0x68;             //文件列表
    byte CMD_OGZ_LIST_FILE = 0x68;                             //文件列表
    /**
     * These share byte values with CMD_OGZ_CREATE_FOLDER (0x64), CMD_OGZ_SET_FOLDER_RIGHT (0x65)
     * and CMD_OGZ_LIST_FOLDER (0x66). Their notification ids differ from those commands' function
     * ids only through the eight-bit shift.
     */
    byte CUSTOM_CID_SHARE_FOLDER_CHANGE  = 0x64;     //文件夹变动通知
    byte CUSTOM_CID_SHARE_FILE_CHANGE  = 0x65;     //文件变动通知
    byte CUSTOM_CID_FILE_UPLOAD_SUCCESS = 0x66;    //文件上传成功
    byte CMD_OGZ_GET_FILE_UP_KEY=0x67;
    int FUNC_ID_OGZ_GET_FILE_UP_KEY = FUNC_ID_BASE + 0x67;           //获取上传TOKEN

    /**
     * 0x65 completes the folder and file command series from 0x64 to 0x69: create folder, set
     * rights, list folders, upload key, list files and delete folder.
     */
    int FUNC_ID_OGZ_SET_FOLDER_RIGHT = FUNC_ID_BASE + 0x65;          //设置文件夹权限
    byte CMD_OGZ_SET_FOLDER_RIGHT = 0x65;                         //设置文件夹权限
}
