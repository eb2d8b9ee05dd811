package com.app.protocol;

import java.nio.channels.SocketChannel;

/**
 * 发包接口.
 * 
 */
public interface Transport {

	/**
	 * 发送字节流数据.
	 * 
	 * @param data
	 * @return: void
	 */
	void send(byte[] data);

	/**
	 * 关闭本次会话.
	 * 
	 * @return: void
	 */
	void close();

	/**
	 * 获取当前会话的 SocketChannel.
	 * 
	 * @return SocketChannel
	 */
	SocketChannel getChannel();
}
