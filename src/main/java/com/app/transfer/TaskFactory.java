/*
 * Gives each FileTask one ProtocolSession built from its type byte; every connect, including
 * reconnects from retry, goes through that session.
 */
package com.app.transfer;

import com.app.protocol.MessageListener;
import com.app.net.session.ProtocolSession;

final class TaskFactory {

	private ProtocolSession session = null;

	private TaskFactory() {
	}

	public static TaskFactory create(byte type) {
		TaskFactory sf = new TaskFactory();
		sf.initSession(type);
		return sf;
	}

	private void initSession(byte type) {
		session = new ProtocolSession(type);
	}

	public void connect(String host, int port, MessageListener adap) {
		this.session.connect(host, port, adap);
	}
}
