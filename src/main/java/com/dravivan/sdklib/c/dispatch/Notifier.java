package com.dravivan.sdklib.c.dispatch;

/**
 * 消息通知类
 */
interface Notifier {

	/*
	 * 通知网络状态
	 */
	void notifyStatus2(int newStatus);
	
	/*
	 * 分发消息
	 */
	void dispatchPacket(byte []bytes);
	
}
