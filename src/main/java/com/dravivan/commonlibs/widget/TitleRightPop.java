/*
 * Shows a drop-down menu of up to six rows in a PopupWindow, filled from the parallel arrays of
 * labels, icon resources and click listeners given to the constructor. The constructor inflates
 * the layout and binds every row once, and the number of labels decides how many rows stay
 * visible. show dims the activity window to 0.9 alpha and anchors the popup below a view. hide, a
 * row click and the popup's own dismissal all run the dismiss listener, which restores alpha 1.0.
 * A row click closes the popup first and then forwards the click to the listener with the same
 * index as the row.
 */
package com.dravivan.commonlibs.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

public class TitleRightPop implements View.OnClickListener {

    private PopupWindow popupWindow;
    /**
     * Indexed by row: entry i of each array belongs to row i. The icon array needs at least as
     * many entries as the labels array, and listener i is called when row i is clicked.
     */
    private View.OnClickListener[] onClickListeners;
    private String[] itemStrings;
    private int[] iconRes;
    private Activity mActivity;
    /**
     * Closes the popup and restores full window opacity. hide and onClick call it directly, and
     * the popup calls it itself when it closes.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            popupWindow.dismiss();
            setBackgroundAlpha(1.0f);
        }
    };

    public TitleRightPop(Activity activity, String[] strings, int[] res, View.OnClickListener[] listeners) {
        mActivity = activity;
        itemStrings = strings;
        iconRes = res;
        onClickListeners = listeners;
        initTopPopup();
    }

    private void initTopPopup() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_layout, null);
        // The fourth argument makes the popup focusable, so it takes input focus while shown. Both
        // sizes wrap the content.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // A colour of 0 gives a fully transparent drawable, so only the inflated content is drawn.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置动画
        popupWindow.setOnDismissListener(onDismissListener);
        popupWindow.setAnimationStyle(R.style.top_popup_style);
        // 设置各个菜单项的点击监听器
        View item0_layout = contentView.findViewById(R.id.item0_layout);
        item0_layout.setOnClickListener(this);
        View item1_layout = contentView.findViewById(R.id.item1_layout);
        item1_layout.setOnClickListener(this);
        View item2_layout = contentView.findViewById(R.id.item2_layout);
        item2_layout.setOnClickListener(this);
        View item3_layout = contentView.findViewById(R.id.item3_layout);
        item3_layout.setOnClickListener(this);
        View item4_layout = contentView.findViewById(R.id.item4_layout);
        item4_layout.setOnClickListener(this);
        View item5_layout = contentView.findViewById(R.id.item5_layout);
        item5_layout.setOnClickListener(this);

        TextView tv0 = (TextView) contentView.findViewById(R.id.tv_item0);
        TextView tv1 = (TextView) contentView.findViewById(R.id.tv_item1);
        TextView tv2 = (TextView) contentView.findViewById(R.id.tv_item2);
        TextView tv3 = (TextView) contentView.findViewById(R.id.tv_item3);
        TextView tv4 = (TextView) contentView.findViewById(R.id.tv_item4);
        TextView tv5 = (TextView) contentView.findViewById(R.id.tv_item5);
        ImageView iv0 = (ImageView) contentView.findViewById(R.id.iv_item0);
        ImageView iv1 = (ImageView) contentView.findViewById(R.id.iv_item1);
        ImageView iv2 = (ImageView) contentView.findViewById(R.id.iv_item2);
        ImageView iv3 = (ImageView) contentView.findViewById(R.id.iv_item3);
        ImageView iv4 = (ImageView) contentView.findViewById(R.id.iv_item4);
        ImageView iv5 = (ImageView) contentView.findViewById(R.id.iv_item5);

        // With n labels, the case for n fills rows 0 to n-1 and hides rows n to 5. For example, 3
        // labels fill tv0 to tv2 and iv0 to iv2 and hide rows 3, 4 and 5. Any other length,
        // including 0 or more than 6, reaches default and leaves all six rows as inflated.
        switch (itemStrings.length) {
            case 1:
                tv0.setText(itemStrings[0]);
                iv0.setImageResource(iconRes[0]);
                item1_layout.setVisibility(View.GONE);
                item2_layout.setVisibility(View.GONE);
                item3_layout.setVisibility(View.GONE);
                item4_layout.setVisibility(View.GONE);
                item5_layout.setVisibility(View.GONE);
                break;
            case 2:
                tv0.setText(itemStrings[0]);
                tv1.setText(itemStrings[1]);
                iv0.setImageResource(iconRes[0]);
                iv1.setImageResource(iconRes[1]);
                item2_layout.setVisibility(View.GONE);
                item3_layout.setVisibility(View.GONE);
                item4_layout.setVisibility(View.GONE);
                item5_layout.setVisibility(View.GONE);
                break;
            case 3:
                tv0.setText(itemStrings[0]);
                tv1.setText(itemStrings[1]);
                tv2.setText(itemStrings[2]);
                iv0.setImageResource(iconRes[0]);
                iv1.setImageResource(iconRes[1]);
                iv2.setImageResource(iconRes[2]);
                item3_layout.setVisibility(View.GONE);
                item4_layout.setVisibility(View.GONE);
                item5_layout.setVisibility(View.GONE);
                break;
            case 4:
                tv0.setText(itemStrings[0]);
                tv1.setText(itemStrings[1]);
                tv2.setText(itemStrings[2]);
                tv3.setText(itemStrings[3]);
                iv0.setImageResource(iconRes[0]);
                iv1.setImageResource(iconRes[1]);
                iv2.setImageResource(iconRes[2]);
                iv3.setImageResource(iconRes[3]);
                item4_layout.setVisibility(View.GONE);
                item5_layout.setVisibility(View.GONE);
                break;
            case 5:
                tv0.setText(itemStrings[0]);
                tv1.setText(itemStrings[1]);
                tv2.setText(itemStrings[2]);
                tv3.setText(itemStrings[3]);
                tv4.setText(itemStrings[4]);
                iv0.setImageResource(iconRes[0]);
                iv1.setImageResource(iconRes[1]);
                iv2.setImageResource(iconRes[2]);
                iv3.setImageResource(iconRes[3]);
                iv4.setImageResource(iconRes[4]);
                item5_layout.setVisibility(View.GONE);
                break;
            case 6:
                tv0.setText(itemStrings[0]);
                tv1.setText(itemStrings[1]);
                tv2.setText(itemStrings[2]);
                tv3.setText(itemStrings[3]);
                tv4.setText(itemStrings[4]);
                tv5.setText(itemStrings[5]);
                iv0.setImageResource(iconRes[0]);
                iv1.setImageResource(iconRes[1]);
                iv2.setImageResource(iconRes[2]);
                iv3.setImageResource(iconRes[3]);
                iv4.setImageResource(iconRes[4]);
                iv5.setImageResource(iconRes[5]);
                break;
            default:
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Only changing the field does not affect the window; setAttributes applies the params
        // back to it.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public void show(View view) {
        // The window is dimmed before the popup appears. Offsets of 0, 0 place the popup directly
        // under the anchor's bottom-left corner.
        setBackgroundAlpha(0.9f);
        popupWindow.showAsDropDown(view, 0, 0);
    }

    public void hide() {
        // Goes through the same listener as every other close, so the window alpha is restored.
        onDismissListener.onDismiss();
    }

    @Override
    public void onClick(View v) {
        // Closes the popup and restores alpha before the item's listener runs. The row id then
        // picks the listener: item0_layout calls index 0, up to item5_layout calling index 5.
        onDismissListener.onDismiss();
        if (v.getId() == R.id.item0_layout) {
            onClickListeners[0].onClick(v);
        } else if (v.getId() == R.id.item1_layout) {
            onClickListeners[1].onClick(v);
        } else if (v.getId() == R.id.item2_layout) {
            onClickListeners[2].onClick(v);
        } else if (v.getId() == R.id.item3_layout) {
            onClickListeners[3].onClick(v);
        } else if (v.getId() == R.id.item4_layout) {
            onClickListeners[4].onClick(v);
        } else if (v.getId() == R.id.item5_layout) {
            onClickListeners[5].onClick(v);
        }
    }
}
