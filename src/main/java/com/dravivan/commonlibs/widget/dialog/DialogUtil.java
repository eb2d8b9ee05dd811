/*
 * Builds, shows and wires the app's Android dialogs: bottom-sheet and pop-up menus, one-, two- and
 * three-button prompts, text and password input boxes, payment, share, image and progress dialogs.
 * Each public show method checks its inputs, calls a private initialize builder that inflates a
 * layout into a styled Dialog and sizes its window, and then passes the result to the guarded show
 * helper. Callers describe a dialog through a DialogParams object. The builders write the created
 * Dialog back into that object, so its dismiss method can close the dialog from inside click
 * handlers. Payment dialogs share the static payType field, and progress dialogs keep their views
 * in instance fields, so they need an instance rather than static calls.
 */
package com.dravivan.commonlibs.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;

/**
 * @brief 对话框
 */
public class DialogUtil {
    /**
     * Static payment choice shared by the reward and pay-lesson dialogs. Each of those builders
     * resets it to -1, meaning nothing chosen yet, and the payment rows set it to 2, 1 or 3.
     * Because it is static, opening a second payment dialog resets the choice made in the first.
     */
    public static int payType = -1;
    private View iv_complete;
    /**
     * Progress dialog state for one DialogUtil instance. showProgressDialog fills these fields and
     * progressComplete reads them, so both calls must go to the same object.
     */
    Dialog progressDialog;
    private View progressbar;
    private TextView show_text;

    /**
     * @param context
     * @param listener
     * @param needDismiss
     * @param items
     * @return
     * @brief 显示菜单对话框
     */
    public static Dialog showMenuDialog(Context context, View.OnClickListener listener, boolean needDismiss, String... items) {

        // Packs the listener and the item labels into a menu-style DialogParams; the title and
        // message stay null because the menu layout does not use them.
        DialogParams params = new DialogUtil.DialogParams(listener, items);

        return showMenuDialog(context, params, needDismiss);
    }

    /**
     * @param context
     * @param listener
     * @param items
     * @return
     * @brief 显示菜单对话框
     */
    public static Dialog showMenuDialog(Context context, View.OnClickListener listener, String... items) {

        // With needDismiss false, a tap on a menu item only runs the listener and the menu stays
        // open until cancel, an outside touch or the listener closes it.
        return showMenuDialog(context, listener, false, items);
    }

    /**
     * Kept as an entry point that takes a prepared DialogParams, which lets callers also attach a
     * dismiss listener; it just forwards to the bottom-sheet menu.
     */
    public static Dialog showMenuDialog(Context context, DialogUtil.DialogParams params, boolean needDismiss) {

        return showYMenuDialog(context, params, needDismiss);
    }


    /**
     * @param context
     * @param params
     * @return
     * @brief 添加群组成员
     **/
    public static Dialog initializeAddGroupDialog(Context context, DialogParams params) {
        // Uses the narrower "Version" window sizing. The builder never assigns params.dialog, so
        // params.dismiss() in the handlers closes only a dialog that an earlier builder stored in
        // the same params, and it does nothing when there is none.
        final Dialog dialog = initializeDialogVersion(context, R.layout.show_add_group_layout);
        final String title = params.title;

        TextView tvCancle = (TextView) dialog.findViewById(R.id.tvCancle);
        TextView tvAddGroup = (TextView) dialog.findViewById(R.id.tvAddGroup);

        // Cancel and add run the same handler, so the caller's listener tells them apart by
        // v.getId(), either tvCancle or tvAddGroup. The dialog is closed before the listener runs.
        tvCancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                params.dismiss();

                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        });

        tvAddGroup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                params.dismiss();
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        });

        return dialog;
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 信息提示对话框
     **/

    public static Dialog initializeInfoDialog(Context context, DialogParams params) {
        // One-button notice: the tv_know button closes the dialog and then forwards the click to
        // params.clickListener. Like the add-group builder, it does not store the dialog in
        // params.
        final Dialog dialog = initializeDialogVersion(context, R.layout.show_info_layout);
        final String title = params.title;

        TextView tv_know = (TextView) dialog.findViewById(R.id.tv_know);

        tv_know.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                params.dismiss();

                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        });

        return dialog;
    }

    /**
     * @param context
     * @param params
     * @param needDismiss
     * @return
     * @brief 显示Y菜单对话框
     */
    public static Dialog showYMenuDialog(Context context, DialogParams params, boolean needDismiss) {
        // Bottom-sheet menu with up to six item buttons and a cancel button. The layout comes
        // inflated from ydialog_layout with divider views between items.
        View view = View.inflate(context, R.layout.ydialog_layout, null);
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.menu_dialog_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full screen height pushes the window as far down as the system allows,
        // so the sheet sits against the bottom edge. onWindowAttributesChanged then applies the
        // width, height and offset.
        wl.y = context.getResources().getDisplayMetrics().heightPixels;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown here, before its buttons are looked up and wired; the final
        // show(dialog) call then goes through the exception-guarded helper.
        dialog.show();

        Button item1 = (Button) dialog.findViewById(R.id.item1);
        Button item2 = (Button) dialog.findViewById(R.id.item2);
        Button item3 = (Button) dialog.findViewById(R.id.item3);
        Button item4 = (Button) dialog.findViewById(R.id.item4);
        Button item5 = (Button) dialog.findViewById(R.id.item5);
        Button item6 = (Button) dialog.findViewById(R.id.item6);
        Button item_cancel = (Button) dialog.findViewById(R.id.item_cancel);

        View diver1 = dialog.findViewById(R.id.divider1);
        View diver2 = dialog.findViewById(R.id.divider2);
        View diver3 = dialog.findViewById(R.id.divider3);
        View diver4 = dialog.findViewById(R.id.divider4);
        View diver5 = dialog.findViewById(R.id.divider5);

        // With null params, or null menus inside them, no text is set and no buttons are hidden.
        // The sheet then appears with the layout's own defaults.
        if (params != null) {
            String[] items = params.menus;
            if (items != null) {

                int menuCount = items.length;

                // A lone item takes the single-item background with rounded top and bottom. With
                // two or more items, item1 keeps the layout's background and only the last item
                // gets the bottom selector in the loop below.
                if (menuCount == 1) {
                    item1.setBackgroundResource(R.drawable.dialog_top_single_selector);
                }

                // Maps item i to button i+1 and ignores any labels past the sixth. Example: three
                // labels fill item1 to item3, and item3, the last one, gets
                // dialog_bottom_selector.
                for (int i = 0; i < menuCount; i++) {
                    if (i == 0) {
                        item1.setText(items[i]);
                    } else if (i == 1) {
                        item2.setText(items[i]);
                        if (i == menuCount - 1) {
                            item2.setBackgroundResource(R.drawable.dialog_bottom_selector);
                        }
                    } else if (i == 2) {
                        item3.setText(items[i]);
                        if (i == menuCount - 1) {
                            item3.setBackgroundResource(R.drawable.dialog_bottom_selector);
                        }
                    } else if (i == 3) {
                        item4.setText(items[i]);
                        if (i == menuCount - 1) {
                            item4.setBackgroundResource(R.drawable.dialog_bottom_selector);
                        }
                    } else if (i == 4) {
                        item5.setText(items[i]);
                        if (i == menuCount - 1) {
                            item5.setBackgroundResource(R.drawable.dialog_bottom_selector);
                        }
                    } else if (i == 5) {
                        item6.setText(items[i]);
                        if (i == menuCount - 1) {
                            item6.setBackgroundResource(R.drawable.dialog_bottom_selector);
                        }
                    }
                }

                // Hides the buttons and dividers past the item count. For three items, item4 to
                // item6 and divider3 to divider5 go, which leaves divider1 and divider2 between
                // the three visible buttons. A count of zero, or more than five, matches no branch
                // and hides nothing.
                if (menuCount == 1) {
                    item2.setVisibility(View.GONE);
                    item3.setVisibility(View.GONE);
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver1.setVisibility(View.GONE);
                    diver2.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);

                } else if (menuCount == 2) {
                    item3.setVisibility(View.GONE);
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver2.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);

                } else if (menuCount == 3) {
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (menuCount == 4) {
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (menuCount == 5) {
                    item6.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                }

            }

            // One shared listener for all six items, so the caller's clickListener identifies the
            // tapped entry by v.getId() (item1 to item6). params.dismiss() works here because
            // params.dialog is assigned below, before any click can happen.
            final View.OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (needDismiss) {
                        params.dismiss();
                    }
                    if (params.clickListener != null) {
                        params.clickListener.onClick(v);
                    }
                }
            };

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }

            // Stores the dialog so params.dismiss() and params.getContent() act on this menu.
            params.dialog = dialog;

            item1.setOnClickListener(listener);
            item2.setOnClickListener(listener);
            item3.setOnClickListener(listener);
            item4.setOnClickListener(listener);
            item5.setOnClickListener(listener);
            item6.setOnClickListener(listener);
            // Cancel only closes the sheet; it never reaches params.clickListener.
            item_cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    params.dismiss();
                }
            });
        }

        return show(dialog);
    }


    /**
     * @param context
     * @param params
     * @return
     * @brief 显示两个按钮让用户进行选择的dialog
     */
    public static Dialog showTwoSeclectDialog(Context context, DialogParams params) {

        // Null context or params returns null and creates no dialog.
        if (context != null && params != null) {
            return show(initializeJoinOrCreateClassDialog(context, params));
        } else {
            return null;
        }
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 初始化加入班级或者创建班级的dialog View
     */
    private static Dialog initializeJoinOrCreateClassDialog(Context context, DialogParams params) {

        // Two-option dialog built on the wider 30dip-margin window, with two clickable
        // LinearLayout rows.
        final Dialog dialog = initializeDialog(context, R.layout.dialog_two_button_select);

        final LinearLayout llStomerService = (LinearLayout) dialog.findViewById(R.id.llStomerService);
        final LinearLayout llPlayNumber = (LinearLayout) dialog.findViewById(R.id.llPlayNumber);


        if (params != null) {

            // The caller's listener is attached directly here, but the setOnClickListener calls
            // further down replace it with the wrapper that dismisses first and then forwards the
            // click.
            llStomerService.setOnClickListener(params.clickListener);
            llPlayNumber.setOnClickListener(params.clickListener);

            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        // Shared wrapper for both rows: it closes the dialog, then passes the clicked row
        // (llStomerService or llPlayNumber) to the caller's listener, which tells them apart by
        // id.
        View.OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                params.dismiss();
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };


        llStomerService.setOnClickListener(listener);
        llPlayNumber.setOnClickListener(listener);


        return dialog;
    }

    /**
     * @param context
     * @param params
     * @param x      x轴
     * @param y      y轴
     * @return
     * @brief 显示气泡菜单对话框
     */
    public static Dialog showPopMenu(Context context, DialogParams params, boolean needDismiss, int x, int y) {
        // Pop-up menu placed at a caller-supplied offset. It fills up to six TextView items like
        // the bottom sheet, but applies no top or bottom backgrounds.
        View view = View.inflate(context, R.layout.popmenu_layout, null);
        final Dialog dialog = new Dialog(context, R.style.popmenu_style);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // With TOP gravity, wl.y is measured down from the top of the screen and wl.x from the
        // horizontal centre, so callers pass offsets relative to those points, not absolute
        // coordinates.
        window.setGravity(Gravity.TOP);// 设置显示在顶部
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView item1 = (TextView) dialog.findViewById(R.id.item1);
        TextView item2 = (TextView) dialog.findViewById(R.id.item2);
        TextView item3 = (TextView) dialog.findViewById(R.id.item3);
        TextView item4 = (TextView) dialog.findViewById(R.id.item4);
        TextView item5 = (TextView) dialog.findViewById(R.id.item5);
        TextView item6 = (TextView) dialog.findViewById(R.id.item6);
        // The cancel button is looked up but no handler is attached to it here.
        Button button = (Button) dialog.findViewById(R.id.item_cancel);

        View diver1 = dialog.findViewById(R.id.divider1);
        View diver2 = dialog.findViewById(R.id.divider2);
        View diver3 = dialog.findViewById(R.id.divider3);
        View diver4 = dialog.findViewById(R.id.divider4);
        View diver5 = dialog.findViewById(R.id.divider5);

        if (params != null) {
            String[] items = params.menus;
            if (items != null) {

                int menuCount = items.length;

                // Labels past the sixth are ignored, as in the bottom-sheet version.
                for (int i = 0; i < menuCount; i++) {
                    if (i == 0) {
                        item1.setText(items[i]);
                    } else if (i == 1) {
                        item2.setText(items[i]);
                    } else if (i == 2) {
                        item3.setText(items[i]);
                    } else if (i == 3) {
                        item4.setText(items[i]);
                    } else if (i == 4) {
                        item5.setText(items[i]);
                    } else if (i == 5) {
                        item6.setText(items[i]);
                    }
                }

                // Same hiding table as the bottom sheet: n items keep item1 to item n and the n-1
                // dividers between them.
                if (menuCount == 1) {
                    item2.setVisibility(View.GONE);
                    item3.setVisibility(View.GONE);
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver1.setVisibility(View.GONE);
                    diver2.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);

                } else if (menuCount == 2) {
                    item3.setVisibility(View.GONE);
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver2.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);

                } else if (menuCount == 3) {
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (menuCount == 4) {
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (menuCount == 5) {
                    item6.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                }

            }

            // needDismiss controls whether an item tap closes the pop-up before the caller's
            // listener runs.
            final View.OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (needDismiss) {
                        params.dismiss();
                    }
                    if (params.clickListener != null) {
                        params.clickListener.onClick(v);
                    }
                }
            };

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }

            params.dialog = dialog;

            item1.setOnClickListener(listener);
            item2.setOnClickListener(listener);
            item3.setOnClickListener(listener);
            item4.setOnClickListener(listener);
            item5.setOnClickListener(listener);
            item6.setOnClickListener(listener);
        }

        return show(dialog);
    }

    /**
     * Default builder: normal_dialog style and a window 60dip narrower than the screen.
     */
    private static Dialog initializeDialog(Context context, int view_resID) {
        return initializeDialog(context, view_resID, R.style.normal_dialog);
    }

    /**
     * Narrower variant: 100dip narrower than the screen.
     */
    private static Dialog initializeDialogVersion(Context context, int view_resID) {
        return initializeDialogVersion(context, view_resID, R.style.normal_dialog);
    }

    /**
     * Full-width variant.
     */
    private static Dialog initializeWordDialog(Context context, int view_resID) {
        return initializeWordDialog(context, view_resID, R.style.normal_dialog);
    }


    /**
     * Width is the screen width minus 60dip in pixels, which leaves 30dip on each side. Example:
     * at widthPixels 1080 and density 3, padding is 180 and the window is 900px wide. Height wraps
     * the content.
     */
    private static Dialog initializeDialog(Context context, int view_resID, int styleID) {
        Dialog dialog = new Dialog(context, styleID);
        dialog.setContentView(view_resID);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float density = context.getResources().getDisplayMetrics().density;
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        // 左右间隔30dip
        float padding = density * 60;

        // Math.round turns the float padding result into whole pixels for the window width.
        params.width = Math.round(screenW - padding);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Same as initializeDialog but with 100dip of total margin. Example: at 1080px and density 3
     * the width is 1080 - 300 = 780px.
     */
    private static Dialog initializeDialogVersion(Context context, int view_resID, int styleID) {
        Dialog dialog = new Dialog(context, styleID);
        dialog.setContentView(view_resID);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float density = context.getResources().getDisplayMetrics().density;
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        // 左右间隔50dip
        float padding = density * 100;

        params.width = Math.round(screenW - padding);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Centres a window that wraps its content in both directions, so the layout's own size decides
     * the dialog size; the density and padding values computed here are not applied to the window.
     */
    private static Dialog initializeContentDialog(Context context, int view_resID, int styleID) {
        Dialog dialog = new Dialog(context, styleID);
        dialog.setContentView(view_resID);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float density = context.getResources().getDisplayMetrics().density;
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        // 左右间隔30dip
        float padding = density * 60;

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * @param context
     * @param view_resID
     * @param styleID
     * @return
     * @brief 整屏的dialog
     */
    private static Dialog initializeWordDialog(Context context, int view_resID, int styleID) {
        // The window spans the whole screen width and wraps its height; no side margin is
        // subtracted.
        Dialog dialog = new Dialog(context, styleID);
        dialog.setContentView(view_resID);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 初始化单个按钮的对话框
     */
    private static Dialog initializeOneButtonDialog(Context context, DialogParams params) {
        // The message TextView gets a scrolling movement method so long text can be scrolled
        // inside the fixed-width dialog instead of clipping.
        Dialog dialog = initializeDialog(context, R.layout.dialog_one_button_layout);

        TextView msg = (TextView) dialog.findViewById(R.id.dialog_content);
        msg.setMovementMethod(ScrollingMovementMethod.getInstance());

        Button button = (Button) dialog.findViewById(R.id.dialog_sure_btn);

        if (params != null) {

            msg.setText(params.messageText);

            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button closes the dialog before the caller's listener runs, so that listener
                // can open a new dialog without the old one still on screen.
                params.dismiss();
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        });

        return dialog;
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 检测版本更新
     **/
    private static Dialog initializeUpdateVersionDialog(Context context, DialogParams params) {
        // Update prompt on the narrower window. The confirm TextView closes the dialog and then
        // forwards to params.clickListener.
        final Dialog dialog = initializeDialogVersion(context, R.layout.dialog_update_version_layout);

        TextView msg = (TextView) dialog.findViewById(R.id.dialog_content);
        msg.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView buttonOne = (TextView) dialog.findViewById(R.id.dialog_sure_btn);
        TextView buttonTwo = (TextView) dialog.findViewById(R.id.tv_cancel);

        if (params != null) {

            msg.setText(params.messageText);

            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        buttonOne.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                params.dismiss();
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        });

        // The tv_cancel control closes the dialog directly and never calls params.clickListener,
        // so the caller hears about a cancel only through params.onDismissListener.
        buttonTwo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 学校
     **/

    private static Dialog initializeSchoolApplyDialog(Context context, DialogParams params) {
        // Sign-up confirmation. params.title is shown after a fixed prefix, and params.messageText
        // carries a number that is shown zero-padded.
        final Dialog dialog = initializeDialogVersion(context, R.layout.dialog_school_apply_layout);

        TextView dialog_sure_btn = (TextView) dialog.findViewById(R.id.dialog_sure_btn);
        TextView tv_name = (TextView) dialog.findViewById(R.id.tv_name);
        TextView tv_number = (TextView) dialog.findViewById(R.id.tv_number);


        if (params != null) {

            tv_name.setText("已成功报名" + params.title);

            String number = params.messageText;
            // messageText must parse as an int, or Integer.parseInt throws. Values below 10 get
            // two leading zeros and values below 100 get one, so "7" shows as 007, "42" as 042 and
            // "123" as 123. Empty or null text leaves tv_number unchanged.
            if (!TextUtils.isEmpty(number)) {
                int i = Integer.parseInt(number);
                if (i < 10) {
                    tv_number.setText("00" + i);
                } else if (i < 100) {
                    tv_number.setText("0" + i);
                } else {
                    tv_number.setText("" + i);
                }
            }


            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        dialog_sure_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                params.dismiss();
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        });

        return dialog;
    }

    /**
     * @param context
     * @param params
     * @param cancelAble
     * @return
     * @brief 初始化单个按钮的对话框
     */
    private static Dialog initializeOneButtonDialog(Context context, DialogParams params, boolean cancelAble) {
        // Same as the one-button builder, except that setCancelable(cancelAble) decides whether
        // Back can close the dialog. An outside touch still closes it unless the caller changes
        // that.
        Dialog dialog = initializeDialog(context, R.layout.dialog_one_button_layout);
        dialog.setCancelable(cancelAble);

        TextView msg = (TextView) dialog.findViewById(R.id.dialog_content);
        msg.setMovementMethod(ScrollingMovementMethod.getInstance());

        Button button = (Button) dialog.findViewById(R.id.dialog_sure_btn);

        if (params != null) {

            msg.setText(params.messageText);

            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                params.dismiss();
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        });

        return dialog;
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 初始化两个按钮的对话框
     */
    private static Dialog initializeTwoButtonDialog(Context context, DialogParams params) {
        // Two-button prompt. The title view is hidden when the title is null or empty, so a
        // message-only prompt does not show a blank header.
        Dialog dialog = initializeDialog(context, R.layout.dialog_two_button_layout);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView msg = (TextView) dialog.findViewById(R.id.dialog_content);

        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

        if (params != null) {
            title.setText(params.title);

            if (TextUtils.isEmpty(params.title)) {
                title.setVisibility(View.GONE);
            }

            msg.setText(params.messageText);

            // These direct bindings are replaced below by the wrapper that dismisses and forwards,
            // so the caller's listener receives clicks only through that wrapper.
            confirmButton.setOnClickListener(params.clickListener);
            cancelButton.setOnClickListener(params.clickListener);

            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        // Confirm and cancel share one wrapper; the caller's listener distinguishes them by
        // v.getId(), dialog_sure_btn or dialog_cancel_btn.
        View.OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                params.dismiss();
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };

        confirmButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

        return dialog;
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief dialog上面放文字
     */
    private static Dialog showContentDialog(Context context, DialogParams params) {
        // Button-less content dialog, centred and wrapping its layout. It closes only through an
        // outside touch, Back, a key listener or params.dismiss().
        Dialog dialog = initializeContentDialog(context, R.layout.dialog_show_content_layout,
                R.style.normal_dialog);

        if (params != null) {
            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }
        return dialog;
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 初始化三个按钮的对话框
     */
    private static Dialog initializethreeButtonDialog(Context context, DialogParams params) {
        // Three buttons share one wrapper that dismisses and then forwards the click. The caller
        // identifies dialog_btn1, dialog_btn2 or dialog_btn3 by id.
        Dialog dialog = initializeDialog(context, R.layout.dialog_three_button_layout);

        Button dialog_btn1 = (Button) dialog.findViewById(R.id.dialog_btn1);
        Button dialog_btn2 = (Button) dialog.findViewById(R.id.dialog_btn2);
        Button dialog_btn3 = (Button) dialog.findViewById(R.id.dialog_btn3);

        if (params != null) {

            dialog_btn1.setOnClickListener(params.clickListener);
            dialog_btn2.setOnClickListener(params.clickListener);
            dialog_btn3.setOnClickListener(params.clickListener);

            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        View.OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                params.dismiss();
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };

        dialog_btn1.setOnClickListener(listener);
        dialog_btn2.setOnClickListener(listener);
        dialog_btn3.setOnClickListener(listener);

        return dialog;
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 初始化授权对话框
     */
    private static Dialog initializeAuthDialog(Context context, DialogParams params) {
        // Dereferences params without a null check; the public entry point showAuthDialog returns
        // null before reaching here when params is null.
        Dialog dialog = initializeDialog(context, R.layout.authority_dialog_layout2);

        params.dialog = dialog;

        final EditText input_username = (EditText) dialog.findViewById(R.id.input_username);
        final EditText input_password = (EditText) dialog.findViewById(R.id.input_password);

        // 输入长度限制
        input_username.addTextChangedListener(new InputlenthLimit(context, input_username, 24));
        // Username input is capped at 24 characters and password input at 32 through the reverting
        // text watcher below.
        input_password.addTextChangedListener(new InputlenthLimit(context, input_password, 32));

        TextView title = (TextView) dialog.findViewById(R.id.title_string);
        title.setText(params.title);
        if (TextUtils.isEmpty(params.title)) {
            title.setVisibility(View.GONE);
        }

        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String username = input_username.getText().toString();
                String password = input_password.getText().toString();

                // The entered strings travel to the caller on the clicked view's tags, under
                // tag_username and tag_password, since View.OnClickListener has no other payload.
                v.setTag(R.id.tag_username, username);
                v.setTag(R.id.tag_password, password);

                // Both fields must be non-empty before the caller is notified. Here the listener
                // runs before the dialog is dismissed, the reverse of the other builders, so it
                // can still read the dialog's views.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    if (params.clickListener != null) {
                        params.clickListener.onClick(v);
                    }

                    params.dismiss();
                } else {
                    ToastUtils.showMessage(R.string.no_username_or_password);
                }
            }
        });
        // Cancel closes the dialog without calling the caller's listener.
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                params.dismiss();
            }
        });
        return dialog;
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 显示付费
     */
    public static Dialog showPayLessonDialogDialog(Context context, DialogParams params) {

        if (context != null && params != null) {
            return show(initializePayLessonDialog(context, params));
        } else {
            return null;
        }
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 显示打赏
     */
    public static Dialog showRewardDialogDialog(Context context, DialogParams params) {

        if (context != null && params != null) {
            return show(initializeRewardDialog(context, params));
        } else {
            return null;
        }
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 初始化打赏dialog view
     */
    public static Dialog initializeRewardDialog(final Context context, DialogParams params) {
        // Clears any earlier choice so that confirm rejects the tap until a payment row is picked
        // in this dialog.
        DialogUtil.payType = -1;
        final Dialog dialog = initializeLessonDialog(context, R.layout.dialog_reward_layout_new);
        dialog.setCanceledOnTouchOutside(true);
        final LinearLayout llWeChatPay = (LinearLayout) dialog.findViewById(R.id.llWeChatPay);
        final LinearLayout llAlipayPay = (LinearLayout) dialog.findViewById(R.id.llAlipayPay);
        final LinearLayout llUCoinPay = (LinearLayout) dialog.findViewById(R.id.llUCoinPay);
        final TextView tvTitle = (TextView) dialog
                .findViewById(R.id.tvTitle);
        // Tapping the close icon below dismisses without notifying the caller.
        tvTitle.setText(params.title);
        final RadioGroup radioGroup = (RadioGroup) dialog
                .findViewById(R.id.radioGroup);
        final TextView confirm = (TextView) dialog.findViewById(R.id.confirm);

        // Each payment row records its code in payType (2, 1 and 3 for the three rows, in the
        // order they are wired here) and highlights itself while resetting the other two
        // backgrounds.
        llWeChatPay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogUtil.payType = 2;
                llWeChatPay.setBackgroundResource(R.drawable.radio_select_item_bg);
                llAlipayPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
                llUCoinPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
            }
        });

        llAlipayPay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogUtil.payType = 1;
                llAlipayPay.setBackgroundResource(R.drawable.radio_select_item_bg);
                llWeChatPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
                llUCoinPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
            }
        });


        llUCoinPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.payType = 3;
                llUCoinPay.setBackgroundResource(R.drawable.radio_select_item_bg);
                llWeChatPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
                llAlipayPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
            }
        });

        dialog.findViewById(R.id.ivClose).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

        // Confirm does not dismiss the dialog; the caller's listener decides when to close it. The
        // tag passed along is a Pair of payType and the amount parsed from the checked
        // RadioButton's label, so those labels must be plain integers.
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DialogUtil.payType == -1) {
                    ToastUtils.showMessage("请选择支付方式...");
                } else {
                    RadioButton radioButton = (RadioButton) dialog
                            .findViewById(radioGroup.getCheckedRadioButtonId());
                    view.setTag(new Pair<>(DialogUtil.payType,
                            Integer.parseInt(radioButton.getText().toString())));
                    if (params.clickListener != null) {
                        params.clickListener.onClick(view);
                    }

                }
            }
        });

        return dialog;
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 初始化支付课程dialog view
     */
    public static Dialog initializePayLessonDialog(Context context,
                                                   DialogParams params) {
        // Resets the shared payType so that this dialog starts with no method selected.
        DialogUtil.payType = -1;
        final Dialog dialog = initializeLessonDialog(context, R.layout.dialog_pay_lesson_layout_new);
        dialog.setCanceledOnTouchOutside(true);
        String title = params.title;
        String messageText = params.messageText;
        TextView tvMoney = (TextView) dialog.findViewById(R.id.tvMoney);
        LinearLayout llWeChatPay = (LinearLayout) dialog.findViewById(R.id.llWeChatPay);
        LinearLayout llAlipayPay = (LinearLayout) dialog.findViewById(R.id.llAlipayPay);
        LinearLayout llUCoinPay = (LinearLayout) dialog.findViewById(R.id.llUCoinPay);

        // params.title must be a number in the smallest currency unit, shown with two decimals.
        // Example: "1999" shows 19.99 and "5" shows 0.05. Non-numeric text makes Double.valueOf
        // throw.
        tvMoney.setText(String.format("%.2f", Double.valueOf(title) / 100));
        TextView confirm = (TextView) dialog.findViewById(R.id.confirm);

        llWeChatPay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogUtil.payType = 2;
                // 微信支付=2
                llWeChatPay.setBackgroundResource(R.drawable.radio_select_item_bg);
                llAlipayPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
                llUCoinPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
            }
        });
        llAlipayPay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogUtil.payType = 1;
                llAlipayPay.setBackgroundResource(R.drawable.radio_select_item_bg);
                llWeChatPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
                llUCoinPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
            }
        });
        llUCoinPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.payType = 3;
                llUCoinPay.setBackgroundResource(R.drawable.radio_select_item_bg);
                llWeChatPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
                llAlipayPay.setBackgroundResource(R.drawable.drawable_select_pay_bg);
            }
        });
        dialog.findViewById(R.id.ivClose).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

        //单独屏蔽balanceCoin
        if ("NOUCOINPAY".equals(messageText)) {
            llUCoinPay.setVisibility(View.GONE);
        }

        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DialogUtil.payType == -1) {
                    ToastUtils.showMessage("请选择支付方式...");
                } else {
                    YLog.d("MYID", "payType" + DialogUtil.payType);
                    // The clicked view's tag carries the chosen payType as an Integer. As with the
                    // reward dialog, confirm leaves dismissal to the caller.
                    view.setTag(DialogUtil.payType);
                    if (params.clickListener != null) {
                        params.clickListener.onClick(view);
                    }

                }
            }
        });

        return dialog;
    }

    /**
     * Bottom-anchored full-width window with the menu slide animation, shared by both payment
     * dialogs. The y offset of the full screen height pushes it to the bottom.
     */
    private static Dialog initializeLessonDialog(Context context, int view_resID) {
        Dialog dialog = new Dialog(context, R.style.normal_dialog);
        dialog.setContentView(view_resID);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.menu_dialog_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = context.getResources().getDisplayMetrics().heightPixels;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * @param context
     * @return
     * @brief 初始化分享对话框
     */
    private static Dialog initializeShareDialog(Context context, String title, String logoFileId,
                                                String shareSummary, boolean cancelAble, final OnClickListener onSure) {
        // Share confirmation. setCancelable(cancelAble) governs the Back key, and an outside touch
        // still closes the dialog.
        final Dialog dialog = initializeDialog(context, R.layout.dialog_share_layout);
        dialog.setCancelable(cancelAble);
        TextView title_string = (TextView) dialog.findViewById(R.id.title_string);
        title_string.setText(title);

        ImageView iv_logo = (ImageView) dialog.findViewById(R.id.iv_logo);

        MediaFileHelper mediaFileHelper = new MediaFileHelper(context);
        FileParam file = new FileParam();
        file.setFileId(logoFileId);
        file.setFileType(1);
        // The logo is loaded through MediaFileHelper as file type 1 from its file id, with
        // ResourceUtil.getOccupyRes(0) passed as the placeholder resource.
        mediaFileHelper.showFileParamDownload(file, iv_logo, 0, ResourceUtil.getOccupyRes(0), false);

        TextView share_summary = (TextView) dialog.findViewById(R.id.share_summary);
        share_summary.setText(shareSummary);

        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

        // onSure is optional; the dialog closes after it runs either way.
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onSure != null) {
                    onSure.onClick(v);
                }

                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * @param context
     * @return
     * @brief 初始化分享对话框
     */
    private static Dialog initializeShareDialog2(Context context, String title, String logoFileId,
                                                 boolean cancelAble, final OnClickListener onSure) {
        // Variant without a summary text; the logo is loaded as a thumbnail by YImageLoader
        // straight from logoFileId.
        final Dialog dialog = initializeDialog(context, R.layout.dialog_share_layout2);
        dialog.setCancelable(cancelAble);
        TextView title_string = (TextView) dialog.findViewById(R.id.title_string);
        title_string.setText(title);

        ImageView iv_logo = (ImageView) dialog.findViewById(R.id.iv_logo);

        YImageLoader.getInstance().displayThumbImage(logoFileId, iv_logo);

        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onSure != null) {
                    onSure.onClick(v);
                }

                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Text input prompt. An outside touch is disabled so that a stray tap cannot discard typed
     * text; Back still closes it.
     */
    private static Dialog initializeInputDialog(Context context, DialogParams params, boolean singline, int maxlenght) {
        Dialog dialog = initializeDialog(context, R.layout.dialog_input_layout);

        dialog.setCanceledOnTouchOutside(false);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);

        EditText msg = (EditText) dialog.findViewById(R.id.dialog_content);
        // singline switches the EditText between single-line and multi-line entry.
        msg.setSingleLine(singline);
        // 输入长度限制
        msg.addTextChangedListener(new InputlenthLimit(context, msg, maxlenght));

        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

        if (params != null) {
            title.setText(params.title);

            if (TextUtils.isEmpty(params.title)) {
                title.setVisibility(View.GONE);
            }

            msg.setText(params.messageText);
            // messageText fills the box as initial text.
            msg.setBackgroundColor(Color.TRANSPARENT);

            confirmButton.setOnClickListener(params.clickListener);
            cancelButton.setOnClickListener(params.clickListener);

            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        // Both buttons close the dialog and attach the current text as the view's tag, so the
        // caller gets the input even on cancel and must check v.getId() to tell confirm from
        // cancel.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                params.dismiss();

                String result = msg.getText().toString();

                v.setTag(result);

                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };

        confirmButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

        return dialog;
    }

    /**
     * Edit box prefilled with params.title as its text. The title view is hidden, and params is
     * used without a null check, which showEditDialog guards by building its own params.
     */
    private static Dialog initializeEditDialog(Context context, final DialogParams params, int maxlenght, boolean isPwd) {
        Dialog dialog = initializeDialog(context, R.layout.dialog_edit_layout);

        dialog.setCanceledOnTouchOutside(false);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setVisibility(View.GONE);

        final EditText msg = (EditText) dialog.findViewById(R.id.dialog_content);
        msg.setText(params.title);

        if (isPwd) {
            // With isPwd set, the text is masked while the full text keyboard is kept.
            msg.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        // 输入长度限制
        msg.addTextChangedListener(new InputlenthLimit(context, msg, maxlenght));

        params.dialog = dialog;

        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm closes the dialog, then hands the edited text to the caller on the
                // view's tag.
                params.dismiss();

                String result = msg.getText().toString();

                v.setTag(result);

                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };

        confirmButton.setOnClickListener(listener);
        // Cancel closes the dialog without calling the caller's listener or passing any text.
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Like the edit variant, but params.title labels a visible title, hidden when empty, and the
     * box starts empty.
     */
    private static Dialog initializeInputDialog(Context context, DialogParams params, int maxlenght, boolean isPwd) {
        Dialog dialog = initializeDialog(context, R.layout.dialog_input_layout);

        dialog.setCanceledOnTouchOutside(false);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setText(params.title);

        if (TextUtils.isEmpty(params.title)) {
            title.setVisibility(View.GONE);
        }

        final EditText msg = (EditText) dialog.findViewById(R.id.dialog_content);

        if (isPwd) {
            // With isPwd set, this variant switches to a numeric keyboard and masks the text.
            msg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        // 输入长度限制
        msg.addTextChangedListener(new InputlenthLimit(context, msg, maxlenght));

        params.dialog = dialog;

        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

        // Only confirm reports the text, through the view's tag; cancel below just closes the
        // dialog.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                params.dismiss();

                String result = msg.getText().toString();

                v.setTag(result);

                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };

        confirmButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Full-width input. Unlike the other input builders, the length cap is an
     * InputFilter.LengthFilter, which silently cuts off extra characters without a toast.
     */
    private static Dialog initializeWordInputDialog(Context context, DialogParams params, int maxlenght) {
        Dialog dialog = initializeWordDialog(context, R.layout.dialog_input_layout);

        dialog.setCanceledOnTouchOutside(false);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        EditText msg = (EditText) dialog.findViewById(R.id.dialog_content);
        InputFilter[] filters = {new InputFilter.LengthFilter(maxlenght)};
        msg.setFilters(filters);

        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

        if (params != null) {
            title.setText(params.title);

            if (TextUtils.isEmpty(params.title)) {
                title.setVisibility(View.GONE);
            }

            msg.setText(params.messageText);
            msg.setBackgroundColor(Color.TRANSPARENT);

            confirmButton.setOnClickListener(params.clickListener);
            cancelButton.setOnClickListener(params.clickListener);

            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);

            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        // Both buttons dismiss and pass the current text as the tag, so the caller checks
        // v.getId() to know which one was pressed.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                params.dismiss();

                String result = msg.getText().toString();

                v.setTag(result);

                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };

        confirmButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

        return dialog;
    }

    /**
     * A null context returns null without building anything. params may be null here, because the
     * one-button builder skips its params block in that case.
     */
    public static Dialog showOneButtonDialog(Context context, DialogParams params) {
        if (context == null) {
            return null;
        }

        return show(initializeOneButtonDialog(context, params));
    }

    /**
     * Null context returns null; otherwise the update prompt is built and shown.
     */
    public static Dialog showUpdateVersionDialog(Context context, DialogParams params) {
        if (context == null) {
            return null;
        }

        return show(initializeUpdateVersionDialog(context, params));
    }

    public static Dialog showSchoolApplyDialog(Context context, DialogParams params) {
        if (context == null) {
            return null;
        }

        return show(initializeSchoolApplyDialog(context, params));
    }

    /**
     * Shows the single-button info dialog.
     */
    public static Dialog showthankDialog(Context context, DialogParams params) {
        if (context == null) {
            return null;
        }

        return show(initializeInfoDialog(context, params));
    }

    public static Dialog showAddGroupDialog(Context context, DialogParams params) {
        if (context == null) {
            return null;
        }

        return show(initializeAddGroupDialog(context, params));
    }

    /**
     * Same as the two-argument version, but also passes the cancelAble flag that controls the Back
     * key.
     */
    public static Dialog showOneButtonDialog(Context context, DialogParams params, boolean cancelAble) {
        if (context == null) {
            return null;
        }

        return show(initializeOneButtonDialog(context, params, cancelAble));
    }

    /**
     * Both context and params are required; either being null returns null.
     */
    public static Dialog showTwoButtonDialog(Context context, DialogParams params) {
        if (context != null && params != null) {
            return show(initializeTwoButtonDialog(context, params));
        } else {
            return null;
        }
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 在dialog上面显示文字
     */
    public static Dialog showContentOnDialog(Context context, DialogParams params) {
        // Shows the button-less content dialog when both arguments are present.
        if (context != null && params != null) {
            return show(showContentDialog(context, params));
        } else {
            return null;
        }
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 显示三个按钮的对话框
     */
    public static Dialog showthreeButtonDialog(Context context, DialogParams params) {
        if (context != null && params != null) {
            return show(initializethreeButtonDialog(context, params));
        } else {
            return null;
        }
    }

    /**
     * @param context
     * @param params
     * @return
     * @brief 显示ku登陆授权
     **/

    public static Dialog showAuthDialog(Context context, DialogParams params) {

        // Returning null here keeps the auth builder from dereferencing null params.
        if (context != null && params != null) {
            return show(initializeAuthDialog(context, params));
        } else {
            return null;
        }
    }

    /**
     * The share dialogs take their data as plain arguments rather than a DialogParams, and only a
     * null context stops them.
     */
    public static Dialog showShareDialog(Context context, String title, String logoFileId, String shareSummary,
                                         boolean cancelAble, final OnClickListener onSure) {
        if (context == null) {
            return null;
        }

        return show(initializeShareDialog(context, title, logoFileId, shareSummary, cancelAble, onSure));
    }

    public static Dialog showShareDialog2(Context context, String title, String logoFileId, boolean cancelAble,
                                          final OnClickListener onSure) {
        if (context == null) {
            return null;
        }

        return show(initializeShareDialog2(context, title, logoFileId, cancelAble, onSure));
    }

    /**
     * @param context
     * @param params
     * @param singline
     * @param maxlenght
     * @return
     * @brief 显示输入对话框
     */
    public static Dialog showInputDialog(Context context, DialogParams params, boolean singline, int maxlenght) {
        // Multi-argument entry for the input dialog built from caller-supplied params.
        if (context != null && params != null) {
            return show(initializeInputDialog(context, params, singline, maxlenght));
        } else {
            return null;
        }
    }

    /**
     * Convenience input prompt with an empty starting text. The wrapper forwards confirm clicks,
     * with the typed text in the view's tag, to onSure. A null onSure returns null.
     */
    public static Dialog showInputDialog(Context context, String title, final OnClickListener onSure, int maxlengh) {
        if (context == null || onSure == null) {
            return null;
        }
        DialogParams dialogParams = new DialogParams(title, "", new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSure.onClick(v);
            }
        });

        return show(initializeInputDialog(context, dialogParams, maxlengh, false));
    }

    /**
     * Edit prompt whose box starts with title as its text; confirm sends the edited text on the
     * tag to onSure.
     */
    public static Dialog showEditDialog(Context context, String title, final OnClickListener onSure, int maxlengh) {
        if (context == null || onSure == null) {
            return null;
        }
        DialogParams dialogParams = new DialogParams(title, "", new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSure.onClick(v);
            }
        });

        return show(initializeEditDialog(context, dialogParams, maxlengh, false));
    }

    /**
     * Same as showInputDialog but with isPwd true, giving a masked numeric entry.
     */
    public static Dialog showInputPwdDialog(Context context, String title, final OnClickListener onSure, int maxlengh) {
        if (context == null || onSure == null) {
            return null;
        }
        DialogParams dialogParams = new DialogParams(title, "", new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSure.onClick(v);
            }
        });

        return show(initializeInputDialog(context, dialogParams, maxlengh, true));
    }

    /**
     * Full-width input with LengthFilter truncation.
     */
    public static Dialog showWordInputDialog(Context context, DialogParams params, int maxlenght) {
        if (context != null && params != null) {
            return show(initializeWordInputDialog(context, params, maxlenght));
        } else {
            return null;
        }
    }

    /**
     * @param context
     * @param content
     * @param isShowCopyTip 是否显示复制成功的提示
     * @brief 显示复制
     */
    public static void showCopyDialog(final Context context, final String content, final boolean isShowCopyTip) {

        // One-item menu with needDismiss true, so tapping the item closes the menu. The single
        // label lands on item1, which is why the handler matches R.id.item1 before copying content
        // to the clipboard.
        DialogUtil.showMenuDialog(context, new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.item1) {
                    StringCommonUtil.copyToClipboard(context, content);
                    if (isShowCopyTip) {
                        DialogUtil.showTip(context, R.string.str_copy_ok);
                    }
                }
            }
        }, true, ResourceUtil.getString(R.string.str_copy));
    }

    /**
     * One-button message with no title whose button finishes the given Activity after the dialog
     * is dismissed. isCancelable controls whether Back can close it without finishing.
     */
    public static void showSuccessDialog(final Activity context, String content, boolean isCancelable) {

        DialogParams dialogParams = new DialogParams(null, content, new OnClickListener() {

            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        DialogUtil.showOneButtonDialog(context, dialogParams, isCancelable);

    }

    /**
     * Looks up the string resource and shows it as a toast through ToastUtils.
     */
    public static void showTip(Context context, int strRes) {
        ToastUtils.showMessage(ResourceUtil.getString(strRes));
    }

    public static void showTip(Context context, String str) {
        ToastUtils.showMessage(str);
    }

    /**
     * Any exception from Dialog.show() is logged and swallowed, for example when the host window
     * is no longer valid, and the dialog is returned either way. Callers therefore cannot tell
     * from the return value whether it is on screen.
     */
    private static Dialog show(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {
            YLog.e(e);
        }
        return dialog;
    }

    private static Dialog show(Dialog dialog, boolean cancelAble) {
        try {
            dialog.show();
        } catch (Exception e) {
            YLog.e(e);
        }
        return dialog;
    }

    /**
     * @brief 关闭对话框，忽略关闭时的异常
     */
    public static void dismiss(Dialog dialog) {
        // Null is ignored, and exceptions from dismiss, for example when the window is already
        // gone, are swallowed silently.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Caller-side description of a dialog: texts, menu labels and listeners going in, and the
     * created Dialog coming back through the builders' writes to the dialog field.
     */
    public static class DialogParams {
        /**
         * Set by the builders, not by callers; dismiss() and getContent() act on it and do nothing
         * useful until a builder has assigned it.
         */
        private Dialog dialog;
        private String title;
        /**
         * Holds the body text for message dialogs, the initial text for input dialogs, a number
         * for the sign-up dialog and a flag value for the pay-lesson dialog, depending on the
         * builder.
         */
        private String messageText;
        private String[] menus;

        private OnClickListener clickListener;
        private OnKeyListener onKeyListener;

        private DialogInterface.OnDismissListener onDismissListener;

        public DialogParams() {
        }

        public DialogParams(String title, String content,
                            OnClickListener listener) {
            this.title = title;
            this.messageText = content;
            this.clickListener = listener;
        }

        public DialogParams(String title, String content,
                            OnClickListener listener,
                            DialogInterface.OnDismissListener onDismissListener) {
            this.title = title;
            this.messageText = content;
            this.clickListener = listener;
            this.onDismissListener = onDismissListener;
        }

        /**
         * Menu form: the varargs labels become the menu items in order, and the listener receives
         * each item tap.
         */
        public DialogParams(OnClickListener listener, String... menus) {
            this.menus = menus;
            this.clickListener = listener;
        }

        public DialogParams(OnClickListener listener,
                            DialogInterface.OnDismissListener dismissListener, String... menus) {
            this.menus = menus;
            this.clickListener = listener;
            this.onDismissListener = dismissListener;
        }

        public DialogParams setMsg(String msg) {
            this.messageText = msg;
            return this;
        }

        public DialogParams setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Reads the live text of the dialog's dialog_content view, whether a message TextView or
         * an input EditText. It returns "" when no dialog is stored or the layout has no such
         * view.
         */
        public String getContent() {

            if (dialog != null) {
                TextView tv = (TextView) dialog
                        .findViewById(R.id.dialog_content);
                if (tv != null) {
                    return tv.getText().toString();
                }
            }

            return "";
        }

        public void setConfirmListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setKeyListener(OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
        }

        /**
         * Delegates to the static dismiss, so it is a no-op before a builder stores a dialog and
         * it swallows dismissal errors.
         */
        public void dismiss() {
            DialogUtil.dismiss(dialog);
        }
    }

    /**
     * Callback run by the listener form of progressComplete once the progress dialog has been
     * dismissed.
     */
    public interface OnProgressDismissListener {
        void onProgressDismiss();
    }

    /**
     * Text watcher that caps an EditText's length by reverting any change that would exceed
     * limitLen to the text held just before it, and shows a toast.
     */
    private static class InputlenthLimit implements TextWatcher {

        private EditText editText;
        private Context context;
        private CharSequence charSequence;
        private int limitLen;
        private String oldString = new String();
        private int editStart;
        private int editEnd;

        public InputlenthLimit(Context context, EditText edit, int limitlen) {
            this.context = context;
            this.editText = edit;
            limitLen = limitlen;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the text as it was before each edit so that an edit over the limit can be
            // rolled back to it.
            charSequence = s;
            oldString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // Example: with limitLen 24, pasting into a 20-character text to make 26 characters
            // gives difflenth 2, so a toast is shown and the 20-character text is restored.
            int difflenth = s.toString().length() - limitLen;
            if (difflenth > 0) {
                ToastUtils.showMessage(context.getString(R.string.max_length_limit));
                // The replace triggers this watcher again. In that nested pass the restored text
                // is within the limit, so no further replace happens and the recursion stops after
                // one level.
                s.replace(0, s.length(), oldString);
            }
        }
    }

    /**
     * @param path
     * @brief dialog显示图片
     */
    public static void showImageDialog(Context context, String path) {
        // Shows the local image file at path in a plain normal_dialog that closes on an outside
        // touch; the path is turned into a file Uri for the ImageView.
        Dialog dialog = new Dialog(context, R.style.normal_dialog);
        dialog.setContentView(R.layout.dialog_img_layout);
        ImageView msg = (ImageView) dialog.findViewById(R.id.img_dialog_view);
        msg.setImageURI(Uri.fromFile(new File(path)));

        dialog.setCanceledOnTouchOutside(true);
        show(dialog);
    }

    /**
     * @param context
     * @brief 显示进度提示框
     */
    public void showProgressDialog(Context context) {
        // A null text keeps the layout's default label in show_text.
        showProgressDialog(context, null);
    }

    public void showProgressDialog(Context context, String text) {
        // Each call inflates a fresh view and overwrites the progress fields, so after several
        // calls only the most recent dialog can be completed or dismissed through this instance.
        View view = View.inflate(context, R.layout.progress_dialog_layout, null);
        progressbar = view.findViewById(R.id.progressbar);
        iv_complete = view.findViewById(R.id.iv_complete);
        show_text = (TextView) view.findViewById(R.id.show_text);

        if (!TextUtils.isEmpty(text)) {
            show_text.setText(text);
        }

        progressDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        progressDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = progressDialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示在顶部
        window.setGravity(Gravity.TOP);
        window.setAttributes(wl);
        progressDialog.onWindowAttributesChanged(wl);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    /**
     * @brief 进度提示框消失
     */
    public void progressComplete(final String completeText) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. It also requires showProgressDialog to have run
        // first on this instance to set the views.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressbar.setVisibility(View.GONE);
                iv_complete.setVisibility(View.VISIBLE);
                show_text.setText(completeText);

                // Keeps the completion icon and text on screen for 800 ms before closing the
                // dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 800);
            }
        });
    }

    public void progressComplete(final String completeText, final OnProgressDismissListener l) {
        // Empty completion text with an existing dialog closes it at once and calls the listener
        // synchronously. Otherwise the completion state is shown and both the dismissal and the
        // listener happen 800 ms later on the handler.
        if (TextUtils.isEmpty(completeText) && progressDialog != null) {
            progressDialog.dismiss();
            if (l != null) {
                l.onProgressDismiss();
            }
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    progressbar.setVisibility(View.GONE);
                    iv_complete.setVisibility(View.VISIBLE);
                    show_text.setText(completeText);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            if (l != null) {
                                l.onProgressDismiss();
                            }
                        }
                    }, 800);
                }
            });
        }
    }

	/**
	 * Purchase confirmation with a content name and a formatted price. A toggle on the confirm
	 * button's tag switches between two payment-source labels, and confirm calls onSure with that
	 * button as the view.
	 */
	public static Dialog showPriceDialog(final Context context, String contentName, int price, boolean cancelAble, final OnClickListener onSure) {
        if (context == null) {
            return null;
        }

        final Dialog dialog = initializeDialog(context, R.layout.pay_confim_dialog_layout);
        dialog.setCancelable(cancelAble);
        TextView title_string = (TextView) dialog.findViewById(R.id.dailog_content_name);
        title_string.setText(contentName);

        TextView change = (TextView) dialog.findViewById(R.id.dailog_hit_pay_type_change);
        final TextView payType = (TextView) dialog.findViewById(R.id.dailog_hit_pay_type);

        TextView share_summary = (TextView) dialog.findViewById(R.id.share_summary);
        // The price is formatted by ResourceUtil.getPriceView with the yuan string resource as its
        // unit.
        share_summary.setText(ResourceUtil.getPriceView(context, price, R.string.yuan));

        final Button confirmButton = (Button) dialog.findViewById(R.id.dialog_confim_btn);
        

        // onSure runs before the dialog closes, so it can read confirmButton's tag to learn the
        // selected source: 0 for the initial choice, 1 after one tap on change.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
			public void onClick(View v) {
                if (onSure != null) {
                    onSure.onClick(v);
                }

                dialog.dismiss();
            }
        });
        // The tag starts at 0. Each tap on change flips it, 0 to 1 to 0, and swaps the label
        // between recharge_hint and recharge_hint_purse.
        confirmButton.setTag(Integer.valueOf(0));

        change.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmButton.getTag() != null
                        && (Integer) confirmButton.getTag() == 0) {
                    confirmButton.setTag(Integer.valueOf(1));
                    payType.setText(R.string.recharge_hint);
                } else {
                    confirmButton.setTag(Integer.valueOf(0));
                    payType.setText(R.string.recharge_hint_purse);
                }

            }
        });

        // Shown through the guarded helper, so a failure to show is logged and the dialog is still
        // returned.
        show(dialog);
        return dialog;
    }

}
