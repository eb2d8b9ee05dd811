/*
 * Shows a course's lessons as a list and returns the index of the row the user taps to the
 * activity that opened it. The caller passes the lesson list as a string, a bought flag and the
 * index now playing. onCreate turns that string back into LessonEntity objects through the article
 * service and gives them, with the flag and index, to the inner adapter. A tap finishes with
 * result code 1001 and the row index under "POSITION". The back image finishes with no result
 * data.
 */
package com.example.classroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.LessonEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.List;

public class MusicListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code for startActivityForResult; PlayMusicActivity.onActivityResult compares against
     * the literal 1000, so both values must stay equal.
     */
    private static final int RESULT = 1000;
    private static final String MUSICLIST = "MUSICLIST";
    private static final String CURRENTPOSITION = "CURRENTPOSITION";
    private static final String ISBUY = "ISBUY";
    private List<LessonEntity> mLessonEntities;
    private String mAllLesson;
    private boolean mIsBuy;

    /**
     * Needs an Activity, because the chosen row comes back through that activity's
     * onActivityResult.
     */
    public static void actionLuanch(Activity context, String MusicList, boolean isBuy, int currentposition) {
        context.startActivityForResult(new Intent(context.getBaseContext(), MusicListActivity.class)
                .putExtra(MUSICLIST, MusicList)
                .putExtra(ISBUY, isBuy)
                .putExtra(CURRENTPOSITION, currentposition), RESULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        mAllLesson = getIntent().getStringExtra(MUSICLIST);
        mIsBuy = getIntent().getBooleanExtra(ISBUY, false);
        // Defaults to -1 when absent; no row index equals -1, so then every row gets the plain
        // icon.
        int position = getIntent().getIntExtra(CURRENTPOSITION, -1);
        mLessonEntities = YueyunClient.getArticalService().getLessonList(mAllLesson);
        ListView listview = (ListView) findViewById(R.id.listview);
        findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setData runs before setAdapter, so the first layout already sees the list, the flag and
        // the current index without a notify call.
        MusicListAdapter musicListAdapter = new MusicListAdapter(this);
        musicListAdapter.setData(mLessonEntities, mIsBuy, position);
        listview.setAdapter(musicListAdapter);
        listview.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds this same list, so the clicked adapter position is also the index into
        // mLessonEntities and into the caller's lesson list.
        LessonEntity lessonEntity = mLessonEntities.get(position);
        Intent intent = new Intent();
        intent.putExtra("POSITION", position);
        setResult(1001, intent);
        finish();
    }


    /**
     * Inner adapter that keeps its own copies of the bought flag and the current index; until
     * setData is called, getCount reports zero rows.
     */
    class MusicListAdapter extends BaseAdapter {
        private Context mContext;
        private List<LessonEntity> mData;
        private boolean mIsBuy;
        private int mPosition;

        public MusicListAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // A null list, for example when the lesson string could not be turned into entities,
            // gives an empty list instead of an exception.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses row views through the ViewHolder stored in the tag, so findViewById runs once per
         * inflated row. Because rows are recycled, both the audition label and the icon are set
         * explicitly on every call; otherwise a reused row could keep another row's state.
         */
        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (contentView == null) {
                viewHolder = new ViewHolder();
                contentView = View.inflate(mContext, R.layout.adapter_music_list_item, null);
                viewHolder.tvName = (TextView) contentView.findViewById(R.id.tvName);
                viewHolder.tvTime = (TextView) contentView.findViewById(R.id.tvTime);
                viewHolder.tvAudition = (TextView) contentView.findViewById(R.id.tvAudition);
                viewHolder.ivListener = (ImageView) contentView.findViewById(R.id.ivListener);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }

            LessonEntity lessonEntity = mData.get(position);
            viewHolder.tvName.setText(lessonEntity.getTitle());
            viewHolder.tvTime.setText(DateUtil.formatYMD(lessonEntity.getTime()));

            // The audition label shows only when the course is not bought; with mIsBuy true it is
            // removed from layout, not just hidden.
            if (mIsBuy) {
                viewHolder.tvAudition.setVisibility(View.GONE);
            } else {
                viewHolder.tvAudition.setVisibility(View.VISIBLE);
            }

            // With mPosition 2, row 2 gets the current-lesson icon and every other row gets the
            // background icon.
            if (position == mPosition) {
                viewHolder.ivListener.setImageResource(R.drawable.icon_curriculum_music_list);
            } else {
                viewHolder.ivListener.setImageResource(R.drawable.icon_play_music_list_bg);
            }

            return contentView;
        }

        public void setData(List<LessonEntity> lessonEntities, boolean mIsBuy, int position) {
            mData = lessonEntities;
            this.mIsBuy = mIsBuy;
            this.mPosition = position;
        }
    }

    /**
     * Caches the four child views of one inflated row; static so it holds no reference to the
     * activity.
     */
    static class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvAudition;
        ImageView ivListener;
    }

}
