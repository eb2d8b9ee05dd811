/*
 * Wraps an already inflated title bar view, looking up its child views once by id and then
 * offering setters for their text, images, colours, visibility and click listeners. Each side has
 * an icon layout and a text layout, and setting a side's text or icon shows that layout and hides
 * the other one. Visibility and click listeners go on the enclosing event layouts rather than on
 * the inner image and text views. The full-screen spacer and the root background are looked up
 * when their methods are called instead of in construction.
 */
package com.dravivan.commonlibs.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;

public class TitleModule {
    private View titleContainer;
    /**
     * Filled once by initViews; every method except setTitleBackground uses its view without a
     * null check, so the wrapped layout must contain each id that is used.
     */
    private View leftIconLayoutView, leftTxtLayoutView, rightIconLayoutView, rightTxtLayoutView, diver, tipView;
    private ImageView leftIconView, rightIconView;
    private TextView leftTxtView, rightTxtView, titleView;

    /**
     * Passes true as the second argument.
     */
    public TitleModule(View v) {
        this(v, true);
    }

    public TitleModule(View v, boolean isShowDiver) {
        // The container must already hold the title bar layout, because every child lookup runs
        // right away in initViews.
        titleContainer = v;
        initViews();
    }

    /**
     * The casts run at construction, so a layout whose ids point at views of another type throws a
     * ClassCastException here.
     */
    private void initViews() {
        leftIconView = (ImageView) titleContainer.findViewById(R.id.img_left);
        leftTxtView = (TextView) titleContainer.findViewById(R.id.txt_left);
        leftIconLayoutView = titleContainer.findViewById(R.id.left_img_event_layout);
        leftTxtLayoutView = titleContainer.findViewById(R.id.left_txt_event_layout);
        tipView = titleContainer.findViewById(R.id.img_tip);
        rightIconView = (ImageView) titleContainer.findViewById(R.id.img_right);
        rightTxtView = (TextView) titleContainer.findViewById(R.id.txt_right);
        rightIconLayoutView = titleContainer.findViewById(R.id.right_img_event_layout);
        rightTxtLayoutView = titleContainer.findViewById(R.id.right_txt_event_layout);
        titleView = (TextView) titleContainer.findViewById(R.id.txt_title);

        diver = titleContainer.findViewById(R.id.diver);
    }

    /**
     * 初始化按钮，可控制和显示按钮
     */
    public void initActionMode(boolean isShowLeftIcon, boolean isShowLeftTxt, boolean isShowTitle,
                               boolean isShowRightTxt, boolean isShowRightIcon) {
        if (isShowLeftIcon) {
            leftIconLayoutView.setVisibility(View.VISIBLE);
        } else {
            leftIconLayoutView.setVisibility(View.GONE);
        }
        if (isShowLeftTxt) {
            leftTxtLayoutView.setVisibility(View.VISIBLE);
        } else {
            leftTxtLayoutView.setVisibility(View.GONE);
        }
        if (isShowTitle) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (isShowRightIcon) {
            rightIconLayoutView.setVisibility(View.VISIBLE);
        } else {
            rightIconLayoutView.setVisibility(View.GONE);
        }
        if (isShowRightTxt) {
            rightTxtLayoutView.setVisibility(View.VISIBLE);
        } else {
            rightTxtLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置ACTION左面按钮标题
     */
    public void setActionLeftText(String label) {
        leftTxtView.setText(label);
        // Left text and left icon are exclusive here: showing the text layout hides the icon
        // layout.
        showActionLeftText(true);
        showActionLeftIcon(false);
    }

    /**
     * 设置ACTION左面按钮图标
     */
    public void setActionLeftIcon(int res) {
        // The reverse of setActionLeftText: the icon layout is shown and the text layout hidden.
        leftIconView.setImageResource(res);
        showActionLeftIcon(true);
        showActionLeftText(false);
    }

    /**
     * 显示或不显示ACTION左面文字按钮
     */
    public void showActionLeftText(boolean isShow) {
        leftTxtLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示或不显示ACTION左面图标按钮
     */
    public void showActionLeftIcon(boolean isShow) {
        leftIconLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置ACTION标题
     */
    public void setActionTitle(String title) {
        titleView.setText(title);
        // Forces the title visible even if initActionMode hid it earlier.
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题颜色
     */
    public void setActionTitleColor(int color) {
        titleView.setTextColor(color);
        // A colour change also makes the title visible again.
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置ACTION右面按钮标题
     */
    public TextView setActionRightText(String label) {
        rightTxtView.setText(label);
        showActionRightText(true);
        showActionRightIcon(false);
        // Returns the right text view so the caller can style it further.
        return rightTxtView;
    }

    /**
     * 设置ACTION右面按钮图标
     */
    public void setActionRightIcon(int res) {
        rightIconView.setImageResource(res);
        showActionRightIcon(true);
        showActionRightText(false);
    }

    /**
     * 显示或不显示ACTION右面文字按钮
     */
    public void showActionRightText(boolean isShow) {
        rightTxtLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示或不显示ACTION右面图标按钮
     */
    public void showActionRightIcon(boolean isShow) {
        rightIconLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置ACTION左面事件
     */
    public void setLeftEvent(View.OnClickListener event) {
        // One listener serves both left layouts; it receives whichever layout was clicked, so it
        // can tell them apart by id.
        leftIconLayoutView.setOnClickListener(event);
        leftTxtLayoutView.setOnClickListener(event);
    }

    /**
     * 设置ACTION右面事件
     */
    public void setRightEvent(View.OnClickListener event) {
        rightIconLayoutView.setOnClickListener(event);
        rightTxtLayoutView.setOnClickListener(event);
    }

    /**
     * 设置ACTION左右按钮及标题事件
     */
    public void setEvent(View.OnClickListener event) {
        setLeftEvent(event);
        setRightEvent(event);
        // After this, one listener gets clicks from five views: four event layouts plus the title.
        titleView.setOnClickListener(event);
    }

    /**
     * 是否显示左面TIP
     */
    public void showLeftTip(boolean isShow) {
        tipView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 全屏时显示标题栏顶部留白
     */
    public void setFullScreen(boolean isFullScreen) {
        // Looked up on each call rather than cached in initViews, and used without a null check.
        View v = ResourceUtil.findViewById(titleContainer, R.id.title_fullschool_margin);
        if (isFullScreen) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 设置titlebar的背景色
     */
    public void setTitleBackground(int color) {
        View v = ResourceUtil.findViewById(titleContainer, R.id.title_root);
        // Only this lookup is null-checked, so a layout without the root id makes this call do
        // nothing.
        if (v != null) {
            v.setBackgroundColor(color);
        }
    }

    /**
     * 获取titleview
     */
    public View getTitle() {
        // Returns the title TextView typed as a plain View.
        return this.titleView;
    }
}
