/*
 * Holds either an Activity or a Fragment together with a request code. execute opens this
 * package's page in the system app details settings through whichever one was given, and cancel
 * does nothing.
 */
package com.dravivan.commonlibs.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Opens this app's page in the system settings for result, from an Activity or a Fragment.
 */
class SettingExecutor implements SettingService {

    private Activity activity;
    private Fragment fragment;
    private int requestCode;

    SettingExecutor(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    SettingExecutor(Fragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void execute() {
        // A given fragment must be attached, because its Activity supplies the package name.
        Activity host = activity != null ? activity : fragment.getActivity();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", host.getPackageName(), null));
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            // Starting the settings screen through the Fragment sends the return to the Fragment's
            // onActivityResult under requestCode.
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void cancel() {
    }
}
