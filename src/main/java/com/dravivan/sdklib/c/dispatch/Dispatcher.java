package com.dravivan.sdklib.c.dispatch;

import com.dravivan.sdklib.c.callback.QueueEmptyListener;
import com.dravivan.sdklib.yueyunsdk.common.TaskProcess;

/**
 * 消息分发接口
 * 
 */
public interface Dispatcher {

	/**
	 * 触发登录
	 */
	public int submitLogin(int key, int value);
	
	/*
	 * 注册一个模块
	 */
	public int registerMid(int mid, TaskProcess process);
	
	/**
	 * 清空缓存起来的登录成功的未通知消息
	 */
	void resetLogin();
	
	/**
	 * 设置监听，当登录通知队列全部处理完成之后
	 * 会回调该监听
	 * @param listener
	 */
	void setListener(QueueEmptyListener listener);
}
