/*
 * Send-side codes span 1 to 18 and receive-side codes 100 to 104; AUDIO_ALREADY_PLAY reuses 1, the
 * value of SEND_SUCCESS.
 */
package com.dravivan.sdklib.yueyunsdk.im.constant;

public interface MessageStatus {
    int SEND_SUCCESS = 1;
    int SEND_ERROR = 2;
    int AUDIO_ALREADY_PLAY = 1;
    int SEND_MSG_INIT = 10;
    int GET_FILE_ID_SUCCESS = 13;
    int SENDING = 4;       //消息在发送中

    int FILE_NOT_EXIST = -100;

    //图片文件上传中
    int FILE_UPLOADING 			= 15;
    int FILE_UPLOAD_SUCCESS 	= 17;
    int FILE_UPLOAD_ERROR 		= 18;

    int RECEIVE_MSG_INIT = 100;
    //文件接收中
    int FILE_DOWLOADING = 102;
    int FILE_DOWNLOAD_ERROR = 103;
    int FILE_DOWLOADE_SUCCESS = 104;
}
