/*
 * Protocol constants for the content feed module: a module code, command bytes for push and
 * refresh messages, and function ids, added to those inherited from SdkDefine.
 */
package com.dravivan.sdklib.yueyunsdk.content.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

public interface ContentDefine extends SdkDefine{
	
	/**MOD**/
	byte MOD_CD = 0x20;
	
	/**CMD**/	
	/** 通用推送动态 */
	byte CMD_DATA_CD_PUSH = 0x10;
	/** 自动刷新动态 */
	byte CMD_CD_AUTO_REF = 0x11;
	/** 指定用户动态自动刷新:子增量同步 */
	byte CMD_CD_USER_REF = 0x12;
	/** 低层传递下来 */
	byte CMD_CD_LOW_CONTENT = 0x13;
	/** 用户推送动态 */
	byte CMD_CD_USER_PUSH = 0x14;
	
	byte CMD_CD_ALL_PUSH = 0x15;
	
	byte CMD_CD_PUSH = 0x16;
	
	
	/**FUN ID **/
	int FUN_ID_CMD_CD_PUSH = 54;
	
		
	/**
	 * Function id that goes with the user-refresh command.
	 */
	int FUN_ID_CMD_CD_USER_REF = 50;

}
