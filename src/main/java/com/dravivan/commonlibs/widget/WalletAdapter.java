/*
 * Adapts a list of pay entities to rows that each show two amounts, divided by 100 and printed
 * with two decimals, the RMB amount prefixed with ¥. The data and a list type come together from
 * setData. Rows reuse convertView, keeping their looked-up child views in a ViewHolder tag.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;

import java.util.List;

public class WalletAdapter extends BaseAdapter {

    private Context mContext;
    private List<PayEntity> mData;
    private int listType;

    public WalletAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Before setData the count is 0, so no row is requested.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The child lookups run only when a row is first inflated; recycled rows read them back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_wallet_item, null);

            holder.tvRMB = (TextView) convertView.findViewById(R.id.tvRMB);
            holder.tvXhCoin = (TextView) convertView.findViewById(R.id.tvXhCoin);
            holder.llXhCoin = (LinearLayout) convertView.findViewById(R.id.llXhCoin);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayEntity payEntity = mData.get(position);
        // Only the group list type hides the coin block.
        if (listType == PayEntity.TYPE_GROUP_LIST) {
            holder.llXhCoin.setVisibility(View.GONE);
        }
        // amounts are stored in cents
        holder.tvXhCoin.setText(String.format("%.2f", Double.valueOf(payEntity.getXhCoin()) / 100));
        holder.tvRMB.setText("¥" + String.format("%.2f", (Double.valueOf(payEntity.getRMB()) / 100)));
        return convertView;
    }

    public void setData(List<PayEntity> data, int listType) {
        this.mData = data;
        this.listType = listType;
    }

    static class ViewHolder {
        TextView tvRMB, tvXhCoin;
        LinearLayout llXhCoin;
    }
}
