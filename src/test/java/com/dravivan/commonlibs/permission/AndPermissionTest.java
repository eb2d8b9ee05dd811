/*
 * Checks the permission request chain through a small activity whose onRequestPermissionsResult
 * forwards to AndPermission. A permission already granted reaches the @PermissionYes method for
 * the request code without a system request. A refused one arrives as the system's answer, which
 * the test feeds back by hand, and reaches the @PermissionNo method. The methods append to a
 * string the asserts compare exactly.
 */
package com.dravivan.commonlibs.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

/**
 * The request chain as screens use it (WelcomeActivity, the scanners): a granted permission
 * reaches the @PermissionYes method of the request code, a refused one the @PermissionNo method.
 */
@RunWith(RobolectricTestRunner.class)
public class AndPermissionTest {

    /**
     * answer builds up every call; the exact-string asserts fail if two methods run or one runs
     * twice.
     */
    public static class Screen extends Activity {
        String answer = "";

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Without this forward, the system's answer would never reach the annotated methods.
            AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        /**
         * Private and never called directly; AndPermission picks them by annotation and request
         * code, passing the permission list.
         */
        @PermissionYes(100)
        private void yes(List<String> granted) {
            answer += "yes" + granted;
        }

        @PermissionNo(100)
        private void no(List<String> denied) {
            answer += "no" + denied;
        }

        /**
         * Same kind of handler under code 200; it must not run for requests made with code 100.
         */
        @PermissionYes(200)
        private void otherCode(List<String> granted) {
            answer += "other";
        }
    }

    private static void request(Screen screen) {
        // Code 100, camera only; the asserts expect the list as printed by List.toString, e.g.
        // "[android.permission.CAMERA]".
        AndPermission.with(screen).requestCode(100).permission(Manifest.permission.CAMERA).send();
    }

    @Test
    public void grantedGoesToPermissionYes() {
        // Granted in advance, so no request is made and the yes method has run by the time send
        // returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        request(screen);
        assertEquals("yes[" + Manifest.permission.CAMERA + "]", screen.answer);
    }

    @Test
    public void deniedGoesToPermissionNo() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        request(screen);
        // Not granted, so a request went to the system; the test answers it itself with DENIED.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("no[" + Manifest.permission.CAMERA + "]", screen.answer);
        // After that refusal the camera must be reported as always denied.
        assertEquals(true, AndPermission.hasAlwaysDeniedPermission(screen,
                Collections.singletonList(Manifest.permission.CAMERA)));
    }
}
