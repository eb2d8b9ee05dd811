/*
 * Base list adapter that keeps its items in its own list and leaves the row layout, holder
 * creation and binding to subclasses. getView inflates the row from getViewStyle only when there
 * is no recycled view, and stores the holder from getViewHolder as the view tag. It calls
 * updateView for every position. Each method that changes the items calls notifyDataSetChanged.
 */
package com.dravivan.im.chat.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 通用ListView简单管理
 * 
 */
public abstract class SimpleAdapter extends BaseAdapter {

	protected Context mContext;
	private List<Object> list;

	public interface ISimpleViewHolder {
	}

	public SimpleAdapter(Context contex) {
		this.mContext = contex;
		this.list = new ArrayList<Object>();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int location) {
		// A position at or past the end returns null instead of throwing.
		return location >= list.size() ? null : list.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @desc 刷新列表数据，同时会进行ui刷新
	 */
	public void setData(List<? extends Object> data) {
		this.list.clear();
		// The elements are copied into the adapter's own list, so later changes to the caller's
		// list do not affect it.
		this.list.addAll(data);
		this.notifyDataSetChanged();
	}

	public void addObjects(List<? extends Object> data){
		this.list.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int location, View contentView, ViewGroup parent) {
		ISimpleViewHolder holder;
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(getViewStyle(),
					null);
			holder = getViewHolder(contentView);
			contentView.setTag(holder);
		} else {
			holder = (ISimpleViewHolder) contentView.getTag();
		}
		// 命令子类更新ui
		updateView(holder, location);
		return contentView;
	}

	public void removeObject(Object object) {
		// remove(Object) drops only the first equal element; if no element matches, the list is
		// unchanged but the view is still notified.
		this.list.remove(object);
		this.notifyDataSetChanged();
	}

	protected abstract ISimpleViewHolder getViewHolder(View contentView);

	protected abstract int getViewStyle();

	protected abstract void updateView(ISimpleViewHolder holder, int location);

	/**
	 * 获取listview数据内容
	 */
	public List<Object> getData() {
		// Returns the live internal list; changes made through it do not call
		// notifyDataSetChanged.
		return this.list;
	}
}
