/*
 * Binds each HomeRecommendEntity of the list passed to setData to one row: teacher name and title,
 * course name, up to three labels, and a logo loaded with Glide. The list is stored by reference,
 * not copied, so the owner can change it and then call notifyDataSetChanged. Tapping a row's
 * content area opens X5WebViewActivity with the item's title, logo and url, and the url gets the
 * current user's id appended.
 */
package com.dravivan.app.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.classroom.X5WebViewActivity;
import com.dravivan.app.R;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.HomeRecommendEntity;

import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter {
    /**
     * Null until setData is called; getItemCount reports 0 for null, so no row is bound before
     * then.
     */
    private List<HomeRecommendEntity> mData;
    private Context mContext;

    public HomeRecommendAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_home_recommend, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;

        final HomeRecommendEntity homeRecommendEntity = mData.get(position);

        //头部标题
        viewHolder.tvTeacherName.setText(homeRecommendEntity.getTeacherName());

        viewHolder.tvTeacherTitle.setText(homeRecommendEntity.getTeacherTitle());

        //课程标题
        viewHolder.tvCurriculumName.setText(homeRecommendEntity.getCurriculumName());

        //更新标签
        String lable = homeRecommendEntity.getLable();
        // The label string is comma separated, and only its first three parts are shown. Example:
        // "a,b" shows labels one and two and hides three. String.split drops trailing empty parts,
        // so a string of only commas gives an empty array and hides all three. Each branch sets
        // visibility explicitly because a recycled holder keeps the previous row's state.
        if(!TextUtils.isEmpty(lable)){
            String title[] = lable.split(",");

            if(title.length > 0){
                viewHolder.tvLabelOne.setVisibility(View.VISIBLE);
                viewHolder.tvLabelOne.setText(title[0]);
            }else{
                viewHolder.tvLabelOne.setVisibility(View.GONE);
            }

            if(title.length > 1){
                viewHolder.tvLabelTwo.setVisibility(View.VISIBLE);
                viewHolder.tvLabelTwo.setText(title[1]);
            }else{
                viewHolder.tvLabelTwo.setVisibility(View.GONE);
            }

            if(title.length > 2){
                viewHolder.tvLabelThree.setVisibility(View.VISIBLE);
                viewHolder.tvLabelThree.setText(title[2]);
            }else{
                viewHolder.tvLabelThree.setVisibility(View.GONE);
            }
        }else{
            viewHolder.tvLabelOne.setVisibility(View.GONE);
            viewHolder.tvLabelTwo.setVisibility(View.GONE);
            viewHolder.tvLabelThree.setVisibility(View.GONE);
        }

        //头部logo
        Glide.with(mContext)
                .load(OkHttpUtils.getPhotoUrlZoom+ homeRecommendEntity.getLogoID())
                .into(viewHolder.ivLogo);

        // The listener is set again on every bind so it captures this row's entity rather than the
        // one a recycled holder last showed.
        viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, X5WebViewActivity.class);
                intent.putExtra("SHOWSHARE", true);
                intent.putExtra("TITLE", homeRecommendEntity.getCurriculumName());
                intent.putExtra("LOGO", homeRecommendEntity.getLogoID());
                // The user id is joined with "&iid=", which relies on the item's url already
                // having a query string.
                intent.putExtra("URL", homeRecommendEntity.getUrl() + "&iid=" + YueyunClient.getSelfId());
                intent.putExtra("CURRICULUMNAME", homeRecommendEntity.getCurriculumName());
                intent.putExtra("CONTENTTYPE", 1);

                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null?0:mData.size();
    }

    /**
     * Only stores the reference and does not notify, so the caller must refresh the adapter
     * itself.
     */
    public void setData(List<HomeRecommendEntity> data){
        this.mData = data;
    }

    /**
     * Looks up the row's eight views once per inflated row, so binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView ivLogo;
        public TextView tvTeacherName;
        public TextView tvTeacherTitle;
        public LinearLayout llContent;
        public TextView tvCurriculumName;
        public TextView tvLabelOne;
        public TextView tvLabelTwo;
        public TextView tvLabelThree;

        ViewHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView)itemView.findViewById(R.id.ivLogo);
            tvTeacherName = (TextView) itemView.findViewById(R.id.tvTeacherName);
            tvTeacherTitle= (TextView)itemView.findViewById(R.id.tvTeacherTitle);
            tvCurriculumName = (TextView) itemView.findViewById(R.id.tvCurriculumName);
            tvLabelOne = (TextView) itemView.findViewById(R.id.tvLabelOne);
            tvLabelTwo = (TextView) itemView.findViewById(R.id.tvLabelTwo);
            tvLabelThree = (TextView) itemView.findViewById(R.id.tvLabelThree);
            llContent = (LinearLayout) itemView.findViewById(R.id.llContent);
        }
    }
}
