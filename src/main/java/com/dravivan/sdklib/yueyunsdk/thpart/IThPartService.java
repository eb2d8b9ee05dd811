package com.dravivan.sdklib.yueyunsdk.thpart;

/**
 * 第三方使用的接口方法
 */
public interface IThPartService {
	/**
	 * 
	 * 点对点数据通信接口
	 * 
	 * @param fromId  发送者的id
	 * @param toId	  接收者的id
	 * @param businessId 以业务标识区分不同的业务
	 * @param value   内容
	 */
	public long sendP2p(int fromId,int toId,String businessId,String value,int mid,int cid);

	/**
	 * Same arguments as sendP2p; returns an action id like the other send methods.
	 */
	public long sendP2pWithOffline(int fromId,int toId,String businessId,String value,int mid,int cid);
	
	/**
	 * 点对多点之点对个人接口
	 * 
	 * @param businessId 以业务标识区分不同的业务
	 * @param value  内容
	 */
	public long sendP2e(String businessId,String value,int mid,int cid);
	

}
