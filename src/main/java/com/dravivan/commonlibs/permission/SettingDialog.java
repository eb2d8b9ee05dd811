/*
 * Wraps an AlertDialog.Builder whose positive button runs the SettingService's execute and whose
 * default negative button runs its cancel. Calling setNegativeButton replaces that negative
 * button, after which the service's cancel is no longer reached. Each call to show builds and
 * displays a new dialog from the same builder. The dialog cannot be dismissed with back or an
 * outside touch, so one of the buttons must be pressed.
 */
package com.dravivan.commonlibs.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import com.dravivan.commonlibs.R;

/**
 * Tells the user a permission was refused for good and offers the settings screen; the negative
 * button cancels, or runs the listener set with setNegativeButton.
 */
public class SettingDialog {

    /**
     * The builder is kept, rather than a built dialog, so that setNegativeButton can still change
     * the dialog before show.
     */
    private AlertDialog.Builder mBuilder;
    private SettingService mSettingService;

    public SettingDialog(@NonNull Context context, @NonNull final SettingService settingService) {
        mSettingService = settingService;
        mBuilder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.permission_title_permission_failed)
                .setMessage(R.string.permission_message_permission_failed)
                .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSettingService.execute();
                    }
                })
                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSettingService.cancel();
                    }
                });
    }

    @NonNull
    public SettingDialog setNegativeButton(@StringRes int text, DialogInterface.OnClickListener negativeListener) {
        mBuilder.setNegativeButton(text, negativeListener);
        return this;
    }

    public void show() {
        mBuilder.show();
    }
}
