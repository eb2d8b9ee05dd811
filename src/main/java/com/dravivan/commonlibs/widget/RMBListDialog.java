/*
 * Dialog holding a grid whose items come from a server request made in the constructor. When the
 * reply arrives, its list goes to the adapter together with listType. A tap passes that item's
 * amount to the callback and closes the dialog. A failed reply shows an error toast and leaves the
 * grid empty.
 */
package com.dravivan.commonlibs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;

import java.util.List;

/**
 * Grid of the amounts the server offers (listType PayEntity.TYPE_GROUP_LIST: group entry fees);
 * tapping one reports its amount, in cents, and closes the dialog.
 */
public class RMBListDialog extends Dialog {

    /**
     * Only handed to the adapter; the request below does not depend on it.
     */
    private final int listType;
    private final WalletAdapter mAdapter;
    /**
     * Null until the server answers; the grid has no items before that, so no tap can reach it
     * early.
     */
    private List<PayEntity> mData;
    private OnXhCoinClickCallBack mCallBack;

    public RMBListDialog(Context context, int listType) {
        super(context, R.style.normal_dialog);
        this.listType = listType;
        setContentView(R.layout.dialog_rmb_list_layout);
        setCanceledOnTouchOutside(true);
        mAdapter = new WalletAdapter(context);
        GridView gridView = (GridView) findViewById(R.id.gv_rmb_list);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallBack != null) {
                    // The dialog closes after a tap whether or not a callback was set.
                    mCallBack.presentedXhCoin(mData.get(position).getRMB());
                }
                dismiss();
            }
        });
        findViewById(R.id.iv_rmb_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each new dialog sends its own request, and the group pay list is always the one asked
        // for.
        YueyunClient.getPropertySercice().reqGroupPayList(new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData uiData) {
                if (uiData.isRspSuccess()) {
                    mData = uiData.getData();
                    mAdapter.setData(mData, RMBListDialog.this.listType);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The error code is turned into text by ResourceUtil, and the grid keeps
                    // whatever it had, which is nothing on the first load.
                    ToastUtils.showMessage(ResourceUtil.getErrorString(uiData.getErrorCode()));
                }
            }
        });
    }

    public void setOnClickCallBack(OnXhCoinClickCallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface OnXhCoinClickCallBack {
        void presentedXhCoin(int coin);
    }
}
