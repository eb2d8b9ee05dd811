/*
 * Checks that the app process holds every named runtime permission.
 */
package com.dravivan.sdklib.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.dravivan.sdklib.session.SdkManager;

public class PermissionHelper
{
    public static boolean hasPermissions(String... perms)
    {
        // Before API 23 permissions are granted at install time, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }
        // The loop stops at the first permission not granted; an empty argument list returns true.
        for (String perm : perms)
        {
            boolean hasPerm = (PermissionHelper.checkPermission2(perm) == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm)
            {
                return false;
            }
        }

        return true;
    }

    private static int checkPermission2(String permission)
    {
        // A null name throws IllegalArgumentException, which hasPermissions does not catch.
        if (permission == null)
        {
            throw new IllegalArgumentException("permission is null");
        }

        return SdkManager.getAppContext().checkPermission(permission,
                android.os.Process.myPid(), android.os.Process.myUid());
    }
}
