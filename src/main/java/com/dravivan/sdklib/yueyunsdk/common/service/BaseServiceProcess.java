/*
 * Routes protocol traffic between a service module and its UI listeners. Subclasses send requests
 * through asyncRequest, keep the returned message id, and pass each incoming RspParam to
 * commonHandle or callbackUI. A response (error code other than -1) first goes to the one-shot
 * callback stored for its message id in the shared BaseServiceShare; on success it is also
 * broadcast by function id. A push (error code -1) is only broadcast. A broadcast runs the
 * synchronous listeners on the calling thread, then posts each asynchronous listener to the main
 * thread, and the ack methods send receipts back for received messages.
 */
package com.dravivan.sdklib.yueyunsdk.common.service;

import android.text.TextUtils;

import com.dravivan.sdklib.core.common.ReqParam;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.util.WakeLockHelper;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * 业务处理基类
 */
public abstract class BaseServiceProcess {
	/**
	 * 获取通知列表
	 * 
	 * @param notifyId
	 * @return
	 */
	private Vector<INotifyCallBack> getNotifies(int notifyId) {
		@SuppressWarnings("unchecked")
		Vector<INotifyCallBack> vector = (Vector<INotifyCallBack>) getServiceShare().getNotifiers().get(notifyId);
		if (vector != null) {
			YLog.dAsync("notifyUI notifyId:" + Integer.toHexString(notifyId) + " size:" + vector.size());
			// Iterates a shallow copy, so listeners added or removed while the posts are queued do
			// not disturb the loop. The result is null when the table holds no list for this id.
			vector = (Vector<INotifyCallBack>) vector.clone();
		}

		return vector;
	}

	/**
	 * 投递通知
	 * 
	 * @param rsp
	 * @param param
	 * @param funcId
	 * @param errorCode
	 */
	private void postCallback(RspParam rsp, Object param, Integer funcId, Integer errorCode) {
        // A null funcId falls back to the id derived from the response's mid and cid, and a null
        // errorCode falls back to the response's own error code, so a caller can override either
        // one.
        final UIData uiData = new UIData(funcId == null ? UIData.createDefaultFuncId(rsp.getMid(), rsp.getCid()) : funcId.intValue(),
                errorCode == null ? rsp.getErrcode() : errorCode, param);
        // getCallback also removes the entry, so the per-request callback fires once. A second
        // response with the same message id finds nothing and only logs.
        if (getServiceShare().hasCallback(rsp.getMsgId())) {
            YLog.d("callback funcId:" + Integer.toHexString(uiData.getFuncId()));
            runOnUIThread(getServiceShare().getCallback(rsp.getMsgId()), uiData);
        } else {
            YLog.d("callback not found");
        }
        // The broadcast happens only when the final error code is 0. A custom nonzero errorCode
        // therefore suppresses the broadcast even for a response whose own code was 0.
        if (uiData.getErrorCode() == 0) {
            Vector<?> notify = (Vector<?>) getServiceShare().getNotifiers().get(uiData.getFuncId());
            YLog.d("default notify, funcId:" + Integer.toHexString(uiData.getFuncId()) + " size:" + (notify == null ? 0 : notify.size()));
            notifyUI(uiData.getFuncId(), uiData.getData());
        }
    }

	private void postNotify(RspParam rsp, Integer funcId, Object object) {
        // Push path: no per-request callback is looked up and no error code is involved; only the
        // broadcast by function id happens.
        notifyUI(funcId == null ? UIData.createDefaultFuncId(rsp.getMid(), rsp.getCid()) : funcId.intValue(), object);
    }

	/**
	 * 通知UI层
	 * 
	 * @param callback
	 * @param uiData
	 */
	private void runOnUIThread(final INotifyCallBack callback, final UIData uiData) {
        // Callbacks always run on the main thread, so this may be called from any thread; the post
        // returns before the callback runs.
        HandlerUtil.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                YLog.d("notifyCallBack() funcId:0x" + Integer.toHexString(uiData.getFuncId()) + " mid:0x" + Integer.toHexString(uiData.getMid()) + " cid:0x" + Integer.toHexString(uiData.getCid()) + " errorCode:" + uiData.getErrorCode() + " data:"
                        + (uiData.getData() != null ? uiData.getData().getClass() : "nullcallback:" + callback.getClass()));
                callback.notifyCallBack(uiData);
            }
        });
    }

	private void runOnUIThread(final INotifyCallBack callback, final Object object) {
        HandlerUtil.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                callback.notifyCallBack(object);
            }
        });
    }

	/**
	 * 确认包
	 * 
	 * @param rspParam
	 */
	public void ack(RspParam rspParam) {
		ack(rspParam, null);
	}

	/**
	 * 确认包
	 * 
	 * @param rspParam
	 * @param content
	 */
	public void ack(RspParam rspParam, String content) {
		// The receipt mirrors the incoming message: same mid and cid, the message id in its full
		// byte form as extra data, and the from and to instance ids copied unchanged.
		ReqParam param = new ReqParam();
		param.setMid(rspParam.getMid());
		param.setCid(rspParam.getCid());
		param.setExtraData(rspParam.getMsgIdFullBytes());
		param.setFromIId(rspParam.getFiid());
		param.setToIId(rspParam.getTiid());
		param.setAckType(0);
		// Null and empty content both send a zero-length body, keeping len equal to the data
		// length. Content is encoded with the platform default charset.
		if (!TextUtils.isEmpty(content)) {
			byte[] bytes = content.getBytes();
			param.setData(bytes);
			param.setLen(bytes.length);
		} else {
			byte[] bytes = "".getBytes();
			param.setData(bytes);
			param.setLen(bytes.length);
		}
		YLog.d(getClass().getSimpleName(), "ackSeq = " + rspParam.getMsgId());
		asyncRequest(param);
	}

	// 与ack相同，但确认序号以十进制文本形式发送
	public void acks(RspParam rspParam, String content) {
		// For message id 1234 the extra data is the four bytes of the text "1234", whereas ack
		// sends getMsgIdFullBytes().
		String ackSeq = rspParam.getMsgId() + "";
		ReqParam param = new ReqParam();
		param.setMid(rspParam.getMid());
		param.setCid(rspParam.getCid());
		param.setExtraData(ackSeq.getBytes());
		param.setFromIId(rspParam.getFiid());
		param.setToIId(rspParam.getTiid());
		param.setAckType(0);
		if (!TextUtils.isEmpty(content)) {
			byte[] bytes = content.getBytes();
			param.setData(bytes);
			param.setLen(bytes.length);
		} else {
			byte[] bytes = "".getBytes();
			param.setData(bytes);
			param.setLen(bytes.length);
		}
		YLog.d(getClass().getSimpleName(), "ackSeq = " + rspParam.getMsgId());
		asyncRequest(param);
	}

	/**
	 * 异步请求
	 * 
	 * @param param
	 *            请求参数
	 * @return 返回消息序列号
	 */
	protected long asyncRequest(ReqParam param) {
		// Returns the message id that the protocol library assigns. Callers key putCallback and
		// putParam by it.
		return ProtocolManager.getInstance().sendMessage(param);
	}

	/**
	 * 通知UI响应界面
	 * 
	 * @param rsp
	 *            响应参数
	 */
	protected void callbackUI(RspParam rsp) {
		callbackUI(rsp, null);
	}

	/**
	 * 通知UI响应界面
	 * 
	 * @param funcId
	 *            周知功能ID
	 * @param obj
	 *            通知内容
	 */
	protected void callbackUI(RspParam rsp, Integer funcId, Object obj) {
		callbackUI(rsp, funcId, obj, null);
	}

	/**
	 * All callbackUI overloads end here. Unlike commonHandle they do not check isRsp, so a push
	 * passed in still goes through the per-request callback lookup.
	 */
	protected void callbackUI(RspParam rsp, Integer funcId, Object obj, Integer errorCode) {
		postCallback(rsp, obj, funcId, errorCode);
	}

	/**
	 * 通知UI响应界面
	 * 
	 * @param obj
	 *            通知内容
	 */
	protected void callbackUI(RspParam rsp, Object obj) {
		callbackUI(rsp, null, obj);
	}

	protected void commonHandle(RspParam rsp) {
		commonHandle(rsp, null);
	}

	protected void commonHandle(RspParam rsp, RspHandle rspHandle) {
		// A response takes its payload from onSuccess when the error code is 0 and from onFailure
		// otherwise, together with the handle's funcId and error-code overrides.
		if (isRsp(rsp)) {
			if (rspHandle != null) {
				postCallback(rsp, isRspSuccess(rsp) ? rspHandle.onSuccess() : rspHandle.onFailure(),
						rspHandle.getFuncId(), rspHandle.getCustomErrorCode());
			} else {
				postCallback(rsp, null, null, null);
			}
		} else {
			if (rspHandle != null) {
				// For a push, onSuccess runs even when isPostUI is false, so its side effects
				// still happen while the broadcast is skipped. The custom error code plays no part
				// here.
				Object object = rspHandle.onSuccess();
				if (rspHandle.isPostUI()) {
					postNotify(rsp, rspHandle.getFuncId(), object);
				}
			} else {
				// Without a handle, a push is broadcast under the default function id with null
				// data.
				postNotify(rsp, null, null);
			}

		}
	}

	/**
	 * Removes the stored callback as it reads it; justGetCallback reads without consuming.
	 */
	protected INotifyCallBack getCallback(long msgId) {
		return getServiceShare().getCallback(msgId);
	}

	/**
	 * 获取服务间共享对象
	 * 
	 * @return
	 */
	public abstract BaseServiceShare getServiceShare();

	/**
	 * 获取请求参数
	 * 
	 * @param msgId
	 *            请求ID
	 * @return 参数
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getParam(long msgId) {
		// Reading removes the stored parameter, so a second call for the same id yields null. Any
		// exception is logged and turns into null. The cast to T is unchecked, so a wrong type
		// only fails where the caller uses the result.
		Object r = null;
		try {
			r = getServiceShare().getParam(msgId);
		} catch (Exception e) {
			YLog.e("getParam msgId:" + msgId);
			YLog.e(e);
		}
		return (T) r;
	}

	protected Object getParamNotRemove(int key) {
		// Unlike getParam, this leaves the entry in place; the int key is widened to a long
		// message id.
		return getServiceShare().getParamNotRemove(key);
	}

	/**
	 * 获取服务ID
	 * 
	 * @return
	 */
	public abstract int getServiceId();

	/**
	 * 判断请求是否响应
	 * 
	 * @param rsp
	 * @return
	 */
	protected boolean isRsp(RspParam rsp) {
		YLog.d("isRsp:" + (rsp.getErrcode() != -1));
		// -1 marks an unsolicited push. Every other value, including failure codes, counts as a
		// response to an earlier request.
		return rsp.getErrcode() != -1;
	}

	/**
	 * 判断请求是否响应成功
	 * 
	 * @param rsp
	 * @return
	 */
	protected boolean isRspSuccess(RspParam rsp) {
		// Only exactly 0 counts as success; any other response code sends commonHandle to
		// onFailure.
		return rsp.getErrcode() == 0;
	}

	protected INotifyCallBack justGetCallback(long msgId) {
		return getServiceShare().justGetCallback(msgId);
	}

	/**
	 * 获取请求参数
	 * 
	 * @param msgId
	 *            请求ID
	 * @return 参数
	 */
	@SuppressWarnings("unchecked")
	protected <T> T justGetParam(long msgId) {
		// Same error handling as getParam, but the entry stays stored until getParam or
		// removeParam drops it.
		Object r = null;
		try {
			r = getServiceShare().justGetParam(msgId);
		} catch (Exception e) {
			YLog.e("getParam msgId:" + msgId);
			YLog.e(e);
		}
		return (T) r;
	}

	/**
	 * 周知UI(不带参数)
	 * 
	 * @param eventId
	 */
	public void notifyUI(int eventId) {
		notifyUI(eventId, null);
	}

	/**
	 * 周知UI(带参数)
	 * 
	 * @param eventId
	 * @param param
	 */
	public void notifyUI(int eventId, Object param) {
		// Synchronous listeners run first, to completion, on this thread, so they see the event
		// before any main-thread listener. Each asynchronous listener then gets its own UIData
		// with the same event id and data.
		syncNotify(eventId, param);
		Vector<INotifyCallBack> notifies = getNotifies(eventId);
		if (notifies != null) {
			Enumeration<INotifyCallBack> keys = notifies.elements();
			while (keys.hasMoreElements()) {
				INotifyCallBack callback = (INotifyCallBack) keys.nextElement();
				final UIData uiData = new UIData(eventId, param);
				YLog.dAsync("notifyUI :" + callback);
				runOnUIThread(callback, uiData);
			}
		}
	}

	/**
	 * 周知UI(带参数)
	 * 
	 * @param eventId
	 * @param param
	 */
	public void notifyUIObj(int eventId, Object param) {
		// Same order as notifyUI, but main-thread listeners receive param itself instead of a
		// UIData; synchronous listeners still get a UIData.
		syncNotify(eventId, param);
		Vector<?> notifies = getNotifies(eventId);
		if (notifies != null) {
			Enumeration<?> keys = notifies.elements();
			while (keys.hasMoreElements()) {
				final INotifyCallBack callback = (INotifyCallBack) keys.nextElement();
				YLog.dAsync("notifyUI notifyId:" + Integer.toHexString(eventId) + " size:" + notifies.size());
				runOnUIThread(callback, param);
			}
		}
	}

	/**
	 * 连接状态变化
	 * 
	 * @param status
	 */
	public void onConnectStatusChanged(final int status) {
        // Observers are called on the main thread in list order with the status captured at call
        // time. The list is read when the posted task runs, not when this method is called.
        HandlerUtil.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                int size = getServiceShare().getConnectStatusObservers().size();
                if (size > 0) {
                    YLog.protocolLog(BaseServiceProcess.this.getClass().getSimpleName() + " onConnectStatusChanged size:" + size);
                    for (StatusObserver obj : getServiceShare().getConnectStatusObservers()) {
                        obj.onStatusChanged(status);
                    }
                }
            }
        });
    }

	/**
	 * 数据同步
	 * 
	 * @param status
	 */
	public void onDataSyncStatusChanged(final int status) {
        HandlerUtil.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                int size = getServiceShare().getDataSyncStatusObserver().size();
                if (size > 0) {
                    YLog.protocolLog(BaseServiceProcess.this.getClass().getSimpleName() + " onDataSyncStatusChanged size:" + size);
                    for (StatusObserver obj : getServiceShare().getDataSyncStatusObserver()) {
                        obj.onStatusChanged(status);
                    }
                }
            }
        });
    }

	/**
	 * 状态发生变化通知
	 */
	public abstract void onStatusChanged();

	/**
	 * 粘性通知
	 * 
	 * @param eventId
	 * @param param
	 */
	public synchronized void stickyNotifyUI(int eventId, Object param) {
		// Delivers only to listeners present in the sticky table at call time. The method is
		// synchronized on this instance, so concurrent sticky calls queue their posts one call at
		// a time.
		List<INotifyCallBack> notifylist = getServiceShare().getStickyNotifiers().get(eventId);
		if (notifylist != null) {
			for (int i = 0; i < notifylist.size(); i++) {
				final UIData uiData = new UIData(eventId, param);
				YLog.dAsync("stickyNotifyUI notifyId:" + Integer.toHexString(eventId) + " size:" + notifylist.size());
				runOnUIThread(notifylist.get(i), uiData);
			}
		}
	}

	/**
	 * 同步模块数据
	 */
	protected abstract void syncModuleData();

	/**
	 * 在后台线程同步模块数据，并最多等待4秒
	 */
    public void syncModuleDataOrderly() {
        // The sync runs on a new thread that holds a wake lock with a 5000 ms timeout, while the
        // caller blocks on this object's monitor.
        new Thread(new Runnable() {

            @Override
            public void run() {
                WakeLockHelper.acquireWakeLock(5000L);
                syncModuleData();
            }
        }).start();
        synchronized (this) {
            try {
                WakeLockHelper.releaseWakeLock();
                YLog.protocolLog(getClass().getSimpleName() + " wait()");
                // Returns after 4000 ms, or earlier if another thread calls notify or notifyAll on
                // this instance; the caller cannot tell which happened. An interrupt is only
                // logged.
                wait(4000L);
                YLog.protocolLog(getClass().getSimpleName() + " 唤醒");
            } catch (InterruptedException e) {
                YLog.e(e);
            }
        }
    }

	/**
	 * 同步方式进行通知，回调将由通知方执行
	 * 
	 * @param eventId
	 * @param param
	 */
	public void syncNotify(int eventId, Object param) {
		// Callbacks run directly on the caller's thread, one after another. An exception from one
		// stops the rest and propagates to the caller; inside notifyUI, that means the main-thread
		// listeners are not reached.
		List<INotifyCallBack> notifylist = getServiceShare().getSyncNotifiers().get(eventId);
		YLog.d("notifyList:" + notifylist);
		if (notifylist != null) {
			for (int i = 0; i < notifylist.size(); i++) {
				final UIData uiData = new UIData(eventId, param);
				YLog.d("syncNotify notifyId:" + Integer.toHexString(eventId) + " size:" + notifylist.size());
				notifylist.get(i).notifyCallBack(uiData);
			}
		}
	}
}
