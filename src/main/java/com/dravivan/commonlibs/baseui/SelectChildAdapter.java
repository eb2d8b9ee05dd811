/*
 * Binds StudentEntity rows from the inherited list into name rows. A letter header taken from the
 * pinyin is shown when the inherited isShowTitle returns true for the row. A flag set through
 * setIsShow controls an extra look view.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;

public class SelectChildAdapter extends GroupListStyleAdapter {
    
    private boolean mIsShow = false;

    public SelectChildAdapter(Context context, int type) {
        super(context, type);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            
            convertView = View.inflate(mContext, R.layout.adapter_item_select_child, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.txtLable = (TextView) convertView.findViewById(R.id.txt_lable);
            holder.tvLook = (TextView) convertView.findViewById(R.id.tv_look);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudentEntity p = (StudentEntity) getItem(position);

        holder.mTvName.setText(p.getStudentName());
        
        // The look view is only ever made visible here; when mIsShow is false, its visibility
        // stays as the layout or an earlier binding left it.
        if(mIsShow){
            holder.tvLook.setVisibility(View.VISIBLE);
        }

        // The header text is set only when it is shown, and it is hidden otherwise, so a recycled
        // row never keeps a stale label.
        if (isShowTitle(p, position)) {
        	holder.txtLable.setVisibility(View.VISIBLE);
        	// Concatenating with an empty string turns the first pinyin character into text.
        	holder.txtLable.setText("" + getFirstChar(p.getPinyin()));
        	
        } else {
        	holder.txtLable.setVisibility(View.GONE);
        }

        return convertView;
        
    }
    
    
    /**
     * Does not call notifyDataSetChanged, so rows already on screen change only when the list next
     * redraws them.
     */
    public void setIsShow(boolean isShow){
        mIsShow = isShow;
    }
    
    static class ViewHolder {
        TextView  mTvName;
        TextView  txtLable;
        TextView  tvLook;
    }

}
