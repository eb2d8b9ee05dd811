/*
 * Recent-chat entries expose a string chat id and an int chat type, and the type is one of the
 * constants declared here.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * 最近聊天列表的chatBox
 */
public interface IChatBox {

    int TYPE_SINGLE_CHAT = 1;  /*others*/
    int TYPE_GROUP_CAHT = 2;   /*group*/

    int TYPE_LEAVE_MESSAGE = 5; /*留言信息*/
    int TYPE_MEETING = 100;    /* 会议 */
    @Deprecated
    int TYPE_RSS = 4;
    int TYPE_APP_HELP = 16;

    String getChatId();
    int getChatType();
}
