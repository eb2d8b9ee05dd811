/*
 * Base for third-party business services. It sends point-to-point and broadcast messages through
 * the third-party service, keeps the returned action id with its callback and parameter in the
 * service share, and posts results to callbacks through the main handler. Subclasses supply the
 * share and the mid used to build default function ids. The notifier lists and the connect and
 * data-sync observers also live in the share, so services that use the same share see the same
 * registrations.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.base;

import com.dravivan.sdklib.core.common.ReqParam;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public abstract class ThPartBaseService {
	/**
	 * A timeout for mid 16, cid 1 is reported under the function id for mid 18, cid 1; any other
	 * pair is left as it is.
	 */
	private void changeFuncId(UIData msg) {
		if (msg.getMid() == 16 && msg.getCid() == 1) {
			msg.setFuncId(UIData.createDefaultFuncId(18, 1));
		}
	}
	/**
	 * Returns a clone, so a delivery loop can run while callbacks register or unregister during
	 * it; returns null when the id has no vector.
	 */
	private Vector<INotifyCallBack> getNotifies(int notifyId) {
		Vector<INotifyCallBack>  notifyVector = getServiceShare().getNotifiers().get(notifyId);
		if(notifyVector != null) {
			return (Vector<INotifyCallBack> ) notifyVector.clone();
		}
		return null;
	}
	
	public abstract ThPartBaseServiceShare getServiceShare();
	
	public abstract int getThirdMid();
	
	/**
	 * Turns a mid and cid pair into a default function id before applying the outcome rules.
	 */
	private void onReqSend(int mid, int cid, long actionId, Object obj,
			INotifyCallBack nofity, Object tag) {
		onReqSend(UIData.createDefaultFuncId(mid, cid), actionId, obj, nofity, tag);
	}
	
	private void onReqSend(int cid, long actionId, Object obj,
			INotifyCallBack nofity) {
		onReqSend(getThirdMid(), cid, actionId, obj, nofity, null);
	}
	
	/**
	 * An action id of -1 reports error 11000 and -2 reports 11001, after the mid 16 remap. An id
	 * above 1 stores the callback, and the parameter when it is non-null, under that id for the
	 * later response. The ids 0 and 1 and other negatives have no effect.
	 */
	private void onReqSend(int funcId, long actionId, Object obj,
			INotifyCallBack nofity, Object tag) {
		if ((actionId) == -1L) { // 请求失败
			runOnUIThread(nofity, new UIData(funcId, 11000, tag));
		} else if ((actionId) == -2L) { // 请求超时
			UIData msg = new UIData(funcId, 11001, tag);
			changeFuncId(msg);
			runOnUIThread(nofity, msg);
		} else if ((actionId) > 1) {
			getServiceShare().putCallback(actionId, nofity);
			if (obj != null) {
				getServiceShare().putParam(actionId, obj);
			}
		}
	}
	
	/**
	 * A null callback is ignored. Otherwise the call is logged and run by posting to HandlerUtil's
	 * main handler, so it never runs inside the caller's own stack.
	 */
	private void runOnUIThread(final INotifyCallBack notify, final UIData uiData) {
		if (notify != null) {
			HandlerUtil.getMainHandler().post(new Runnable() {

				@Override
				public void run() {
					YLog.d("third service, notifyCallBack()"
							+ " funcId:0x" + Integer.toHexString(uiData.getFuncId())
							+ " mid:0x" + Integer.toHexString(uiData.getMid())
							+ " cid:0x" + Integer.toHexString(uiData.getCid())
							+ " errorCode:" + uiData.getErrorCode()
							+ " data:" + (uiData.getData() != null ? uiData.getData().getClass() : "null")
					);
					notify.notifyCallBack(uiData);
				}
				
			});
		}
	}
	
	
	protected void callbackUICustom(int funcId, int errorCode, INotifyCallBack notify) {
		callbackUICustom(funcId, errorCode, notify, null);
	}
	
	/**
	 * Takes a ready-made function id, while callbackUIImmediately builds one from a mid and a cid.
	 */
	protected void callbackUICustom(int funcId, int errorCode, INotifyCallBack notify, Object tag) {
		if (notify != null) {
			runOnUIThread(notify, new UIData(funcId, errorCode, tag));
		}
	}
	
	protected void callbackUIImmediately(int mid, int cid, int errorCode, INotifyCallBack notify, Object tag) {
		if (notify != null) {
			runOnUIThread(notify, new UIData(UIData.createDefaultFuncId(mid, cid), errorCode, tag));
		}
	}
	
	/**
	 * Uses getThirdMid() as the mid.
	 */
	protected void callbackUIImmediately(int cid, int errorCode, INotifyCallBack notify) {
		callbackUIImmediately(getThirdMid(), cid, errorCode, notify, null);
	}
	
	protected void callbackUIImmediately(int cid, int errorCode, INotifyCallBack notify, Object tag) {
		callbackUIImmediately(getThirdMid(), cid, errorCode, notify, tag);
	}
	
	public void clearCallbacks() {
		getServiceShare().clearCallBacks();
	}
	
	/**
	 * When content is null, an empty byte array with length 0 is set, so content and length always
	 * match; getBytes uses the platform default charset.
	 */
	protected ReqParam createReqParam(int mid, int cid, String content) {
		ReqParam param = new ReqParam();
		param.setMid(mid);
		param.setCid(cid);		
		param.setEncryptType(0xFF); //此处单独处理 每个业务数据 自己加密处理
		if (content != null) {
			byte[] data = content.getBytes();
			param.setContent(data);
			param.setContentLength(data.length);
		} else {
			byte[] data = "".getBytes();
			param.setContent(data);
			param.setContentLength(data.length);
		}
		return param;
	}
	
	/* 通知之前存储的UI更新 */
	public void notifyUI(int notifyId) {
		notifyUI(notifyId, null);
	}
	
	/**
	 * Each callback gets its own UIData built from the notify id and obj. An id with no
	 * registrations does nothing.
	 */
	public synchronized void notifyUI(int notifyId, Object obj) {
		Vector<INotifyCallBack> vec = getNotifies(notifyId);
		if (vec != null) {
			Enumeration<INotifyCallBack> enums = vec.elements();
			while (enums.hasMoreElements()) {
				INotifyCallBack notify = enums.nextElement();
				UIData msg = new UIData(notifyId, obj);
				YLog.dAsync("notifyUI notifyId:" + Integer.toHexString(notifyId) + " size:" + vec.size());
				runOnUIThread(notify, msg);
			}
		}

	}

	/**
	 * Same as the tagged overload, with a null tag.
	 */
	protected void onReqSend(int mid, int cid, long actionId, Object obj,
			INotifyCallBack nofity) {
		onReqSend(mid, cid, actionId, obj, nofity, null);
	}
	
	/**
	 * Uses the same outcome rules as the private function-id overload, but takes an int action id,
	 * passes no tag and skips the mid 16 timeout remap.
	 */
	protected void onReqSendCustom(int funcId, int actionId, Object obj,
			INotifyCallBack nofity) {
		if ((actionId) == -1) { // 请求失败
			runOnUIThread(nofity, new UIData(funcId, 11000, null));		
		} else if ((actionId) == -2) { // 请求超时
			runOnUIThread(nofity, new UIData(funcId, 11001, null));
		} else if ((actionId) > 1) {
			getServiceShare().putCallback(actionId, nofity);
			if (obj != null) {
				getServiceShare().putParam(actionId, obj);
				YLog.d("after putParam: " + obj + " funcId:" + funcId);
			}
		}
	}
	
	public void registConnectObserver(StatusObserver observer) {
		getServiceShare().addConnectObserver(observer);
	}
	
	public void registDataSyncObserver(StatusObserver observer) {
		getServiceShare().addDataSyncObserver(observer);
	}

	/**
	 * The vector is created on the first registration for an id. A callback already present,
	 * compared with equals, is not added again, so each notifyUI call reaches it once.
	 */
	public void registNotifier(int notifyId, INotifyCallBack notifyCallBack) {
		Vector<INotifyCallBack> vector = getServiceShare().getNotifiers().get(notifyId);
		if(vector == null) {
			vector = new Vector<INotifyCallBack>();
			getServiceShare().getNotifiers().put(notifyId, vector);
		}
		if(!vector.contains(notifyCallBack)) {
			vector.add(notifyCallBack);
		}
	}

	/**
	 * Registers one callback under each id in turn; an empty array registers nothing.
	 */
	public void registNotifiers(INotifyCallBack notifyCallBack, int... notifyIdArray) {
		for (int i = 0; i < notifyIdArray.length; ++i) {
			registNotifier(notifyIdArray[i], notifyCallBack);
		}
	}
	

	/**
	 * Same create-on-first-use and duplicate check, but stored in the sticky map; notifyUI here
	 * reads only the plain notifiers.
	 */
	public void registStickyNotifier(int notifyId, INotifyCallBack notifyCallBack) {
		List<INotifyCallBack> notifyList = getServiceShare().getStickyNotifiers().get(notifyId);
		if(notifyList == null) {
			notifyList = new ArrayList<INotifyCallBack>();
			getServiceShare().getStickyNotifiers().put(notifyId, notifyList);
		}
		if(!notifyList.contains(notifyCallBack)) {
			notifyList.add(notifyCallBack);
		}
	}
	
	/**
	 * Same pattern for the sync map, which notifyUI here also does not read.
	 */
	public void registSyncNotifier(int notifyId, INotifyCallBack notifyCallBack) {
		List<INotifyCallBack> notifyList = getServiceShare().getSyncNotifiers().get(notifyId);
		if(notifyList == null) {
			notifyList = new ArrayList<INotifyCallBack>();
			getServiceShare().getSyncNotifiers().put(notifyId, notifyList);
		}
		if(!notifyList.contains(notifyCallBack)) {
			notifyList.add(notifyCallBack);
		}
	}
	
	/**
	 * Broadcasts under BUSINESS_TAG with this service's mid. The content string is then kept as
	 * the parameter for the action id.
	 */
	protected void sendP2e(int cid, String content, INotifyCallBack notify) {
		long actionId = YueyunClient.getThPartService().sendP2e(YueyunConfigs.BUSINESS_TAG, content, getThirdMid(), cid);
		onReqSend(cid, actionId, content, notify);
	}
	
	/**
	 * The sender is always the id returned by YueyunClient.getSelfId().
	 */
	protected void sendP2p(int cid, int toId, String content, INotifyCallBack notify) {
		long actionId = YueyunClient.getThPartService().sendP2p(YueyunClient.getSelfId(), toId, YueyunConfigs.BUSINESS_TAG, content, getThirdMid(), cid);
		onReqSend(cid, actionId, content, notify);
	}
	
	/**
	 * Same as sendP2p, but goes through the third-party service's offline-capable send.
	 */
	protected void sendP2pWithOffline(int cid, int toId, String content, INotifyCallBack notify) {
		long actionId = YueyunClient.getThPartService().sendP2pWithOffline(YueyunClient.getSelfId(), toId, YueyunConfigs.BUSINESS_TAG, content, getThirdMid(), cid);
		onReqSend(cid, actionId, content, notify);
	}

	public void unRegistConnectObserver(StatusObserver observer) {
		getServiceShare().removeConnectObserver(observer);
	}
	
	public void unRegistDataSyncObserver(StatusObserver observer) {
		getServiceShare().removeDataSyncObserver(observer);
	}

	/**
	 * Removing the last callback leaves an empty vector in the map; unknown ids are ignored.
	 */
	public synchronized void unRegistNotifier(int notifyId,INotifyCallBack notifyCallBack) {
		Vector<INotifyCallBack> vector = getServiceShare().getNotifiers().get(notifyId);
		if(vector != null) {
			vector.remove(notifyCallBack);
		}
	}

	public synchronized void unRegistNotifiers(INotifyCallBack notifycallback, int... notifyIdArray) {
		for (int i = 0; i < notifyIdArray.length; ++i) {
			unRegistNotifier(notifyIdArray[i], notifycallback);
		}
	}
	
	/**
	 * Unknown ids are ignored, and an emptied list stays in the sticky map.
	 */
	public void unregistStickyNotifier(int notifyId, INotifyCallBack notifyCallBack) {
		List<INotifyCallBack> notifyList = getServiceShare().getStickyNotifiers().get(notifyId);
		if(notifyList!=null) {
			notifyList.remove(notifyCallBack);
		}
	}
	
	public synchronized void unregistSyncNotifier(int notifyId, INotifyCallBack notifyCallBack) {
		List<INotifyCallBack> notifyList = getServiceShare().getSyncNotifiers().get(notifyId);
		if(notifyList!=null) {
			notifyList.remove(notifyCallBack);
		}
	}
	
}
