/*
 * Runs one selector loop for the file transfer's sessions. register queues a session from any
 * thread, and the loop then adds the session's channel for connect readiness. Once the connect
 * completes, the loop switches the channel to read readiness and passes readable channels to the
 * session. Connect results and data reach the session through its callbacks on this thread. About
 * once a second, every entry of Bootstrap.transports gets checkTimeout.
 */
package com.app.core;

import com.app.boot.Bootstrap;
import com.app.net.session.ProtocolSession;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The file transfer's network loop: connects and reads the sessions' channels, and once a second
 * lets every FileTask check its timeout.
 */
public class NetworkThread extends Thread {

	private Selector selector;

	/**
	 * Sessions wait here because SelectableChannel.register blocks while another thread sits in
	 * select; the loop drains the queue itself after waking.
	 */
	private final ConcurrentLinkedQueue<ProtocolSession> pending = new ConcurrentLinkedQueue<ProtocolSession>();

	public NetworkThread() {
		super("NetworkThread");
		setDaemon(true);
		try {
			selector = Selector.open();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Watches a session's channel that has started connecting.
	 */
	public void register(ProtocolSession session) {
		pending.add(session);
		selector.wakeup();
	}

	@Override
	public void run() {
		long lastCheck = System.currentTimeMillis();
		while (true) {
			try {
				// The one-second bound lets the timeout check below run even when no channel is
				// ready.
				selector.select(1000);
				ProtocolSession session;
				while ((session = pending.poll()) != null) {
					try {
						session.getChannel().register(selector, SelectionKey.OP_CONNECT, session);
					} catch (Exception e) {
						// Registering a channel that ProtocolSession.connect already closed
						// throws, so a failed connect is reported here on this thread.
						session.onConnectFailed();
					}
				}
				Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
				while (keys.hasNext()) {
					SelectionKey key = keys.next();
					// A key stays in the selected set until it is removed, and would otherwise be
					// handled again next round.
					keys.remove();
					ProtocolSession s = (ProtocolSession) key.attachment();
					if (!key.isValid()) {
						continue;
					}
					if (key.isConnectable()) {
						try {
							((SocketChannel) key.channel()).finishConnect();
							key.interestOps(SelectionKey.OP_READ);
							s.onConnected();
						} catch (IOException e) {
							key.cancel();
							s.onConnectFailed();
						}
					} else if (key.isReadable()) {
						s.onReadable((SocketChannel) key.channel());
					}
				}
				if (System.currentTimeMillis() - lastCheck >= 1000) {
					lastCheck = System.currentTimeMillis();
					for (int i = 0; i < Bootstrap.transports.length; i++) {
						Bootstrap.transports[i].checkTimeout();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
