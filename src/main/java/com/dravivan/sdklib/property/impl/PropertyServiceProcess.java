/*
 * Turns property-module replies and pushes into results for listeners. Each handler, called by
 * PropertyProcess for its cid, either runs commonHandle with an RspHandle whose onSuccess parses
 * the body with ResponseParser, or parses directly. Most onSuccess bodies also send the parsed
 * value to listeners with notifyUIObj under a handler-specific id, then return it to commonHandle.
 * handleRewardResult and handleAccountPush skip commonHandle altogether. Several handlers read
 * their value with getParam(param.getMsgId()) instead of parsing the body.
 */
package com.dravivan.sdklib.property.impl;

import android.util.Pair;

import com.dravivan.sdklib.module.property.protocol.ResponseParser;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.property.constant.PropertyDefine;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyEntity;

import java.util.List;

public class PropertyServiceProcess extends BaseServiceProcess implements PropertyDefine{

    private static final String TAG = PropertyServiceProcess.class.getSimpleName();

    private volatile static PropertyServiceProcess instance;

    /**
     * Lazy singleton with the same double-checked locking as PropertyService.
     */
    public static PropertyServiceProcess getInstance(){
        if(instance == null){
            synchronized (PropertyServiceProcess.class){
                if(instance == null){
                    instance = new PropertyServiceProcess();
                }
            }
        }
        return instance;
    }

    private PropertyServiceProcess() {}

    public void handleMyProperty(final RspParam param){

        // Unlike most handlers here it calls no notifyUIObj; the parsed PropertyEntity is only
        // returned from onSuccess.
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                PropertyEntity entity = ResponseParser.parsePropertyEntity(param.getParam());
                return entity;
            }
        });
    }

    /**
     * Both hooks do nothing for this module.
     */
    @Override
    protected void syncModuleData() {}

    @Override
    public void onStatusChanged() { }

    @Override
    public int getServiceId() {
        return 34;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return getThreadPool();
    }

    /**
     * 获取 ThreadPool
     * @return
     */
    public PropertyServiceShare getThreadPool() {
        return PropertyServiceShare.getInstance();
    }


    public void handleDredgeWallet(final RspParam param) {

        // Same parser as handleMyProperty, and likewise no listener notification.
        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                PropertyEntity entity = ResponseParser.parsePropertyEntity(param.getParam());
                return entity;
            }
        });

    }

    public void handleAlipayPay(final RspParam param) {

        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                // Alipay replies (cids 18 and 32) use parsePayEntity and WeChat replies (19 and
                // 31) use parseWechatPay; both yield a PayEntity.
                PayEntity entity = ResponseParser.parsePayEntity(param.getParam());
                notifyUIObj(570425362, entity);
                return entity;
            }
        });
    }

    public void handleWeChatPay(final RspParam param) {

        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                PayEntity entity = ResponseParser.parseWechatPay(param.getParam());
                notifyUIObj(570425363, entity);
                return entity;
            }
        });
    }


    public void handleWeChatBuy(final RspParam param) {

        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                // Same parser as handleWeChatPay but a different notifier id, so listeners of a
                // buy and of a plain payment are kept apart.
                PayEntity entity = ResponseParser.parseWechatPay(param.getParam());
                notifyUIObj(570425375, entity);
                return entity;
            }
        });
    }



    public void handleAlipayBuy(final RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                PayEntity entity = ResponseParser.parsePayEntity(param.getParam());
                notifyUIObj(570425376, entity);
                return entity;
            }
        });
    }

    public void handleRewardResult(final RspParam param) {
        // Bypasses commonHandle: the result code is parsed from the body and sent with
        // param.getFiid() as a Pair, so listeners receive failure codes as well as success.
        int status = ResponseParser.parseResultCode(param.getParam());
        notifyUI(570425381, new Pair(status, param.getFiid()));
    }

    public void handleAccountPush(RspParam param) {
        // Uses parsePropertyByType rather than parsePropertyEntity and notifies the id
        // registAccountPush subscribes to; PropertyProcess has already acked the cid 20 push
        // before this runs.
        PropertyEntity entity = ResponseParser.parsePropertyByType(param.getParam());
        notifyUIObj(570425364, entity);
    }

    public void handlePayList(final RspParam param) {

        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                List<PayEntity> payEntityList = ResponseParser.parsePayEntityList(param.getParam());
                notifyUIObj(570425367, payEntityList);
                return payEntityList;
            }
        });

    }

    public void handleWeChatPayResult(final RspParam param) {

        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                // The body is not read: listeners get null and learn only that the cid 24 reply
                // succeeded.
                notifyUIObj(570425368, null);
                return null;
            }
        });
    }

    public void handleWalletText(final RspParam param) {

        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                // The value comes from getParam for the reply's msgId, not from the reply body.
                String url = getParam(param.getMsgId());
                notifyUIObj(570425365, url);
                return url;
            }
        });

    }

    public void handleBannerList(final RspParam param) {

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<ContentArtical> articals = ResponseParser.parseArticleList(param.getParam());
                notifyUIObj(570425371, articals);
                return articals;
            }
        });

    }

    public void handlePresentResult(final RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Read as a String, matching the toUid+"" string that reqPresentXhCoin passes to
                // commonSend.
                String toUid = getParam(param.getMsgId());
                notifyUIObj(570425372, toUid);
                return toUid;
            }
        });
    }

    public void handleGroupPayList(final RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<PayEntity> rmbEntityList = ResponseParser.parseRmbEntityList(param.getParam());
                notifyUIObj(570425379, rmbEntityList);
                return rmbEntityList;
            }
        });
    }

    public void handleUCoinPayGroup(final RspParam param) {

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                // Read as a String, matching the groupId string that reqUCoinPayGroup passes to
                // commonSend after params.
                String groupId = getParam(param.getMsgId());
                notifyUIObj(570425377, groupId);
                return groupId;
            }
        });

    }

    /**
     * The gift list (22) and honor list (26) replies: nothing parses their body, so the caller's
     * callback gets the result code only.
     */
    public void handleSimpleResult(final RspParam param) {
        // The one-argument commonHandle gets no RspHandle, so no notifyUIObj runs for these cids.
        commonHandle(param);
    }

    public void handleRewardUCoin(final RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // getParam is assigned to an int, so the value it yields must be an Integer, as
                // the count that rewardUCoin passes is; anything else fails on the cast or the
                // unboxing.
                int count = getParam(param.getMsgId());
                notifyUIObj(570425380, count);
                return count;
            }
        });
    }
}
