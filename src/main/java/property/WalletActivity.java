/*
 * Shows the coin balance and a grid of recharge amounts, then buys the tapped amount. onCreate
 * first shows the balance text it was given, then asks the property service for the account detail
 * and the pay list; their callbacks replace the balance and fill the adapter. A tap opens a price
 * dialog. Its confirm either starts an Alipay order, whose signed string is paid on a worker
 * thread and handed to mHandler, or starts a WeChat purchase. A paid Alipay result asks for the
 * balance again through the same callback used at startup.
 */
package property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.WalletAdapter;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayDeatilListCallback;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;

import java.util.Map;

/**
 * 钱包: the coin balance, first as given and then as the property service reports it, and the
 * recharge amounts the service offers; a tapped amount is bought through Alipay or WeChat.
 */
public class WalletActivity extends BaseActivity {

    private static final String BALANCE = "BALANCE";
    /**
     * Account type that carries the coin balance, as on the personal center.
     */
    private static final int XHCOIN_TYPE = 0x02;
    /**
     * Any list type but PayEntity.TYPE_GROUP_LIST shows the coins of each amount.
     */
    private static final int TYPE_RECHARGE_LIST = 1;
    /**
     * Purchase type of a recharge in reqAlipayBuy / weChatBuy (the lesson is 3, the group 2, a chat 4).
     */
    private static final int TYPE_RECHARGE = 1;

    private TextView mTvBalance;
    private WalletAdapter mAdapter;

    /**
     * The balance string is shown exactly as passed until the service answers with its own figure.
     */
    public static void actionLuanch(Activity activity, String balance) {
        activity.startActivity(new Intent(activity.getBaseContext(), WalletActivity.class).putExtra(BALANCE, balance));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.wallet_title));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mTvBalance.setText(getIntent().getStringExtra(BALANCE));
        mAdapter = new WalletAdapter(this);
        GridView grid = (GridView) findViewById(R.id.gv_recharge);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's rows are the PayEntity objects from the pay list, so the tapped
                // position maps straight to its amount.
                final PayEntity payEntity = (PayEntity) mAdapter.getItem(position);
                // Confirm's tag is the pay source: 0 Alipay, 1 WeChat.
                DialogUtil.showPriceDialog(WalletActivity.this, getString(R.string.wallet_recharge), payEntity.getRMB(), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // PRODUCT_ID is stored as a string and parsed on every confirm.
                        int productId = Integer.parseInt(YueyunConfigs.PRODUCT_ID);
                        // The tag is cast to Integer, so the dialog must set an Integer tag on its
                        // confirm view. Any value other than 0 is taken as WeChat.
                        if ((Integer) v.getTag() == 0) {
                            YueyunClient.getPropertySercice().reqAlipayBuy(payEntity.getRMB(), productId, TYPE_RECHARGE, "", 0, mAlipayCallBack);
                        } else {
                            // The WeChat request carries the device's local IPv4 address. Unlike
                            // the Alipay path, no callback is passed here.
                            String phoneIp = DeviceHelper.getLocalIPv4Address(YueyunClient.getAppContext());
                            YueyunClient.getPropertySercice().weChatBuy(payEntity.getRMB(), productId, phoneIp, TYPE_RECHARGE, "");
                        }
                    }
                });
            }
        });

        // Answered through mBalanceCallBack, which replaces the text shown from the intent extra.
        YueyunClient.getPropertySercice().getPayDetail(0, XHCOIN_TYPE, mBalanceCallBack);
        YueyunClient.getPropertySercice().reqPayList(mPayListCallBack);
    }

    /**
     * An instance field initialiser, so it is set when the activity is constructed, before
     * onCreate passes it to the service.
     */
    private INotifyCallBack<PayDeatilListCallback> mBalanceCallBack = new INotifyCallBack<PayDeatilListCallback>() {
        @Override
        public void notifyCallBack(PayDeatilListCallback data) {
            PropertyEntity entity = data.getPropertyEntity();
            // With no entity the earlier text, from the intent or from a previous answer, stays on
            // screen.
            if (entity != null) {
                // Hundredths shown with two decimals, e.g. 12345 as "123.45".
                mTvBalance.setText(String.format("%.2f", entity.getXhCoin() / 100d));
            }
        }
    };

    private INotifyCallBack<UIData> mPayListCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            // On error only a toast is shown, and the grid keeps whatever it held before, which is
            // empty on first load.
            if (uiData.isRspError()) {
                showErrorToast(uiData.getErrorCode());
            } else {
                mAdapter.setData(uiData.getData(), TYPE_RECHARGE_LIST);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The Alipay order: paid on a thread of its own, the result comes back through mHandler.
     */
    private INotifyCallBack<UIData> mAlipayCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if (uiData.isRspError()) {
                showErrorToast(uiData.getErrorCode());
                return;
            }
            // On success the data is the order whose signed string is handed to the Alipay SDK.
            final PayEntity payEntity = (PayEntity) uiData.getData();
            // payV2 blocks until the Alipay flow ends, so it runs off the main thread and posts
            // its result map to mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result = new PayTask(WalletActivity.this).payV2(payEntity.getSign(), true);
                    // The message's what is 0 and its obj is the result map that handleMessage
                    // casts back.
                    mHandler.sendMessage(mHandler.obtainMessage(0, result));
                }
            }).start();
        }
    };

    /**
     * Created with no looper while the activity is being constructed on the main thread, so
     * handleMessage runs there and may touch views and start requests.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is always the map posted by the payment thread, as no other message is sent
            // to this handler.
            Map<String, String> result = (Map<String, String>) msg.obj;
            // Only resultStatus "9000" is paid: the balance is read again.
            if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                YueyunClient.getPropertySercice().getPayDetail(0, XHCOIN_TYPE, mBalanceCallBack);
            } else {
                ToastUtils.showMessage("支付失败");
            }
        }
    };
}
