package com.dravivan.sdklib.yueyunsdk.common.constant;

/**
 * 文件类型标记接口（1 图片, 2 语音, 3 视频, 7 文本, 8 缩略图, 33 mp3，见YFileHelper.makeFileName）
 */
public interface FileType {
}
