/*
 * Adapter that shows one settings row per string in the given array and uses the position as the
 * id. A row gets a head divider when its position is in showHeadArray, and a bottom list divider
 * only at positions 0 and 2. For example, row 2 shows both dividers and row 1 shows neither.
 */
package com.dravivan.app.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.app.R;

/**
 * 设置页面的adapter<br/>
 */

public class SettingsAdapterGreen extends BaseAdapter {

	/**
	 * 需要显示头部的分割item
	 */
	private int[] showHeadArray = new int[]{0, 2, 4};

	/**
	 * The activity's click switch relies on these positions matching the order of titles in the
	 * array passed in.
	 */
	public static final int POSITION_MSG_TIP = 0;//消息提示
	public static final int POSITION_RING = 1;//清除缓存
	public static final int POSITION_CHANGE_PWD = 2;//修改密码
	public static final int POSITION_CHECK_UPDATE = 3;//版本更新
	public static final int POSITION_ABOUT = 4;//关于我们
	public static final int POSITION_MY_SCHOOL = 5;

	private String[] itemTitleList;

	public SettingsAdapterGreen(String[] itemTitleList) {
		this.itemTitleList = itemTitleList;
	}

	@Override
	public int getCount() {
		return itemTitleList.length;
	}

	@Override
	public String getItem(int position) {
		return itemTitleList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are inflated once and their ViewHolder is stored as the view tag, so a recycled
		// convertView returns its holder from getTag. Both divider visibilities are set on every
		// call because a recycled row keeps its old state.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.settings_item_yueyun, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (needShowHead(position)) {
			holder.headDivider.setVisibility(View.VISIBLE);
		} else {
			holder.headDivider.setVisibility(View.GONE);
		}

		holder.itemTitle.setText(getItem(position));

		//设置 list 分割线
		if (position == POSITION_MSG_TIP || position == POSITION_CHANGE_PWD) {
			holder.listDivider.setVisibility(View.VISIBLE);
		} else {
			holder.listDivider.setVisibility(View.GONE);
		}

		return convertView;
	}

	private boolean needShowHead(int pos) {
		for (int i = 0; i < showHeadArray.length; i++) {
			if (pos == showHeadArray[i]) {
				return true;
			}
		}
		return false;
	}

	private class ViewHolder {
		View headDivider;
		View itemContent;
		TextView itemTitle;
		View itemArrow;
		View ivNewVersion;
		View listDivider;

		public ViewHolder(View itemView) {
			headDivider = itemView.findViewById(R.id.head_divider);
			itemContent = itemView.findViewById(R.id.item_content);
			itemTitle = (TextView) itemView.findViewById(R.id.item_title);
			itemArrow = itemView.findViewById(R.id.item_arrow);
			ivNewVersion = itemView.findViewById(R.id.iv_new_version);
			listDivider = itemView.findViewById(R.id.list_divider);
			itemView.setTag(this);
		}
	}
}
