/*
 * Static access to the shared net manager, dispatcher and notify manager; loading this class
 * fetches them, which starts the network and dispatcher threads.
 */
package com.dravivan.sdklib.c.access;

import com.dravivan.sdklib.c.dispatch.Dispatcher;
import com.dravivan.sdklib.c.dispatch.DispatcherHolder;
import com.dravivan.sdklib.c.dispatch.NetManager;
import com.dravivan.sdklib.notify.NotifyManager;

/**
 * 服务对象管理
 *
 */
public final class Services {

	/**
	 * 网络管理服务
	 */
	public final static NetManager netManager = NetManager.getInstance();

	/**
	 * 消息分发服务
	 */
	public final static Dispatcher dispatcher = DispatcherHolder.getDispatcher();
	
	public final static NotifyManager config = NotifyManager.getInstance();
}
