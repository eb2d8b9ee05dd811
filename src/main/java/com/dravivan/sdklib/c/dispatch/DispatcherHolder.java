/*
 * Holds the single MessageDispatcher, created at class load, exposed publicly as Dispatcher and
 * within the package as Notifier.
 */
package com.dravivan.sdklib.c.dispatch;

/**
 * 分发器工厂
 */
public final class DispatcherHolder {
	
	/**
	 * 消息分发器
	 */
	private static final MessageDispatcher dispatcher = new MessageDispatcher();
	
	/**
	 * 获取分发器
	 * @return
	 */
	public static Dispatcher getDispatcher() {
		return dispatcher;
	}

	/**
	 * 获取一个通知者
	 * @return
	 */
	static Notifier getNotifier() {
		return dispatcher;
	}
}
