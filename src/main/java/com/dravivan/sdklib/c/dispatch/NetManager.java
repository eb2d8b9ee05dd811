package com.dravivan.sdklib.c.dispatch;

/**
 * 网络管理对象
 * 
 */
public final class NetManager {

	/**
	 * Created eagerly, so the NET_THREAD starts as soon as this class loads.
	 */
	private static final NetManager instance = new NetManager();

	private NetWorker worker = null;

	private NetManager() {

		worker = new NetWorker();
		worker.setName("NET_THREAD");
		worker.start();
	}

	public static NetManager getInstance() {

		return instance;
	}
	
	/**
	 * Status is not queued here; it goes straight to the dispatcher's status thread.
	 */
	public void notifyStatus(int status) {
		
		worker.notifyStatus(status);
	}
	
	public void enqueue(int mid, int cmd, long msgId, byte []header,
			long timestamp, int status, int fiid, int tiid, byte []body,
			int bodyLen) {
		
		worker.enqueue(mid, cmd, msgId, header, timestamp, status, fiid, tiid, body, bodyLen);
	}

	/**
	 * A third-party reply, re-tagged with the third party's module and command, goes through the
	 * same queue so the dispatcher hands it to the module registered for that mid.
	 */
	public void notifyThirdParty(int mid, int cmd, long msgId, byte []header,
			long timestamp, int status, int fiid, int tiid, byte []body,
			int bodyLen) {

		enqueue(mid, cmd, msgId, header, timestamp, status, fiid, tiid, body, bodyLen);
	}
}
