/*
 * Push-service constants built on SdkDefine: a service byte, a function-id base derived from it,
 * two notify ids, and mid and cid codes for change notices. The whole interface is marked
 * deprecated.
 */
package com.dravivan.sdklib.yueyunsdk.push.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

@Deprecated
public interface PushDefine extends SdkDefine{
	public static final byte SERVICE_ID = 0x64;
	
	/**
	 * 0x64 shifted left 24 bits gives 0x64000000, so the service byte fills the top byte;
	 * NOTIFY_ID_UPDATE_NICK is then 0x64000100.
	 */
	public static final int	FUNC_ID_BASE	=	(SERVICE_ID << 24);

	//自定义cid
	/**变更通知上报*/
	public static final int	CUSTOM_CID_UPDATE_NICK 		=	1;
	/**头像变更通知上报*/
	public static final int	CUSTOM_CID_UPDATE_HEAD		=	2;

	public static final int	NOTIFY_ID_UPDATE_NICK 		= 	FUNC_ID_BASE + 0x100;
	public static final int	NOTIFY_ID_UPDATE_HEAD 		=	FUNC_ID_BASE + 0x200;
	

	//mid
	@Deprecated
	public static final byte MID_POP = (byte)0xfe;
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	//cid
	/**变更通知上报*/
	public static final int	CID_PUSH_CHANGE 	=	0x01;
	/**按企业拉取最新组织架构*/
	@Deprecated
	public static final int	CID_POP_ORG			= 	0x02;
	
}
