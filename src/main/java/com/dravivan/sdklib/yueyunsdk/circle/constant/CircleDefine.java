/*
 * Numeric ids for circle requests, server pushes and locally raised change notifications. Each
 * request or push id is FUNC_ID_BASE plus a one-byte command code, and each local notification id
 * is FUNC_ID_BASE plus a custom code times 0x100, so the two families vary different bytes of the
 * same base.
 */
package com.dravivan.sdklib.yueyunsdk.circle.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

/**
 * Description: 沟通圈全局常量
 */
public interface CircleDefine extends SdkDefine{

    /**
     * Holds 20, the same number that FUNC_ID_BASE carries in its top byte.
     */
    byte    MID_CIRCLE                      = 20;

    /**
     * 335544320 is 0x14000000, that is 20 shifted left by 24 bits, so its lower three bytes are
     * zero and the codes added below land in them.
     */
    int     FUNC_ID_BASE    = 335544320;

    /**
     * Deprecated and never added to FUNC_ID_BASE here, so no id in this interface equals
     * FUNC_ID_BASE + 11.
     */
    @Deprecated
    byte CMD_CIRCLE_LOGIN                   = 11;       /*沟通圈登入*/
    /**
     * Positive command codes run from 1 to 22; as byte constants they cannot exceed 127, so
     * FUNC_ID_BASE plus any of them changes only the lowest byte.
     */
    byte CMD_CC_PUB_SHARE                   = 1;        /*发布分享*/
    byte CMD_CC_DEL_SHARE                   = 2;        /*删除分享*/
    byte CMD_CC_SHARE_PUSH                  = 3;        /*分享新消息通知*/
    byte CMD_CC_SUBMIT_ZAN                  = 4;        /*点赞操作*/
    /**
     * The -1 is sign-extended when added to the int base, so the derived id falls below
     * FUNC_ID_BASE instead of into its low byte.
     */
    @Deprecated
    byte CMD_CC_CANCEL_ZAN                  = -1;       /*取消点赞*/
    byte CMD_CC_PUSH_ZAN                    = 5;        /*点赞消息通知*/
    byte CMD_CC_FORWARD                     = 6;        /*转发消息*/
    byte CMD_CC_PUSH_DEL_CIRCLE             = 7;        /*删除消息通知*/
    byte CMD_CC_SHARE_COLLECT               = 8;        /*收藏消息*/
    byte CMD_CC_SHARE_CANCEL_COLLECT        = 9;        /*取消收藏*/
    byte CMD_CC_GET_CONTENT                 = 10;       /*获取正文*/
    byte CMD_CC_CIRCLE_COMM                 = 12;       /*发表评论*/
    byte CMD_CC_COMM_PUSH                   = 13;       /*评论推送*/
    byte CMD_CC_COMM_DETAIL                 = 14;       /*获取评论详情*/
    byte CMD_CC_COMM_LIST                   = 15;       /*评论列表*/
    byte CMD_CC_COMM_DELETE                 = 16;       /*删除评论*/
    byte CMD_CC_COMM_DEL_PUSH               = 17;       /*删除评论推送*/
    byte CMD_CC_REFRESH_LIST                = 18;       /*更新分享列表*/
    byte CMD_CC_CM_REPORT                   = 19;       /*举报*/
    byte CMD_CC_GET_COLLECT_LIST            = 20;       /*获取收藏列表*/
    byte CMD_CC_GET_CONTENT_LIST            = 21;       /*获取全部分享*/
    byte CMD_CC_GET_COMMENT_LIST            = 22;       /*获取评论点赞列表*/
    /*沟通圈功能*/
    int FUNC_ID_SHARE                       = FUNC_ID_BASE + CMD_CC_PUB_SHARE;      /*发布分享*/
    /**
     * Example: FUNC_ID_DELSHARE = 335544320 + 2 = 335544322; each id in this block is the same sum
     * with its own command code.
     */
    int FUNC_ID_DELSHARE                    = FUNC_ID_BASE + CMD_CC_DEL_SHARE;      /*删除分享*/
    int NOTIFY_ID_PUSHSHARE                 = FUNC_ID_BASE + CMD_CC_SHARE_PUSH;     /*分享新消息通知*/
    /**
     * 335544320 + (-1) = 335544319, which is 0x13FFFFFF.
     */
    @Deprecated
    int FUNC_ID_CANCEL_PRAISE               = FUNC_ID_BASE + CMD_CC_CANCEL_ZAN;     /*取消点赞*/
    int FUNC_ID_PRAISE                      = FUNC_ID_BASE + CMD_CC_SUBMIT_ZAN;     /*点赞操作*/
    int NOTIFY_ID_PUSH_PRAISE               = FUNC_ID_BASE + CMD_CC_PUSH_ZAN;       /*点赞消息通知*/
    int FUNC_ID_FORWARD                     = FUNC_ID_BASE + CMD_CC_FORWARD;        /*转发消息*/
    int NOTIFY_ID_CC_PUSH_DEL_CIRCLE        = FUNC_ID_BASE + CMD_CC_PUSH_DEL_CIRCLE;/*删除消息通知*/
    int FUNC_ID_SHARE_COLLECT               = FUNC_ID_BASE + CMD_CC_SHARE_COLLECT;  /*收藏消息*/
    int FUNC_ID_CANCEL_COLLECT              = FUNC_ID_BASE + CMD_CC_SHARE_CANCEL_COLLECT;/*取消收藏*/
    int FUNC_ID_GET_CONTENT                 = FUNC_ID_BASE + CMD_CC_GET_CONTENT;    /*获取正文*/
    int FUNC_ID_CC_CIRCLE_COMM              = FUNC_ID_BASE + CMD_CC_CIRCLE_COMM;    /*发表评论*/
    int NOTIFY_ID_CC_COMM_PUSH              = FUNC_ID_BASE + CMD_CC_COMM_PUSH;      /*评论推送*/
    int FUNC_ID_CC_COMM_DETAIL              = FUNC_ID_BASE + CMD_CC_COMM_DETAIL;    /*获取评论详情*/
    int FUNC_ID_CC_COMM_LIST                = FUNC_ID_BASE + CMD_CC_COMM_LIST;      /*评论列表*/
    int FUNC_ID_CC_COMM_DELETE              = FUNC_ID_BASE + CMD_CC_COMM_DELETE;    /*删除评论*/
    int NOTIFY_ID_CC_COMM_DEL_PUSH          = FUNC_ID_BASE + CMD_CC_COMM_DEL_PUSH;  /*删除评论推送*/
    int FUNC_ID_REFRESH_LIST                = FUNC_ID_BASE + CMD_CC_REFRESH_LIST;   /*更新分享*/
    int FUNC_ID_REPORT                      = FUNC_ID_BASE + CMD_CC_CM_REPORT;      /*举报*/
    int FUNC_ID_CC_GET_COLLECT_LIST         = FUNC_ID_BASE + CMD_CC_GET_COLLECT_LIST;/*获取收藏列表*/
    int FUNC_ID_GET_CONTENT_LIST            = FUNC_ID_BASE + CMD_CC_GET_CONTENT_LIST;/*获取全部分享*/
    int FUNC_ID_GET_COMMENT_LIST            = FUNC_ID_BASE + CMD_CC_GET_COMMENT_LIST;/*获取评论点赞列表*/
    //通知
    byte    CUSTOM_CID_CIRCLE_CHANGE                = 97;
    byte    CUSTOM_CID_COMMENT_CHANGE               = 98;
    /**
     * These custom codes are byte constants, so any new one must stay at or below 127 to compile.
     */
    byte    CUSTOM_CID_NEW_CIRCLE_PUSH              = 99;
    byte    CUSTOM_CID_MY_CIRCLE_UPDATE             = 100;
    byte    CUSTOM_CID_USER_CIRCLE_UPDATE           = 101;
    byte    CUSTOM_CID_COLLECTION_CHANGE            = 102;
    /**
     * The byte code is promoted to int before multiplying, so 97 * 0x100 = 24832 and the id is
     * 335569152 (0x14006100); its low byte stays zero, so these ids never equal an id built from a
     * positive command code.
     */
    int     NOTIFY_ID_CIRCLE_CHANGE                 = FUNC_ID_BASE         + CUSTOM_CID_CIRCLE_CHANGE*0x100;
    int     NOTIFY_ID_COMMENT_CHANGE                = FUNC_ID_BASE         + CUSTOM_CID_COMMENT_CHANGE*0x100;
    int     NOTIFY_ID_NEW_CIRCLE_PUSH               = FUNC_ID_BASE         + CUSTOM_CID_NEW_CIRCLE_PUSH*0x100;
    int     NOTIFY_ID_MY_CIRCLE_UPDATE              = FUNC_ID_BASE         + CUSTOM_CID_MY_CIRCLE_UPDATE*0x100;
    int     NOTIFY_ID_USER_CIRCLE_UPDATE            = FUNC_ID_BASE         + CUSTOM_CID_USER_CIRCLE_UPDATE*0x100;
    /**
     * 102 * 0x100 = 26112, giving 335570432 (0x14006600), the largest notification id here.
     */
    int     NOTIFY_ID_COLLECTION_CHANGE             = FUNC_ID_BASE         + CUSTOM_CID_COLLECTION_CHANGE*0x100;
}
