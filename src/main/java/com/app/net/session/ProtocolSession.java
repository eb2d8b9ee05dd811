package com.app.net.session;

import com.app.boot.Bootstrap;
import com.app.protocol.MessageListener;
import com.app.protocol.SocketTransport;
import com.dravivan.sdklib.bytes.ByteUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * One TCP connection of the file transfer. Frames are a 3-byte head (flag, length of the rest)
 * and the rest; each whole frame goes to the listener's onData.
 */
public class ProtocolSession {

	private final byte type;

	private SocketChannel channel;

	private MessageListener listener;

	private SocketTransport transport;

	private final ByteBuffer readBuffer = ByteBuffer.allocate(64 * 1024);

	public ProtocolSession(byte type) {
		this.type = type;
	}

	public SocketChannel getChannel() {
		return channel;
	}

	/**
	 * Starts connecting; the listener then gets onConnected, or onStart when the connection fails.
	 */
	public synchronized void connect(String host, int port, MessageListener listener) {
		close();
		this.listener = listener;
		readBuffer.clear();
		try {
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			channel.connect(new InetSocketAddress(host, port));
			Bootstrap.networkThread.register(this);
		} catch (Exception e) {
			e.printStackTrace();
			close();
			// Reported from the network thread, as the caller has yet to wait for it.
			Bootstrap.networkThread.register(this);
		}
	}

	public void onConnected() {
		transport = new SocketTransport(type);
		transport.setSession(this);
		transport.setChannel(channel);
		listener.onConnected(transport);
	}

	public void onConnectFailed() {
		close();
		listener.onStart();
	}

	/**
	 * Reads what arrived and hands on each complete frame; the peer's close ends with onClosed.
	 */
	public void onReadable(SocketChannel current) {
		if (current != channel) {
			// a key of the connection a reconnect closed
			return;
		}
		int n;
		try {
			n = current.read(readBuffer);
		} catch (IOException e) {
			n = -1;
		}
		if (n < 0) {
			synchronized (this) {
				if (current != channel) {
					// a reconnect replaced the channel while it was read: the new one stays open
					return;
				}
				close();
			}
			listener.onClosed(transport);
			return;
		}
		readBuffer.flip();
		while (readBuffer.remaining() >= 3) {
			int length = ByteUtils.readShort(readBuffer.array(), readBuffer.position() + 1) + 3;
			if (readBuffer.remaining() < length) {
				break;
			}
			byte[] frame = new byte[length];
			readBuffer.get(frame);
			listener.onData(frame);
			if (channel != current) {
				// The listener reconnected; the rest belongs to the old connection.
				return;
			}
		}
		readBuffer.compact();
	}

	public synchronized void send(byte[] data) {
		try {
			ByteBuffer buffer = ByteBuffer.wrap(data);
			while (buffer.hasRemaining()) {
				channel.write(buffer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the connection without calling the listener.
	 */
	public synchronized void close() {
		if (channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
