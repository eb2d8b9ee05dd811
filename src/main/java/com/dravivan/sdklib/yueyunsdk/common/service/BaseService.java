/*
 * Base for SDK services that send requests through the ProtocolManager singleton and deliver
 * results to INotifyCallBack listeners on the main thread. A send builds a ReqParam, passes it to
 * the manager, and hands the returned request id to onReqSend. onReqSend reports -1 and -2 at once
 * as error codes 11000 and 11001; otherwise it files the callback and tag under that id in the
 * store from getServiceShare. Listeners also register per notify id, and notifyUI posts to a
 * snapshot of them. Subclasses supply the store and the service id, which the shorter overloads
 * use as the module id.
 */
package com.dravivan.sdklib.yueyunsdk.common.service;

import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.core.common.ReqParam;
import com.dravivan.sdklib.core.common.ThirdReqParam;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public abstract class BaseService {

    public abstract BaseServiceShare getServiceShare();

    public abstract int getServiceId();

    /**
     * For mid 16 and cid 1, rewrites the function id to the default one built from mid 18 and cid
     * 1, so the callback sees the error under that id. All other pairs pass through unchanged.
     */
    private void changeFuncId(UIData uiData) {
        if (uiData.getMid() == 16
                && uiData.getCid() == 1) {
            uiData.setFuncId(UIData.createDefaultFuncId(
                    18, 1));
        }
    }

    /**
     * Returns a clone of the registered vector, so notifyUI iterates a snapshot that registrations
     * or removals made during delivery cannot change. Returns null when nothing was ever
     * registered for the id.
     */
    private Vector<INotifyCallBack> getNotifies(int notifyId) {
        Vector<INotifyCallBack> notifies = (Vector<INotifyCallBack>) getServiceShare().getNotifiers().get(notifyId);
        if (notifies != null) {
            notifies = (Vector<INotifyCallBack>) notifies.clone();
        }
        return notifies;
    }

    /**
     * onReqSend interprets the returned id: -1 and -2 are send errors, and values above 1 are live
     * request ids.
     */
    protected long asyncRequest(ReqParam reqParam) {
        return ProtocolManager.getInstance().sendMessage(reqParam);
    }

    protected long asyncRevokeRequest(ReqParam reqParam) {
        return ProtocolManager.getInstance().revokeMessage(reqParam);
    }

    protected void callbackUICustom(int funcId, int resultCode, INotifyCallBack callBack) {
        callbackUICustom(funcId, resultCode, callBack, null);
    }

    /**
     * A null callback is skipped silently; otherwise the result is posted to the main thread
     * instead of running inline.
     */
    protected void callbackUICustom(int funcId, int resultCode, INotifyCallBack callBack, Object data) {
        if (callBack != null) {
            runOnUIThread(callBack, new UIData(funcId, resultCode, data));
        }
    }

    /**
     * Builds the function id from mid and cid instead of taking it directly.
     */
    protected void callbackUIImmediately(int mid, int cid, int resultCode, INotifyCallBack callBack, Object data) {
        if (callBack != null) {
            runOnUIThread(callBack, new UIData(UIData.createDefaultFuncId(mid, cid), resultCode, data));
        }
    }

    protected void callbackUIImmediately(int mid, int cid, INotifyCallBack callBack) {
        callbackUIImmediately(getServiceId(), mid, cid, callBack, null);
    }

    protected void callbackUIImmediately(int mid, int cid, INotifyCallBack callBack, Object data) {
        callbackUIImmediately(getServiceId(), mid, cid, callBack, data);
    }

    /**
     * Drops stored callbacks only; removeAllReq also drops the stored tags.
     */
    public void clearCallbacks() {
        getServiceShare().clearCallBacks();
    }

    /**
     * Builds the request by hand rather than through createReqParam, so no client type, len or
     * third-party part is set. msgIdData becomes the body, and the request itself is stored as the
     * tag.
     */
    protected long commonRevokeSend(byte[] msgIdFullBytes, byte[] msgIdData,
                                    int mid, int cid, int fiid, int tiid,
                                    INotifyCallBack callBack) {
        ReqParam reqParam = new ReqParam();
        reqParam.setMsgIdFullBytes(msgIdFullBytes);
        reqParam.setData(msgIdData);
        reqParam.setMid(mid);
        reqParam.setCid(cid);
        reqParam.setFiid(fiid);
        reqParam.setTiid(tiid);
        long ret = asyncRevokeRequest(reqParam);
        onReqSend(mid, cid, ret, reqParam, callBack);
        return ret;
    }

    /**
     * The ReqParam itself is stored as the tag for the returned id, so it is kept beside the
     * callback until removed.
     */
    protected long commonSend(int mid, int cid, int fiid, int tiid,
                              String param, INotifyCallBack callBack) {
        ReqParam reqParam = createReqParam(mid, cid, fiid, tiid, param);
        long ret = asyncRequest(reqParam);
        onReqSend(mid, cid, ret, reqParam, callBack);
        return ret;
    }

    /**
     * Like the overload above, but stores the caller's tag instead of the request; a null tag
     * stores nothing.
     */
    protected long commonSend(int mid, int cid, int fiid, int tiid, String param, Object tag,
                              INotifyCallBack callBack) {
        ReqParam reqParam = createReqParam(mid, cid, fiid, tiid, param);
        long ret = asyncRequest(reqParam);
        onReqSend(mid, cid, ret, tag, callBack);
        return ret;
    }

    /**
     * Puts the service id first as the module id, so the remaining arguments fill cid, fiid and
     * tiid of the six-argument overload, in that order.
     */
    protected long commonSend(int mid, int cid, int tiid,
                              String param, INotifyCallBack callBack) {
        return commonSend(getServiceId(), mid, cid, tiid, param,
                callBack);
    }

    protected long commonSend(int mid, int cid, int tiid,
                              String param, Object tag, INotifyCallBack callBack) {
        return commonSend(getServiceId(), mid, cid, tiid, param,
                tag, callBack);
    }

    protected long commonSend(int mid, int cid, String param,
                              INotifyCallBack callBack) {
        // Sends with fiid and tiid both 0.
        return commonSend(mid, cid, 0, 0, param, callBack);
    }

    protected long commonSend(int mid, int cid, String param,
                              Object tag, INotifyCallBack callBack) {
        return commonSend(mid, cid, 0, 0, param, tag, callBack);
    }

    protected long commonSend(int cid, String param,
                              INotifyCallBack callBack) {
        // Uses the service id as mid, with fiid and tiid both 0.
        return commonSend(getServiceId(), cid, 0, 0, param, callBack);
    }

    protected long commonSend(int cid, String param, Object tag,
                              INotifyCallBack callBack) {
        return commonSend(getServiceId(), cid, 0, 0, param, tag, callBack);
    }

    /**
     * Every request built here gets client type 255 and a third-party part, even when type,
     * command and tag are 0, 0 and null. The body is the param's bytes in the platform default
     * charset, and len is the byte count, not the character count. Under UTF-8, a two-character
     * Chinese string gives len 6.
     */
    protected ReqParam createReqParam(int mid, int cid, int fiid, int tiid,
                                      int thirdReqType,
                                      int thirdCmd, Object thirdTag, String param) {
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(mid);
        reqParam.setCid(cid);
        reqParam.setFiid(fiid);
        reqParam.setTiid(tiid);

        ThirdReqParam thirdReqParam = new ThirdReqParam();
        thirdReqParam.setReqType(thirdReqType);
        thirdReqParam.setCmd(thirdCmd);
        thirdReqParam.setTag(thirdTag);
        reqParam.setThirdReqParam(thirdReqParam);
        reqParam.setClientType(255);
        if (param != null) {
            byte[] data = param.getBytes();
            reqParam.setData(data);
            reqParam.setLen(data.length);
        } else {
            // A null param becomes an empty body with len 0 rather than a null data array.
            byte[] data = "".getBytes();
            reqParam.setData(data);
            reqParam.setLen(data.length);
        }
        return reqParam;
    }

    protected ReqParam createReqParam(int mid, int cid,
                                      int fiid, int tiid, String param) {
        return createReqParam(mid, cid, fiid, tiid, 0, 0, null, param);
    }

    protected ReqParam createReqParam(int mid, int cid,
                                      int tiid, String param) {
        // Puts the service id first, so mid, cid and tiid land in the cid, fiid and tiid slots of
        // the five-argument helper.
        return createReqParam(getServiceId(), mid, cid, tiid, param);
    }

    protected ReqParam createReqParam(int mid, int cid,
                                      String param) {
        // fiid, tiid and all third-party fields are zero or null.
        return createReqParam(mid, cid, 0, 0, 0, 0, null, param);
    }

    protected ReqParam createReqParam(int cid, String param) {
        return createReqParam(getServiceId(), cid, 0, 0, param);
    }

    protected ReqParam createThirdReqParam(int mid, int cid, int fiid,
                                           int tiid, int thirdReqType, int thirdCmd, Object thirdTag,
                                           String param) {
        return createReqParam(mid, cid, fiid, tiid, thirdReqType, thirdCmd,
                thirdTag, param);
    }

    protected ReqParam createThirdReqParam(int mid, int cid, int thirdReqType,
                                           int thirdCmd, Object thirdTag, String param) {
        return createReqParam(mid, cid, 0, 0, thirdReqType, thirdCmd, thirdTag,
                param);
    }

    public void notifyUI(int notifyId) {
        notifyUI(notifyId, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized void notifyUI(int notifyId, Object tag) {
        // A new UIData is built for each listener, so listeners never share one instance, and each
        // is posted separately to the main thread.
        Vector<INotifyCallBack> notifies = getNotifies(notifyId);
        if (notifies != null) {
            for (Enumeration<INotifyCallBack> e = notifies.elements(); e
                    .hasMoreElements(); ) {
                INotifyCallBack callBack = e.nextElement();
                UIData uiData = new UIData(notifyId, tag);
                YLog.dAsync("notifyUI notifyId:" + Integer.toHexString(notifyId) + " size:" + notifies.size());
                runOnUIThread(callBack, uiData);
            }
        }
    }

    /**
     * 以原始对象通知所有注册的回调
     */
    public synchronized void notifyUIObj(int notifyId, Object data) {
        // Unlike notifyUI, listeners receive data itself rather than a UIData, so the notify id
        // does not reach them.
        Vector<INotifyCallBack> notifies = getNotifies(notifyId);
        if (notifies != null) {
            for (Enumeration<INotifyCallBack> e = notifies.elements(); e
                    .hasMoreElements(); ) {
                INotifyCallBack callBack = e.nextElement();
                YLog.dAsync("notifyUI notifyId:" + Integer.toHexString(notifyId) + " size:" + notifies.size() );
                runOnUIThreadObj(callBack, data);
            }
        }
    }

    @Deprecated
    protected void onReqSend(int mid, int cid, Object tag,
                             INotifyCallBack callBack) {
        onReqSend(getServiceId(), mid, cid, tag, callBack, null);
    }

    private void onReqSend(int mid, int cid, long reqId, Object tag,
                           INotifyCallBack callBack) {
        onReqSend(mid, cid, reqId, tag, callBack, null);
    }

    private void onReqSend(int mid, int cid, long reqId, Object tag,
                           INotifyCallBack callBack, Object dup) {
        onReqSend(UIData.createDefaultFuncId(mid, cid), reqId, tag, callBack, dup);
    }

    /**
     * -1 and -2 are reported at once as 11000 and 11001, with dup as the data. Ids above 1 store
     * the callback, and the tag when it is not null, under that id. Ids 0 and 1, and negatives
     * other than -1 and -2, neither report nor store anything, so such a callback is never called.
     * Example: if commonSend gets -2, its callback receives the funcId for that mid and cid with
     * error code 11001.
     */
    protected void onReqSend(int funcId, long reqId, Object tag,
                             INotifyCallBack callBack, Object dup) {
        if (reqId == -1) {
            UIData uiData = new UIData(funcId, 11000, dup);
            changeFuncId(uiData);
            runOnUIThread(callBack, uiData);
        } else if (reqId == -2) {
            UIData uiData = new UIData(funcId, 11001, dup);
            changeFuncId(uiData);
            runOnUIThread(callBack, uiData);
        } else if (reqId > 1) {
            getServiceShare().putCallback(reqId, callBack);
            if (tag != null) {
                getServiceShare().putParam(reqId, tag);
            }
        }
    }

    /**
     * Same branches as onReqSend, but the funcId is kept as given without the mid 16 remap, and
     * errors carry null data.
     */
    protected void onReqSendCustom(int funcId, long reqId, Object tag,
                                   INotifyCallBack callBack) {
        if (reqId == -1) {
            runOnUIThread(callBack, new UIData(funcId, 11000, null));
        } else if (reqId == -2) {
            runOnUIThread(callBack, new UIData(funcId, 11001, null));
        } else if (reqId > 1) {
            getServiceShare().putCallback(reqId, callBack);
            if (tag != null) {
                getServiceShare().putParam(reqId, tag);
                YLog.d("after putParam: " + tag + " funcId:" + funcId);
            }
        }
    }

    public void registConnectObserver(StatusObserver statusObserver) {
        getServiceShare().addConnectObserver(statusObserver);
    }

    public void registDataSyncObserver(StatusObserver statusObserver) {
        getServiceShare().addDataSyncObserver(statusObserver);
    }

    @SuppressWarnings("unchecked")
    public void registNotifier(int notifyId, INotifyCallBack callBack) {
        // Creates the list for an id on first use. A callback already present, judged by equals,
        // is not added again, so registering twice still gives one delivery per notify.
        Vector<INotifyCallBack> notifies = (Vector<INotifyCallBack>) getServiceShare().getNotifiers().get(notifyId);
        if (notifies == null) {
            notifies = new Vector<INotifyCallBack>();
            getServiceShare().getNotifiers().put(notifyId, notifies);
        }
        if (!notifies.contains(callBack)) {
            notifies.add(callBack);
        }
    }

    public void registNotifiers(INotifyCallBack notifyCallBack, int... notifyIds) {
        // Registers the one callback under each id in turn; an empty id list does nothing.
        for (int i = 0; i < notifyIds.length; i++) {
            registNotifier(notifyIds[i], notifyCallBack);
        }
    }

    /**
     * 粘性通知
     */
    @SuppressWarnings("unchecked")
    public void registStickyNotifier(int notifyId, INotifyCallBack callBack) {
        // Same lazy creation and duplicate check as registNotifier, but into the sticky map, using
        // an ArrayList.
        List<INotifyCallBack> notifies = (List<INotifyCallBack>) getServiceShare().getStickyNotifiers().get(notifyId);
        if (notifies == null) {
            notifies = new ArrayList<INotifyCallBack>();
            getServiceShare().getStickyNotifiers().put(notifyId, notifies);
        }
        if (!notifies.contains(callBack)) {
            notifies.add(callBack);
        }
    }

    /**
     * 注册同步执行的通知
     */
    @SuppressWarnings("unchecked")
    public void registSyncNotifier(int notifyId, INotifyCallBack callBack) {
        // Same lazy creation and duplicate check as registNotifier, but into the sync map.
        List<INotifyCallBack> notifies = (List<INotifyCallBack>) getServiceShare().getSyncNotifiers().get(notifyId);
        if (notifies == null) {
            notifies = new ArrayList<INotifyCallBack>();
            getServiceShare().getSyncNotifiers().put(notifyId, notifies);
        }
        if (!notifies.contains(callBack)) {
            notifies.add(callBack);
        }
    }

    public void removeAllReq() {
        getServiceShare().clearCallBacks();
        getServiceShare().clearParams();
    }

    public void removeReq(long reqId) {
        // Ids of 0 or below are ignored.
        if (reqId > 0) {
            getServiceShare().removeCallBack(reqId);
            getServiceShare().removeParam(reqId);
        }
    }

    /**
     * 在主线程中回调
     */
    private void runOnUIThread(final INotifyCallBack callBack, final UIData uiData) {
        // Always posts to the main handler, so the caller returns before delivery, and the
        // callback runs on a later pass of the main loop even when called from the main thread. A
        // null callback is dropped.
        if (callBack != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    YLog.d("notifyCallBack() funcId:" + "0x" + Integer.toHexString(uiData.getFuncId())
                            + " mid:" + "0x" + Integer.toHexString(uiData.getMid())
                            + " cid:" + "0x" + Integer.toHexString(uiData.getCid())
                            + " errorCode:" + uiData.getErrorCode()
                            + " data:" + (uiData.getData() != null ? uiData.getData().getClass() : "null"));
                    callBack.notifyCallBack(uiData);
                }
            };
            HandlerUtil.getMainHandler().post(runnable);
        }
    }

    protected void runOnUIThreadObj(final INotifyCallBack callBack, final Object object) {

        if (callBack != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    callBack.notifyCallBack(object);
                }
            };
            HandlerUtil.getMainHandler().post(runnable);
        }
    }

    protected long thirdSend(int mid, int thirdReqType, int thirdCmd, Object thirdTag,
                             String param,
                             INotifyCallBack callBack) {
        // Passes the service id as mid and this method's mid as cid. The third-party type and
        // command then form the funcId in onReqSend, so send errors are reported under that funcId
        // rather than one built from mid and cid.
        ReqParam reqParam = createThirdReqParam(getServiceId(),
                mid, thirdReqType, thirdCmd, thirdTag, param);
        long ret = asyncRequest(reqParam);
        onReqSend(thirdReqType, thirdCmd, ret,
                reqParam, callBack);
        return ret;
    }

    protected long thirdSend(int mid, int thirdReqType, int thirdCmd,
                             String param,
                             INotifyCallBack callBack) {
        return thirdSend(mid, thirdReqType, thirdCmd, null, param,
                callBack);
    }

    public void unRegistConnectObserver(StatusObserver statusObserver) {
        getServiceShare().removeConnectObserver(statusObserver);
    }

    public void unRegistDataSyncObserver(StatusObserver statusObserver) {
        getServiceShare().removeDataSyncObserver(statusObserver);
    }

    public synchronized void unRegistNotifier(int notifyId, INotifyCallBack callBack) {
        // Removal uses equals. An unknown id or callback changes nothing, and a list that becomes
        // empty stays in the map.
        Vector<INotifyCallBack> notifies = (Vector<INotifyCallBack>) getServiceShare().getNotifiers().get(notifyId);
        if (notifies != null) {
            notifies.remove(callBack);
        }
    }

    public synchronized void unRegistNotifiers(INotifyCallBack notifyCallBack, int... notifyIds) {
        for (int i = 0; i < notifyIds.length; i++) {
            unRegistNotifier(notifyIds[i], notifyCallBack);
        }

    }

    /**
     * 解注册粘性通知
     */
    @SuppressWarnings("unchecked")
    public void unregistStickyNotifier(int notifyId, INotifyCallBack callBack) {
        List<INotifyCallBack> notifies = (List<INotifyCallBack>) getServiceShare().getStickyNotifiers().get(notifyId);
        if (notifies != null) {
            notifies.remove(callBack);
        }
    }

    /**
     * 取消同步通知
     */
    @SuppressWarnings("unchecked")
    public synchronized void unregistSyncNotifier(int notifyId, INotifyCallBack callBack) {
        List<INotifyCallBack> notifies = (List<INotifyCallBack>) getServiceShare().getSyncNotifiers().get(notifyId);
        if (notifies != null) {
            notifies.remove(callBack);
        }
    }
}
