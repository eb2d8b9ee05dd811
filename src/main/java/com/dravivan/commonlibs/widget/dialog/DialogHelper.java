/*
 * Wraps DialogUtil for the usual dialog kinds and holds at most one progress dialog per instance.
 * The tip and menu methods each build a DialogUtil.DialogParams with a single click listener that
 * routes by view id to the caller's callbacks, then return whatever Dialog DialogUtil gives back.
 * The progress dialog lives in mProgressDialog, and showProgress dismisses any earlier one first,
 * so closing it needs dismissProgress on the same helper instance.
 */
package com.dravivan.commonlibs.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;

/**
 * Per-screen dialogs: tips with one or two buttons, a bottom menu and one progress dialog at a
 * time, built on DialogUtil's layouts.
 */
public class DialogHelper {

    /**
     * The progress dialog this helper is showing; null when none is showing or when show() threw.
     */
    private Dialog mProgressDialog;

    /**
     * Two buttons: the confirm button calls confirmListener, the cancel button cancelListener;
     * either closes the dialog first.
     */
    public Dialog showAlertTip(Context context, String tipMsg, final DialogListener confirmListener,
                               final DialogListener cancelListener, boolean cancelAble) {
        DialogUtil.DialogParams params = new DialogUtil.DialogParams(null, tipMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons: the sure button's id picks confirmListener,
                // and any other id picks cancelListener.
                DialogListener l = v.getId() == R.id.dialog_sure_btn ? confirmListener : cancelListener;
                if (l != null) {
                    l.onDialogClick(v);
                }
            }
        });
        Dialog dialog = DialogUtil.showTwoButtonDialog(context, params);
        // DialogUtil may hand back null, so cancelable is set only on a dialog that exists.
        if (dialog != null) {
            dialog.setCancelable(cancelAble);
        }
        return dialog;
    }

    public Dialog showAlertConfirmTip(Context context, String tipMsg, DialogListener confirmListener) {
        // This overload makes the tip cancelable.
        return showAlertConfirmTip(context, tipMsg, confirmListener, true);
    }

    /**
     * One button that closes the dialog and then calls confirmListener, if any.
     */
    public Dialog showAlertConfirmTip(Context context, String tipMsg, final DialogListener confirmListener,
                                      boolean cancelAble) {
        DialogUtil.DialogParams params = new DialogUtil.DialogParams(null, tipMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onDialogClick(v);
                }
            }
        });
        return DialogUtil.showOneButtonDialog(context, params, cancelAble);
    }

    /**
     * Bottom menu of up to six items; itemClick gets the position of the tapped item.
     */
    public Dialog showMemu(Context context, String[] items, final DialogInterface.OnClickListener itemClick) {
        // A tapped view is matched by its index in this array, so itemClick gets 0 for item1 up to
        // 5 for item6, with a null DialogInterface. If itemClick is null, taps do nothing.
        final int[] ids = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6};
        final DialogUtil.DialogParams params = new DialogUtil.DialogParams(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i] == v.getId() && itemClick != null) {
                        itemClick.onClick(null, i);
                    }
                }
            }
        }, items);
        return DialogUtil.showMenuDialog(context, params, true);
    }

    /**
     * itemIds is a string-array resource id; it is loaded and passed to the array overload.
     */
    public Dialog showMemu(Context context, int itemIds, DialogInterface.OnClickListener itemClick) {
        return showMemu(context, context.getResources().getStringArray(itemIds), itemClick);
    }

    public void showProgress(Context context, String message) {
        showProgress(context, message, null);
    }

    public void showProgress(Context context, int msgRes) {
        showProgress(context, context.getString(msgRes), null);
    }

    /**
     * Shows the progress dialog with message, replacing one this helper already shows; back
     * closes it and calls cancelListener.
     */
    public void showProgress(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        // Closing the earlier dialog first keeps only one on screen. A null context then returns
        // with nothing showing.
        dismissProgress();
        if (context == null) {
            return;
        }
        View view = View.inflate(context, R.layout.progress_dialog_layout, null);
        TextView text = (TextView) view.findViewById(R.id.show_text);
        // A null or empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            text.setText(message);
        }
        mProgressDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        mProgressDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Taps outside the dialog don't close it; back still cancels it, which triggers
        // cancelListener.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(cancelListener);
        // If show() throws, the field is cleared so dismissProgress has no dialog left to close.
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            mProgressDialog = null;
        }
    }

    public void dismissProgress() {
        DialogUtil.dismiss(mProgressDialog);
        mProgressDialog = null;
    }

    public int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5, and 10 dp gives 15.5, which truncates to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showTip(Context context, String msg) {
        ToastUtils.showMessage(context, msg);
    }
}
