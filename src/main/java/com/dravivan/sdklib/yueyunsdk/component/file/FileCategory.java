package com.dravivan.sdklib.yueyunsdk.component.file;

/**
 * 文件上传类型
 */
public class FileCategory {
	/**
	 * 群聊消息
	 */
	public static final String FILE_CATEGORY_IM = "1";
	/**
	 * 群聊资料信息
	 */
	public static final String FILE_CATEGORY_DATA = "2";
	/**
	 * 资源下载
	 */
	public static final String FILE_CATEGORY_DOWNLOAD = "3";
	/*
	个人资料头像
	 */
	public static final String FILE_CATEGORY_USER = "3";
	/**
	 * 网站图片
	 */
	public static final String FILE_CATEGORY_WEB = "6";

}
