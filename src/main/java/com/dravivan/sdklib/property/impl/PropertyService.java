/*
 * Sends property-module requests. Most request methods build a JSON parameter string with
 * RequestJsonBuilder and call commonSend under a fixed cid inside a task on the
 * PropertyServiceShare pool, so they return before anything is sent. Replies carrying the same
 * cids are routed by PropertyProcess to PropertyServiceProcess handlers. weChatBuy chains a cid 31
 * request into toWXPay, and getPayDetail wraps reqMyProperty to add a refresh direction. The class
 * is a lazily created singleton, reached through getInstance or PropertyServiceLocator.
 */
package com.dravivan.sdklib.property.impl;

import com.dravivan.sdklib.module.property.protocol.RequestJsonBuilder;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.property.IPropertyService;
import com.dravivan.sdklib.yueyunsdk.property.constant.PropertyDefine;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayDeatilListCallback;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PropertyService extends BaseService implements IPropertyService, PropertyDefine {

    private PropertyService() {}

    private static volatile PropertyService instance;

    /**
     * Double-checked locking: the volatile field lets a thread that skips the synchronized block
     * still see a fully built instance.
     */
    public static PropertyService getInstance(){
        if(instance == null){
            synchronized (PropertyService.class){
                if(instance == null){
                    instance = new PropertyService();
                }
            }
        }
        return instance;
    }
    /**
     * 获取我的资讯
     * @param lastId 页面
     * @param count   每页条数
     * @param callback
     */
    @Override
    public void reqMyProperty(final long lastId, final int count, final INotifyCallBack callback) {

        // Sends cid 16 with lastId and count; PropertyProcess hands the reply to handleMyProperty,
        // which parses a PropertyEntity.
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String params = RequestJsonBuilder.buildLongRequest(lastId, count);
                commonSend(16, params, callback);
            }
        });
    }

    /**
     * 注册资产更新的Push
     * @param back
     */
    @Override
    public void registAccountPush(INotifyCallBack<PropertyEntity> back) {
        // Registers under the same id that handleAccountPush notifies, so each cid 20 push reaches
        // the callback as the PropertyEntity parsed there.
        registNotifier(570425364,back);
    }

    /**
     * 取消注册资产更新的Push
     * @param back
     */
    @Override
    public void unRegistAccountPush(INotifyCallBack<PropertyEntity> back) {
        unRegistNotifier(570425364,back);
    }

    /**
     * 充值流水纪录查询
     * @param callback
     */
    @Override
    public void reqPayList(final INotifyCallBack callback) {

        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Cid 23 carries an empty parameter string; handlePayList turns the reply into a
                // PayEntity list.
                commonSend(23, "", callback);
            }
        });

    }

    /**
     * 请求申请钱包
     * @param name
     * @param callback
     */
    @Override
    public void dredgeWallet(final String name,final INotifyCallBack callback) {
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String params = RequestJsonBuilder.buildStringRequest(name);
                // The cid 17 reply is parsed by handleDredgeWallet into a PropertyEntity and is
                // not broadcast to listeners.
                commonSend(17, params, callback);
            }
        });
    }

    /**
     * 请求 Banner 列表
     *
     * @param callback 回调
     */
    @Override
    public void reqBanner(final INotifyCallBack callback) {

        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // buildProductId takes no arguments, so the request content is fixed by the
                // builder; the cid 27 reply becomes a ContentArtical list in handleBannerList.
                String params = RequestJsonBuilder.buildProductId();
                commonSend(27, params, callback);
            }
        });

    }

    /**
     * 礼品列表
     * @param callback
     */
    @Override
    public void reqGiftList(final INotifyCallBack callback) {
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Cid 22 and cid 26 below both send an empty string and share handleSimpleResult,
                // which parses no body.
                commonSend(22, "", callback);
            }
        });
    }

    /**
     * 赠送
     * @param toUid
     * @param toName
     * @param uCoinCount
     * @param callback
     */
    @Override
    public void reqPresentXhCoin(final int toUid, final String toName, final int uCoinCount, final INotifyCallBack callback) {

        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String params = RequestJsonBuilder.buildUserInfoRequest(toUid, toName);
                // toUid is sent twice, inside params and as the string argument after params;
                // handlePresentResult later notifies a String read with getParam for the reply's
                // msgId.
                commonSend(28,0, uCoinCount, params, toUid+"", callback);
            }
        });

    }

    /**
     * 获取我的荣誉
     * @param callback
     */
    @Override
    public void reqMyHonorList(final INotifyCallBack callback) {
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                commonSend(26, "", callback);
            }
        });
    }

    /**
     * U币购买服务
     * @param rechargeType
     * @param productId
     * @param productName
     * @param ucoinCount
     * @param remark
     */
    @Override
    public void weChatBuy(final int rechargeType, final int productId, final String productName, final int ucoinCount, final String remark) {

        // weChatBuy has no callback parameter; its own callback starts WeChat payment on a
        // successful cid 31 reply and does nothing on failure, so the caller is told nothing of a
        // failed request.
        sendWeChatBuy(rechargeType, productId, productName, ucoinCount, remark, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object o) {
                UIData uiData = (UIData) o;
                if(uiData.isRspSuccess()){
                    PayEntity payEntity = (PayEntity) uiData.getData();
                    YueyunClient.getPropertySercice().toWXPay(payEntity);
                }
            }
        });
    }

    /**
     * Private, so weChatBuy is its only caller; it queues the cid 31 request with the callback
     * weChatBuy supplies.
     */
    private void sendWeChatBuy(final int rechargeType, final int productId, final String productName, final int ucoinCount, final String remark, final INotifyCallBack callback) {
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String params = RequestJsonBuilder.buildComplexRequest(rechargeType, productId, productName, ucoinCount, remark);
                commonSend(31, params, callback);
            }
        });
    }


    /**
     * 支付宝 购买服务
     * @param rechargeType
     * @param productId
     * @param ucoinCount
     * @param productName
     * @param targetId
     * @param callback
     */
    @Override
    public void reqAlipayBuy(final int rechargeType, final int productId, final int ucoinCount, final String productName, final int targetId, final INotifyCallBack callback) {

        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String params = RequestJsonBuilder.buildTypedRequest(rechargeType, productId, ucoinCount, productName, targetId);
                // The local user id from YueyunClient.getSelfId() and 0 are passed before params;
                // handleAlipayBuy parses the cid 32 reply into a PayEntity.
                commonSend(32,YueyunClient.getSelfId(), 0, params, callback);
            }
        });

    }

    /**
     * 群U币鼓励 支付
     * @param groupId
     * @param rmbCount
     */
    @Override
    public void reqUCoinPayGroup(final String groupId, final int rmbCount, final INotifyCallBack callback) {
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String params = RequestJsonBuilder.buildIdRequest(rmbCount);
                // groupId must be a decimal integer string; otherwise Integer.parseInt throws
                // NumberFormatException inside the pool task and the request is never sent.
                commonSend(33, YueyunClient.getSelfId(),Integer.parseInt(groupId), params, groupId, callback);
            }
        });
    }

    /**
     * 获取鼓励支付
     * @param callback
     */
    @Override
    public void reqGroupPayList(final INotifyCallBack callback) {
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Sends null as params where reqPayList and reqGiftList send an empty string.
                commonSend(35, null, callback);
            }
        });
    }

    /**
     * U币打赏
     * @param count
     * @param sendType
     * @param targetId
     */
    @Override
    public void rewardUCoin(final int count, final int sendType, final String targetId, final INotifyCallBack callback) {
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String params = RequestJsonBuilder.buildValueRequest(count, sendType, targetId);
                // sendType 1 uses the overload that also carries the self id and the parsed
                // targetId, so targetId must then be numeric or nothing is sent; any other
                // sendType sends only params and count. Either way handleRewardUCoin reads count
                // back as an int.
                if (sendType == 1) {
                    commonSend(36,YueyunClient.getSelfId(), Integer.parseInt(targetId), params, count, callback);
                } else {
                    commonSend(36, params, count, callback);
                }
            }
        });

    }




    /**
     * 请求微信支付接口
     * @param paySource
     * @param paySourceId
     * @param paySourceName
     * @param amount
     * @param callback
     */
    @Override
    public void weChatPay(final int paySource, final int paySourceId, final String paySourceName, final int amount, final INotifyCallBack callback) {
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Cid 19; alipayPay uses the same builder with an empty name, and handleWeChatPay
                // parses the reply with the WeChat-specific parser.
                String params = RequestJsonBuilder.buildOptionalRequest(paySource, paySourceId, paySourceName, amount);
                commonSend(19, params, callback);
            }
        });
    }

    /**
     * 请求支付宝支付
     * @param paySource
     * @param paySourceId
     * @param amount
     * @param callback
     */
    @Override
    public void alipayPay(final int paySource, final int paySourceId, final int amount, final INotifyCallBack callback) {

        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Alipay passes an empty paySourceName to the shared builder; the cid 18 reply
                // goes to handleAlipayPay.
                String params = RequestJsonBuilder.buildOptionalRequest(paySource, paySourceId, "", amount);
                commonSend(18, params, callback);
            }
        });

    }


    @Override
    public BaseServiceShare getServiceShare() {
        // Returns the PropertyServiceShare that runs this class's queued requests.
        return getThreadPool();
    }

    /**
     * 微信支付请求
     * @param entity
     */
    @Override
    public void toWXPay(final PayEntity entity) {

        // The WeChat API is created and the app registered on the calling thread; only building
        // and sending the PayReq runs on the new thread.
        final IWXAPI api = WXAPIFactory.createWXAPI(YueyunClient.getAppContext(), null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Every PayReq field is copied unchanged from the entity returned by the server;
                // no signature is computed here, so req.sign must already match the other fields.
                PayReq req = new PayReq();
                req.appId = entity.getAppID();
                req.partnerId = entity.getMerchantID();
                req.prepayId = entity.getPerPayID();
                req.packageValue = entity.getPackages();
                req.nonceStr = entity.getNoncestr();
                req.timeStamp = entity.getTimeStamp();
                req.sign = entity.getSign();
                api.sendReq(req);
            }
        };

        // A fresh thread is started per call instead of using the PropertyServiceShare pool.
        Thread payThread = new Thread(payRunnable);
        payThread.start();


    }

    /**
     * 微信支付结果
     * @param outTradeNo
     * @param cashCount
     */
    @Override
    public void weChatPayResult(final String outTradeNo, final int cashCount, final INotifyCallBack callback) {

        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The cid 24 reply reaches handleWeChatPayResult, which notifies listeners with
                // null.
                String params = RequestJsonBuilder.buildHeadedRequest(outTradeNo, cashCount);
                commonSend(24, params, callback);
            }
        });
    }



    @Override
    public void getPayDetail(final long lastId, final int rows, final INotifyCallBack<PayDeatilListCallback> callback) {

        // Reuses the cid 16 request and repackages its UIData as a PayDeatilListCallback holding
        // the error code, a refresh direction and the PropertyEntity, handed to callback through
        // runOnUIThreadObj.
        reqMyProperty(lastId, rows, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object o) {
                UIData data = (UIData) o;
                PropertyEntity entity = (PropertyEntity) data.getData();
                // The direction comes from lastId: 0 or below gives REFRESH_UP and anything above
                // 0 gives REFRESH_DOWN. For example, lastId 0 is REFRESH_UP and lastId 120 is
                // REFRESH_DOWN.
                PayDeatilListCallback listCallback = new PayDeatilListCallback(data.getErrorCode(),
                        lastId > 0 ? PayDeatilListCallback.RefreshType.REFRESH_DOWN : PayDeatilListCallback.RefreshType.REFRESH_UP,
                        entity);
                runOnUIThreadObj(callback, listCallback);
            }
        });

    }

    /**
     * 获取 ThreadPool
     * @return
     */
    public PropertyServiceShare getThreadPool() {

        // Looks the share up through getInstance on every call rather than caching it.
        return PropertyServiceShare.getInstance();

    }

    @Override
    public int getServiceId() {
        // Same service id 34 that PropertyServiceProcess returns.
        return 34;
    }
}
