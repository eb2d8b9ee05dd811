/*
 * Collects the permissions, the request code and an optional rationale listener through chained
 * setters, then send works out which permissions are still missing. With none missing it reports
 * at once. Otherwise it may first hand itself to the rationale listener as a Rationale, whose
 * resume asks the system and whose cancel reports the current state. Every path ends in the
 * target's onRequestPermissionsResult, reached either through the system or through
 * deliverCurrentResults. The target is whichever of activity or fragment was given, and the other
 * one stays null.
 */
package com.dravivan.commonlibs.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A request built with AndPermission.with. send asks the system only for the permissions not yet
 * granted; when all are granted already, the target's onRequestPermissionsResult is called at once
 * with every result granted, so callers handle both cases in one place.
 */
class PermissionRequest implements Permission, Rationale {

    private Activity activity;
    private Fragment fragment;
    private int requestCode;
    /**
     * Starts empty, so calling send without permission() delivers empty arrays at once.
     */
    private String[] permissions = new String[0];
    private RationaleListener rationaleListener;
    /**
     * send sets this array and resume reuses it, so resume must run only after send.
     */
    private String[] deniedPermissions;

    PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    PermissionRequest(Fragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public Permission rationale(RationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Permission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @NonNull
    @Override
    public Permission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public void send() {
        // The fragment must be attached, because otherwise getActivity gives no context to check
        // against.
        Context context = activity != null ? activity : fragment.getActivity();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!AndPermission.hasPermission(context, permission)) {
                denied.add(permission);
            }
        }
        deniedPermissions = denied.toArray(new String[denied.size()]);
        if (deniedPermissions.length == 0) {
            deliverCurrentResults();
        } else if (rationaleListener != null && shouldShowRationale()) {
            rationaleListener.showRequestPermissionRationale(requestCode, this);
        } else {
            resume();
        }
    }

    private boolean shouldShowRationale() {
        for (String permission : deniedPermissions) {
            boolean show = activity != null
                    ? ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    : fragment.shouldShowRequestPermissionRationale(permission);
            if (show) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void resume() {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
        } else {
            fragment.requestPermissions(deniedPermissions, requestCode);
        }
    }

    /**
     * Giving up after the rationale reports the permissions as they stand now.
     */
    @Override
    public void cancel() {
        deliverCurrentResults();
    }

    private void deliverCurrentResults() {
        Context context = activity != null ? activity : fragment.getActivity();
        // Every requested permission is reported, not only the missing ones, and each is checked
        // again here, so after cancel the target sees what is granted at that moment.
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = AndPermission.hasPermission(context, permissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (activity != null) {
            // Calls the target's callback directly, so it runs synchronously inside send or cancel
            // rather than later from the system.
            activity.onRequestPermissionsResult(requestCode, permissions, results);
        } else {
            fragment.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }
}
