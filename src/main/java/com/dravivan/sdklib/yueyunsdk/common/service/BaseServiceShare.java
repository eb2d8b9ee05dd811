/*
 * Holds the state a service module's BaseServiceProcess works on. Per-request callbacks and
 * request parameters are keyed by the message id that sending returns. Listener tables keyed by
 * event id serve main-thread, synchronous and sticky delivery, alongside the connection and
 * data-sync observer lists. Every method is synchronized on this instance, but the getters hand
 * out the live collections, so reads and changes made through them happen outside that lock;
 * getNotifies in BaseServiceProcess copies a Vector before iterating.
 */
package com.dravivan.sdklib.yueyunsdk.common.service;

import android.util.LongSparseArray;
import android.util.SparseArray;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 模块间共享
 *
 */
public class BaseServiceShare {
	//请求回调关系表
	public final LongSparseArray<INotifyCallBack> callbacks = new LongSparseArray<>();
	//请求关系表
	protected LongSparseArray<Object> reqParams = new LongSparseArray<Object>();
	/**
	 * 通知列表
	 */
	private SparseArray<Vector<INotifyCallBack>> notifiers = new SparseArray<Vector<INotifyCallBack>>();
	/**
	 * 同步通知列表
	 */
	private SparseArray<List<INotifyCallBack>> syncNotifiers = new SparseArray<List<INotifyCallBack>>();
	/**
	 * 粘性同步通知列表
	 */
	private SparseArray<List<INotifyCallBack>> stickycNotifiers = new SparseArray<List<INotifyCallBack>>();
	/**
	 * 连接状态变化观察者
	 */
	protected List<StatusObserver> connectStatusObservers = new LinkedList<StatusObserver>();
	/**
	 * 数据同步状态观察这
	 */
	protected List<StatusObserver> dataSyncStatusObserver = new LinkedList<StatusObserver>();

	/**
	 * Protected, so instances come only from subclasses or classes in this package.
	 */
	protected BaseServiceShare() {
	}

	/**
	 * 添加连接状态观察者
	 *
	 * @param connectStatusObserver
	 */
	public synchronized void addConnectObserver(StatusObserver connectStatusObserver) {
		// Duplicates, judged by equals, are ignored, so each observer is called once per status
		// change.
		if (!connectStatusObservers.contains(connectStatusObserver)) {
			connectStatusObservers.add(connectStatusObserver);
		}
	}

	/**
	 * 添加数据同步观察者
	 *
	 * @param dataSyncStatusObserver
	 */
	public synchronized void addDataSyncObserver(StatusObserver dataSyncStatusObserver) {
		if (!this.dataSyncStatusObserver.contains(dataSyncStatusObserver)) {
			this.dataSyncStatusObserver.add(dataSyncStatusObserver);
		}
	}

	/**
	 * 清空回调函数
	 */
	public synchronized void clearCallBacks() {
		callbacks.clear();
	}

	/**
	 * 清空参数
	 */
	public synchronized void clearParams() {
		reqParams.clear();
	}

	/**
	 * 获取并移除回调函数
	 *
	 * @param msgId
	 * @return
	 */
	public synchronized INotifyCallBack getCallback(long msgId) {
		// Get and remove happen under one lock, so when two threads ask for the same id only one
		// receives the callback. An unknown id returns null.
		INotifyCallBack callback = callbacks.get(msgId);
		callbacks.remove(msgId);
		return callback;
	}

	/**
	 * 获取连接状态观察者
	 *
	 * @return
	 */
	public synchronized List<StatusObserver> getConnectStatusObservers() {
		// Returns the live list, not a copy; the same holds for the other collection getters.
		return connectStatusObservers;
	}

	/**
	 * 获取数据同步观察者
	 *
	 * @return
	 */
	public synchronized List<StatusObserver> getDataSyncStatusObserver() {
		return dataSyncStatusObserver;
	}

	/**
	 * 获取通知列表
	 *
	 * @return
	 */
	public synchronized SparseArray<Vector<INotifyCallBack>> getNotifiers() {
		return notifiers;
	}

	/**
	 * 获取参数
	 *
	 * @param msgId
	 * @return
	 */
	public synchronized Object getParam(long msgId) {
		YLog.d("devlog", "get msgId:" + msgId);
		// Read and removal happen together, so each stored parameter is handed out once; an
		// unknown id gives null.
		Object object = reqParams.get(msgId);
		reqParams.remove(msgId);
		return object;
	}

	public synchronized Object getParamNotRemove(int key) {
		Object object = reqParams.get(key);
		reqParams.get(key);
		return object;
	}

	/**
	 * 获取粘性通知列表
	 *
	 * @return
	 */
	public synchronized SparseArray<List<INotifyCallBack>> getStickyNotifiers() {
		return stickycNotifiers;
	}

	/**
	 * 获取同步通知列表
	 *
	 * @return
	 */
	public synchronized SparseArray<List<INotifyCallBack>> getSyncNotifiers() {
		return syncNotifiers;
	}

	/**
	 * 是否有回调函数
	 *
	 * @param msgId
	 * @return
	 */
	public synchronized boolean hasCallback(long msgId) {
		// An id mapped to a null callback counts as absent.
		return callbacks.get(msgId) != null;
	}

	/**
	 * 直接获取回调函数(不移除由msgId指定的回调)
	 *
	 * @param msgId
	 * @return
	 */
	public synchronized INotifyCallBack justGetCallback(long msgId) {
		return callbacks.get(msgId);
	}

	/**
	 * 获取参数(不释放由msgId指定的请求对象)
	 *
	 * @param msgId
	 * @return
	 */
	public synchronized Object justGetParam(long msgId) {
		YLog.d("devlog", "get msgId:" + msgId);
		Object object = reqParams.get(msgId);
		return object;
	}

	/**
	 * 登记回调函数
	 *
	 * @param msgId
	 * @param func
	 */
	public synchronized void putCallback(long msgId, INotifyCallBack func) {
		// A second put for the same id replaces the earlier callback without notice.
		callbacks.put(msgId, func);
	}

	/**
	 * 登记请求参数
	 *
	 * @param msgId
	 * @param param
	 */
	public synchronized void putParam(long msgId, Object param) {
		YLog.d("devlog", "put msgId=" + msgId);
		reqParams.put(msgId, param);
	}

	/**
	 * 删除回调
	 * @param msgId
	 */
	public synchronized void removeCallBack(long msgId){
		callbacks.remove(msgId);
	}

	/**
	 * 删除连接状态观察者
	 *
	 * @param connectStatusObserver
	 */
	public synchronized void removeConnectObserver(StatusObserver connectStatusObserver) {
		// Removing an observer that was never added is a no-op.
		if (connectStatusObservers.contains(connectStatusObserver)) {
			connectStatusObservers.remove(connectStatusObserver);
		}
	}

	/**
	 * 删除数据同步观察者
	 *
	 * @param dataSyncStatusObserver
	 */
	public synchronized void removeDataSyncObserver(StatusObserver dataSyncStatusObserver) {
		if (this.dataSyncStatusObserver.contains(dataSyncStatusObserver)) {
			this.dataSyncStatusObserver.remove(dataSyncStatusObserver);
		}
	}

	/**
	 * 移除参数
	 *
	 * @param msgId
	 */
	public synchronized void removeParam(long msgId) {
		reqParams.remove(msgId);
	}
}
