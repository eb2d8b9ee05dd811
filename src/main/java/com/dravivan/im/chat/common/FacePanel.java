/*
 * Builds and drives an emoji panel: a ViewPager with one page per emotion set from
 * EmotionManager.getGiflist, plus a strip of set icons above it. Static sets get a FaceAdapter
 * grid whose taps insert the emoji key into the EditText at the cursor, with the last cell acting
 * as backspace. GIF sets get a four-column GifFaceAdapter grid whose taps are forwarded to the
 * listener given to setOnItemClickListener. Tapping a strip icon or swiping moves the pager, and
 * onSelectItemChange highlights the matching icon. Icons and pages are matched by their face icon
 * id tag through getViewIndex, which searches the same emotion list.
 */
package com.dravivan.im.chat.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.emoji.EmotionManager;
import com.dravivan.commonlibs.emoji.EmotionUtil;
import com.dravivan.commonlibs.emoji.GifEmotion;
import com.dravivan.commonlibs.emoji.IEmotion;
import com.dravivan.commonlibs.emoji.StaticEmotion;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情布局
 */
public class FacePanel implements AdapterView.OnItemClickListener {

    private EditText etContent;
    private View container;
    private ViewPager facePager;
    private RadioGroup radios;
    private Context context;
    /**
     * Page views in emotion-list order. PageAdapter holds this same list, so clearing it in
     * release also empties the pager's data.
     */
    private List<View> faceGrids = new ArrayList<View>(3);
    /**
     * Used only for its dp2px conversion.
     */
    private DialogHelper mDialogHelper = new DialogHelper();
    private ViewGroup mFaceChoose;
    /**
     * Panel width in pixels; each static emoji cell is a square of width / 7, so 700 gives
     * 100-pixel cells.
     */
    private int width;
    /**
     * Receives taps from grids whose adapter is not a FaceAdapter, that is the GIF grids; while
     * null such taps are dropped.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * @param context         上下文
     * @param viewGroup       表情布局父布局
     * @param edittextContent 编辑框控件
     * @param width           面板宽度
     */
    public FacePanel(Context context, View viewGroup, EditText edittextContent, int width) {
        super();
        this.context = context;
        this.container = viewGroup;
        this.etContent = edittextContent;
        this.width = width;
        // Starts hidden; container must already be set because initFaceGrid finds the strip and
        // pager inside it.
        hideFace();
        initFaceGrid();
    }

    public void showFace() {
        container.setVisibility(View.VISIBLE);
    }

    public void hideFace() {
        container.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return container.getVisibility() == View.VISIBLE;
    }

    @SuppressLint("InflateParams")
    private void initFaceGrid() {

        mFaceChoose = (ViewGroup) container.findViewById(R.id.face_type_choose_layout);
        facePager = (ViewPager) container.findViewById(R.id.pager_face);

        List<IEmotion> list = EmotionManager.getGiflist();

        // An icon and a page are added together for each type 1 or type 0 entry, which keeps strip
        // child i and page i in step; entries of other types add neither.
        for (IEmotion emotion : list) {

            if (1 == emotion.getType()) {
                GifEmotion em = (GifEmotion) emotion;

                addChooser(em.getFaceIconId());
                faceGrids.add(createGridView(em.getKeyArrayResId(), em.getVid()));
            } else if (emotion.getType() == 0) {

                StaticEmotion em = (StaticEmotion) emotion;
                GridView faceGrid = (GridView) LayoutInflater.from(context).inflate(R.layout.face_grid_layout, null);
                // onItemClick reads this tag back to learn which emotion set the tapped grid
                // belongs to.
                faceGrid.setTag(em.getFaceIconId());

                addChooser(em.getFaceIconId());

                // Cells map to getEmotionCount consecutive ids starting at getStartId, with the
                // last cell drawn as delete.
                faceGrid.setAdapter(new FaceAdapter(em.getEmotionCount(), em.getStartId()));
                faceGrid.setOnItemClickListener(this);

                faceGrids.add(faceGrid);
            }
        }

        facePager.setAdapter(new PageAdapter(faceGrids));
        //监听滑动操作，改变选中图标
        facePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onSelectItemChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The page listener was added after the adapter, so nothing has highlighted the first icon
        // yet.
        onSelectItemChange(0);
    }

    private void addChooser(int faceIconId) {
        View includeView = LayoutInflater.from(context).inflate(R.layout.include_item_face_layout, null);


        ImageView view = (ImageView) ResourceUtil.findViewById(includeView, R.id.face_icon);            //表情小图标
        view.setImageResource(faceIconId);
        // Tag holds the face icon id, which onclickListener maps back to a page index.
        includeView.setTag(faceIconId);
        includeView.setOnClickListener(onclickListener);
        mFaceChoose.addView(includeView);


    }

    /**
     * Builds a GIF page: keys come from string array strId, and each cell's drawable is resolved
     * from key + "_" + vId. The grid is wrapped in a centred FrameLayout with 20-pixel top and
     * bottom margins.
     */
    private View createGridView(int strId, int vId) {

        GridView faceGrid = (GridView) LayoutInflater.from(context).inflate(R.layout.face_grid_layout, null);


        GifFaceAdapter adapter = new GifFaceAdapter(context);
        adapter.setvId(vId);

        String[] keys = context.getResources().getStringArray(strId);
        List<String> list = new ArrayList<String>();
        for (String key : keys) {
            list.add(key);
        }
        adapter.setData(list);
        faceGrid.setNumColumns(4);
        // Row spacing is 15 dp converted to pixels; the 20 margins below are raw pixels.
        faceGrid.setVerticalSpacing(mDialogHelper.dp2px(context, 15));
        faceGrid.setAdapter(adapter);
        faceGrid.setOnItemClickListener(this);


        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 20;
        lp.bottomMargin = 20;
        lp.gravity = Gravity.CENTER;
        faceGrid.setLayoutParams(lp);
        frameLayout.addView(faceGrid);

        return frameLayout;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() instanceof FaceAdapter) {
            FaceAdapter adapter = (FaceAdapter) parent.getAdapter();
            // The grid tag holds the face icon id; getViewIndex turns it into the emotion-list
            // position that handleFaceClick uses to fetch the StaticEmotion.
            handleFaceClick(this.etContent, adapter, position, getViewIndex((Integer) parent.getTag()));
        } else {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    protected void handleFaceClick(EditText edit, FaceAdapter adapter, int position, int index) {

        // The last cell is backspace: a KEYCODE_DEL key-down is dispatched to the EditText.
        if (position == adapter.getCount() - 1) {
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            if (extendLimit(edit, 256)) {

            } else {

                // The cast holds because only FaceAdapter grids reach here, and those are built
                // only for type 0 entries.
                StaticEmotion em = (StaticEmotion) EmotionManager.getGiflist().get(index);

                // getItem is startId + position, so idx equals the cell position. For example,
                // start 5000 and position 3 give 5003 - 5000 = 3, the fourth key.
                int idx = adapter.getItem(position) - em.getStartId();

                int cursorIdx = edit.getSelectionStart();

                // The first entry of getEmotionKeyIds names the string array of text keys, indexed
                // by the same idx.
                String[] emojiArray = context.getResources().getStringArray((Integer) em.getEmotionKeyIds().get(0));

                // getSelectionStart is -1 when the field has no selection, so the key is appended
                // at the end.
                if (cursorIdx == -1) {
                    edit.append(emojiArray[idx]);
                } else {
                    edit.getEditableText().insert(cursorIdx, emojiArray[idx]);
                }

                // The whole text is rebuilt as rich text with images sized textSize + 2. That
                // replaces the content, so the cursor is then put at the end rather than after the
                // inserted key.
                edit.setText(EmotionUtil.createRichText(edit.getText().toString(), context, (int) edit.getTextSize() + 2));
                edit.setSelection(edit.getText().length());
            }
        }
    }


    protected boolean extendLimit(EditText edit, int length) {
        // Reserves 6 characters for one key. With a limit of 256, a 250-character text still
        // accepts a face (256 is not > 256), but a 251-character text does not.
        return (edit.getText().toString().length() + 6 > length);
    }

    public void release() {
        // container is null afterwards, so showFace, hideFace and isShow must not be called again.
        etContent = null;
        container = null;
        faceGrids.clear();
    }


    private void onSelectItemChange(int newIndex) {
        // Avoids getChildAt when no emotion set produced an icon.
        if (mFaceChoose.getChildCount() == 0) return;
        for (int i = 0; i < mFaceChoose.getChildCount(); i++) {
            // Clears every highlight before marking the selected icon; newIndex must be below the
            // child count.
            mFaceChoose.getChildAt(i).setBackgroundColor(0);
        }
        mFaceChoose.getChildAt(newIndex).setBackgroundResource(R.color.line_space);
    }


    /**
     * Linear search of the emotion list by face icon id; an unknown id yields 0, the first page.
     */
    int getViewIndex(int faceResId){
        List<IEmotion> list = EmotionManager.getGiflist();
        for (int i=0;i<list.size();i++){
            if (list.get(i).getFaceIconId() == faceResId){
                return i;
            }
        }
        return 0;
    }

    /**
     * Grid of count cells whose items are consecutive integers from baseIdx, used directly as
     * drawable ids.
     */
    protected class FaceAdapter extends BaseAdapter {

        int count = 0;
        int baseIdx = 0;

        public FaceAdapter(int count, int baseIdx) {
            super();
            this.count = count;
            this.baseIdx = baseIdx;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Integer getItem(int position) {
            return baseIdx + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int getItemWidth() {
            return width / 7;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView holder = null;
            if (convertView == null) {
                // Inflates only when no recycled view is given; the ImageView is stored as the tag
                // so recycled views skip findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.face_normal_item_layout, parent, false);

                convertView.setLayoutParams(new AbsListView.LayoutParams(getItemWidth(), getItemWidth()));
                convertView.setBackgroundResource(R.drawable.transparent_gray_drawable);

                holder = (ImageView) convertView.findViewById(R.id.img_face);

                convertView.setTag(holder);
            } else {
                holder = (ImageView) convertView.getTag();
            }

            if (position == count - 1) {
                holder.setImageResource(R.drawable.emotion043);
            } else {
                holder.setImageResource(getItem(position));
            }

            return convertView;
        }
    }

    /**
     * Pager over a fixed list of prebuilt views. instantiateItem attaches the view and returns it
     * as the key, isViewFromObject compares by identity, and destroyItem detaches it so it can be
     * attached again.
     */
    public class PageAdapter extends PagerAdapter {

        private List<View> views;

        public PageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) view);
            pViewPager.removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            ViewPager pViewPager = ((ViewPager) view);
            pViewPager.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }
    }

    /**
     * vId must be set before the grid draws, since updateView appends it to each key to name the
     * drawable.
     */
    public class GifFaceAdapter extends SimpleAdapter {

        int vId;

        public GifFaceAdapter(Context context) {
            super(context);
        }

        public int getvId() {
            return vId;
        }

        public void setvId(int vId) {
            this.vId = vId;
        }

        @Override
        protected int getViewStyle() {
            return R.layout.face_item_layout;
        }

        @Override
        protected void updateView(SimpleAdapter.ISimpleViewHolder h, int location) {
            ViewHolder holder = (ViewHolder) h;
            String entry = (String) this.getItem(location);
            // For example, key "smile" with vId 2 looks up the drawable named "smile_2".
            holder.head.setImageResource(YResource.getDrawableId(entry + "_" + vId));
        }

        @Override
        protected SimpleAdapter.ISimpleViewHolder getViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.head = (ImageView) view.findViewById(R.id.img_face);
            return holder;
        }

        class ViewHolder implements SimpleAdapter.ISimpleViewHolder {
            ImageView head;
        }
    }

    /**
     * Field initialisers run before the constructor body, so this listener exists when
     * initFaceGrid calls addChooser. A tap scrolls with animation to the tagged page, and
     * onPageSelected then moves the highlight.
     */
    private View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            facePager.setCurrentItem(getViewIndex((Integer) v.getTag()), true);

        }
    };

}
