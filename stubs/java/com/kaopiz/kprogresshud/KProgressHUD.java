// Stand-in for the KProgressHUD library's com.kaopiz.kprogresshud.KProgressHUD: a small working
// replacement, a dialog with a spinning progress indicator.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

public class KProgressHUD {

    /**
     * Only the spinner style exists in this stub, while the library also offers determinate pie,
     * annulus and bar styles.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog mDialog;

    private KProgressHUD(Context context) {
        mDialog = new Dialog(context);
        mDialog.setCancelable(false);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        ProgressBar progressBar = new ProgressBar(mDialog.getContext());
        progressBar.setIndeterminate(true);
        mDialog.setContentView(progressBar);
        return this;
    }

    public KProgressHUD show() {
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        }
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
