/*
 * Defines wallet, payment and reward requests on top of IBaseService. Most requests report through
 * an INotifyCallBack. weChatBuy and toWXPay take no callback, so their outcome does not come back
 * through that call.
 */
package com.dravivan.sdklib.yueyunsdk.property;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayDeatilListCallback;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyEntity;

/**
 * 资产服务: 钱包, 充值, 支付, 打赏. Requests answer through the given callback.
 */
public interface IPropertyService extends IBaseService {

    /**
     * This pages with lastId and count: lastId names the last item already held, and count is the
     * number to fetch.
     */
    void reqMyProperty(long lastId, int count, INotifyCallBack callback);

    /**
     * The typed callback receives PropertyEntity pushes; unRegistAccountPush takes the same
     * callback type to remove it.
     */
    void registAccountPush(INotifyCallBack<PropertyEntity> back);

    void unRegistAccountPush(INotifyCallBack<PropertyEntity> back);

    void reqPayList(INotifyCallBack callback);

    void dredgeWallet(String name, INotifyCallBack callback);

    void reqBanner(INotifyCallBack callback);

    void reqGiftList(INotifyCallBack callback);

    void reqPresentXhCoin(int toUid, String toName, int uCoinCount, INotifyCallBack callback);

    void reqMyHonorList(INotifyCallBack callback);

    void weChatBuy(int rechargeType, int productId, String productName, int ucoinCount, String remark);

    /**
     * Unlike weChatBuy, this takes a targetId and a callback, and its argument order puts
     * ucoinCount before productName.
     */
    void reqAlipayBuy(int rechargeType, int productId, int ucoinCount, String productName, int targetId, INotifyCallBack callback);

    void reqUCoinPayGroup(String groupId, int rmbCount, INotifyCallBack callback);

    void reqGroupPayList(INotifyCallBack callback);

    void rewardUCoin(int count, int sendType, String targetId, INotifyCallBack callback);

    void weChatPay(int paySource, int paySourceId, String paySourceName, int amount, INotifyCallBack callback);

    void alipayPay(int paySource, int paySourceId, int amount, INotifyCallBack callback);

    /**
     * This takes an already filled PayEntity rather than separate amounts.
     */
    void toWXPay(PayEntity entity);

    void weChatPayResult(String outTradeNo, int cashCount, INotifyCallBack callback);

    /**
     * This is the only request here with a typed callback. PayDeatilListCallback carries the error
     * code and refresh direction with the result.
     */
    void getPayDetail(long lastId, int rows, INotifyCallBack<PayDeatilListCallback> callback);
}
