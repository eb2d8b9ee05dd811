/*
 * Holds string codes that say what a transferred file is for: the original or the thumbnail of a
 * chat picture, a square post picture or a user avatar.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.tcp;

/**
 * In every pair here the original's code ends in 1 and the thumbnail's ends in 8.
 */
public class FilePurpose {
	
	/**
	 * 聊天消息中原图
	 */
	public final static String FILE_PURPOSE_IM_ORIGINAL_PIC = "11";
	
	/**
	 * 聊天消息中缩略图
	 */
	public final static String FILE_PURPOSE_IM_THUMB = "18";
	
	/**
	 * 广场原图
	 */
	public final static String FILE_PURPOSE_DATA_ORIGINAL_PIC = "21";
	
	/**
	 * 广场缩略图
	 */
	public final static String FILE_PURPOSE_DATA_THUMB = "28";
	
	/**
	 * 用户头像原图
	 */
	public final static String FILE_PURPOSE_USER_PIC = "31";
	
	/**
	 * 用户头像缩略图
	 */
	public final static String FILE_PURPOSE_USER_THUMB = "38";
}
