/*
 * Shared setup: frame sizes are chunk sizes plus the 8-byte frame header, three FileTask instances
 * use session types 0 to 2, and a NetworkThread starts when the class loads.
 */
package com.app.boot;

import com.app.core.NetworkThread;
import com.app.transfer.FileTask;

public class Bootstrap {

	public static int ZERO_VALUE = 0;

	public static int UNSET_VALUE = -1;

	public static int LARGE_FRAME_SIZE = 8200;

	public static int LARGE_CHUNK_SIZE = 8192;

	public static int SMALL_FRAME_SIZE = 2056;

	public static int SMALL_CHUNK_SIZE = 2048;

	public static NetworkThread networkThread = null;

	public static final FileTask[] transports = {
			new FileTask((byte) 0),
			new FileTask((byte) 1),
			new FileTask((byte) 2)
			};

	static {
		networkThread = new NetworkThread();
		networkThread.start();
	}
}
