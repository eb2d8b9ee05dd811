/*
 * Integer codes for how an uploaded file is kept: temporary, long-term, avatar or shared resource.
 */
package com.dravivan.sdklib.yueyunsdk.component.file;

public interface FileUsage {

	/**
	 * 临时文件，成功获取后删除
	 */
	public static final int USAGE_TMP = 1;
	/**
	 * 长期保存文件
	 */
	public static final int USAGE_KEEP = 2;
	/**
	 * 头像
	 */
	public static final int USAGE_HEAD = 3;
	/**
	 * 资源共享，此类型文件会使用IM大图的创建方式，ID，路径等
	 */
	public static final int USAGE_SHARE = 5;
}
