package com.app.protocol;

/**
 * 会话接口创建回调.
 * 
 */
public interface MessageListener {

	/**
	 * 会话创建成功时触发该方法,可以进行发包操作.
	 * 
	 * @param transport
	 */
	public abstract void onConnected(Transport transport);

	/**
	 * 会话关闭触发该方法.
	 * 
	 * @param transport
	 */
	public abstract void onClosed(Transport transport);

	/**
	 * 发送数据成功后触发该方法接收服务端返回的数据.
	 * 
	 * @param response
	 * @return: void
	 */
	public abstract void onData(byte[] response);

	/**
	 * 触发该方法以中止当前传输.
	 * 
	 * @return: void
	 */
	public abstract void onStart();
}
