package com.dravivan.commonlibs.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.dravivan.commonlibs.R;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests for an Activity or a support Fragment. The system's answer comes
 * back to the target's onRequestPermissionsResult, which hands it to one of the
 * onRequestPermissionsResult methods here: to a PermissionListener, or to the target's methods
 * annotated with {@link PermissionYes} / {@link PermissionNo} for the request code.
 */
public class AndPermission {

    private AndPermission() {
    }

    public static Permission with(@NonNull Activity activity) {
        return new PermissionRequest(activity);
    }

    public static Permission with(@NonNull Fragment fragment) {
        return new PermissionRequest(fragment);
    }

    /**
     * True only when every given permission is granted.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String... permissions) {
        // Before Android 6.0, permissions are granted at install, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty permissions list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when one of the denied permissions will not be asked for again by the system ("don't
     * ask again"), so only the settings screen can grant it.
     */
    public static boolean hasAlwaysDeniedPermission(@NonNull Activity activity, @NonNull List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            // This is false when "don't ask again" was ticked, but also for a permission never
            // asked for. Pass only permissions that were just denied.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(@NonNull Fragment fragment, @NonNull List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default dialog explaining a request that was refused before: OK goes on with the request,
     * cancel gives up.
     */
    public static AlertDialog rationaleDialog(@NonNull Context context, final Rationale rationale) {
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.permission_title_permission_rationale)
                .setMessage(R.string.permission_message_permission_rationale)
                .setPositiveButton(R.string.permission_resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.resume();
                    }
                })
                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.cancel();
                    }
                })
                .create();
    }

    /**
     * Dialog that sends the user to this app's system settings; the return from settings arrives
     * in onActivityResult under requestCode.
     */
    public static SettingDialog defaultSettingDialog(@NonNull Activity activity, int requestCode) {
        return new SettingDialog(activity, new SettingExecutor(activity, requestCode));
    }

    public static SettingDialog defaultSettingDialog(@NonNull Fragment fragment, int requestCode) {
        // The fragment must be attached, or getActivity() gives null.
        return new SettingDialog(fragment.getActivity(), new SettingExecutor(fragment, requestCode));
    }

    /**
     * Splits the result into granted and denied permissions and calls listener.onSucceed when
     * nothing was denied, listener.onFailed otherwise.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, @NonNull PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        split(permissions, grantResults, granted, denied);
        // A single denial sends the whole request to onFailed, and the granted ones are not
        // reported. An empty permissions array gives onSucceed with an empty list.
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    /**
     * Calls the target's method annotated {@code @PermissionYes(requestCode)} with the granted
     * permissions when nothing was denied, else its {@code @PermissionNo(requestCode)} method with
     * the denied ones. The method takes one List&lt;String&gt; and may be private.
     */
    public static void onRequestPermissionsResult(@NonNull Object target, int requestCode,
                                                  @NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        split(permissions, grantResults, granted, denied);
        if (denied.isEmpty()) {
            invokeAnnotated(target, PermissionYes.class, requestCode, granted);
        } else {
            invokeAnnotated(target, PermissionNo.class, requestCode, denied);
        }
    }

    private static void split(String[] permissions, int[] grantResults, List<String> granted, List<String> denied) {
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result, for example when the array is shorter,
            // counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
    }

    private static void invokeAnnotated(Object target, Class<? extends Annotation> type, int requestCode,
                                        List<String> permissions) {
        // Walks up the superclasses so callbacks declared in a base Activity or Fragment are
        // found. Object's own methods are never searched.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                if (annotation == null) {
                    continue;
                }
                // type is PermissionYes or PermissionNo, so one of the two casts always applies.
                int code = annotation instanceof PermissionYes
                        ? ((PermissionYes) annotation).value() : ((PermissionNo) annotation).value();
                // Every method carrying the code is invoked, not only the first. If none matches,
                // the result is dropped without notice.
                if (code != requestCode) {
                    continue;
                }
                try {
                    // Lets private callbacks be called.
                    method.setAccessible(true);
                    method.invoke(target, permissions);
                } catch (Exception e) {
                    // Errors in the callback, or a method whose parameters are not one List,
                    // surface here rather than being swallowed.
                    throw new RuntimeException("permission callback " + method.getName() + " failed", e);
                }
            }
        }
    }
}
