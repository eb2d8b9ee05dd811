package com.app.protocol;

import com.app.net.session.ProtocolSession;
import java.nio.channels.SocketChannel;

/**
 * Transport backed by a protocol session.
 * 
 */
public class SocketTransport implements Transport {

	/**
	 * Stays null until setChannel is called; FileTask checks for null to decide whether to
	 * reconnect.
	 */
	private SocketChannel channel = null;
	ProtocolSession session = null;
	long lastActiveTime = 0;
	private byte protocolType;

	public SocketTransport(byte type) {
		this.protocolType = type;
	}

	/**
	 * @return the channel
	 */
	@Override
	public SocketChannel getChannel() {
		return channel;
	}

	/**
	 * @param session
	 *            the session to set
	 */
	public void setSession(ProtocolSession session) {
		this.session = session;
	}

	/**
	 * @param channel
	 *            the channel to set
	 */
	public void setChannel(SocketChannel channel) {
		this.channel = channel;
	}

	@Override
	public void send(byte[] data) {
		// Throws NullPointerException if no session has been set.
		session.send(data);
	}

	@Override
	public void close() {
		session.close();
	}
}
