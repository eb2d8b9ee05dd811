/*
 * Callback interface through which a dialog reports the view that was clicked.
 */
package com.dravivan.commonlibs.widget.dialog;

import android.view.View;

public interface DialogListener
{
    void onDialogClick(View view);
}
