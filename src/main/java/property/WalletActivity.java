package property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.WalletAdapter;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayDeatilListCallback;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyEntity;

/**
 * 钱包: the coin balance, first as given and then as the property service reports it, and the
 * recharge amounts the service offers.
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

    private TextView mTvBalance;
    private WalletAdapter mAdapter;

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
        ((GridView) findViewById(R.id.gv_recharge)).setAdapter(mAdapter);

        YueyunClient.getPropertySercice().getPayDetail(0, XHCOIN_TYPE, mBalanceCallBack);
        YueyunClient.getPropertySercice().reqPayList(mPayListCallBack);
    }

    private INotifyCallBack<PayDeatilListCallback> mBalanceCallBack = new INotifyCallBack<PayDeatilListCallback>() {
        @Override
        public void notifyCallBack(PayDeatilListCallback data) {
            PropertyEntity entity = data.getPropertyEntity();
            if (entity != null) {
                // Hundredths shown with two decimals, e.g. 12345 as "123.45".
                mTvBalance.setText(String.format("%.2f", entity.getXhCoin() / 100d));
            }
        }
    };

    private INotifyCallBack<UIData> mPayListCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if (uiData.isRspError()) {
                showErrorToast(uiData.getErrorCode());
            } else {
                mAdapter.setData(uiData.getData(), TYPE_RECHARGE_LIST);
                mAdapter.notifyDataSetChanged();
            }
        }
    };
}
