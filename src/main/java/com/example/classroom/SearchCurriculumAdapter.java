/*
 * Shows course search results as rows of logo, name, publisher, popularity stars and price,
 * reading from a list supplied through setData rather than owning one. Each bound row gets a click
 * handler that opens X5WebViewActivity with the course's title, logo, name and a lesson URL tagged
 * with the current user id. The caller changes the list and calls notifyDataSetChanged itself.
 */
package com.example.classroom;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CurriculumEntity;

import java.util.List;

/**
 * Package:com.example.classroom
 * FileName:SearchCurriculumAdapter
 * Desc: 搜索课程 Adapter
 */

public class SearchCurriculumAdapter extends RecyclerView.Adapter {

    /**
     * Set only by setData; null until then, which getItemCount treats as an empty list.
     */
    private List<CurriculumEntity> mData;
    /**
     * Used both for Glide image loads and to start the detail screen on a row click.
     */
    private Context mContext;

    public SearchCurriculumAdapter(Context context) {
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_search_currriculum_item, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final   ViewHolder viewHolder = (ViewHolder) holder;
        final   CurriculumEntity curriculumEntity = mData.get(position);
        viewHolder.tvCurriculumName.setText(curriculumEntity.getCurriculumName());
        // The price is kept in hundredths: 0 shows the free label, while 1999 is divided by 100
        // and formatted to two decimals as ¥19.99.
        if(curriculumEntity.getPrice() == 0){
            viewHolder.tvPrice.setText("免费");
        }else {
            viewHolder.tvPrice.setText("¥" + String.format("%.2f",Double.valueOf(curriculumEntity.getPrice())/100));
        }
        viewHolder.tvPub.setText(curriculumEntity.getPubFromName());

        // The logo URL is the shared zoom prefix with the entity's logo ID appended directly.
        Glide.with(mContext).load(OkHttpUtils.getPhotoUrlZoom + curriculumEntity.getLogoID()).into(viewHolder.mIvLogo);
        // Popularity values 1 to 4 pick that many stars; any other value, including 0 or 5, falls
        // through to the five-star icon.
        if(curriculumEntity.getCurriculunHot() == 1){
            viewHolder.tvHot.setImageResource(R.drawable.icon_one_star);
        }else if(curriculumEntity.getCurriculunHot() == 2){
            viewHolder.tvHot.setImageResource(R.drawable.icon_two_star);
        }else if(curriculumEntity.getCurriculunHot() == 3){
            viewHolder.tvHot.setImageResource(R.drawable.icon_three_star);
        }else if(curriculumEntity.getCurriculunHot() == 4){
            viewHolder.tvHot.setImageResource(R.drawable.icon_four_star);
        }else {
            viewHolder.tvHot.setImageResource(R.drawable.icon_five_star);
        }

        // A new listener is attached on each bind so that it captures this position's entity, not
        // one left over from a recycled row.
        viewHolder.llContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext,X5WebViewActivity.class);
                i.putExtra("SHOWSHARE",true);
                i.putExtra("TITLE","课程详情");
                i.putExtra("LOGO",curriculumEntity.getLogoID());
                // The & separator joins the user id as one more query parameter onto the lesson
                // URL.
                i.putExtra("URL",curriculumEntity.getLessonUrl() + "&iid=" + YueyunClient.getSelfId());
                i.putExtra("CURRICULUMNAME",curriculumEntity.getCurriculumName());
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the row's child views once per inflated row so that binding does not search the
     * layout again; the field tvHot holds the star image.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvLogo;
        public TextView tvCurriculumName;
        public TextView tvPub;
        public ImageView tvHot;
        public TextView tvPrice;
        public LinearLayout llContent;

        ViewHolder(View itemView) {
            super(itemView);

            mIvLogo = (ImageView) itemView.findViewById(R.id.ivLogo);
            tvCurriculumName = (TextView) itemView.findViewById(R.id.tvCurriculumName);
            tvPub = (TextView) itemView.findViewById(R.id.tvPub);
            tvHot = (ImageView) itemView.findViewById(R.id.ivHot);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            llContent  = (LinearLayout) itemView.findViewById(R.id.llContent);
        }
    }

    /**
     * Keeps the reference without copying, so the caller's later edits to the list show up after
     * it notifies the adapter.
     */
    public void setData(List<CurriculumEntity> data) {
        mData = data;
    }
}
