/*
 * Checks whether runtime permissions are held, using a camera-open probe in place of the
 * permission check on isMeizu() devices below API 23.
 */
package com.evvilio.rtc.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {


    private static boolean isMeizu() {
        if (Build.BRAND.contains("Meizu")) {
            return true;
        }

        return false;
    }

    public static boolean canOpenCamera() {
        Camera camera = null;
        boolean openFailed = false;

        try {
            // Camera.open() returns null when there is no back camera, and the resulting
            // NullPointerException also counts as failure; any camera that was opened is released
            // below.
            camera = Camera.open();
            camera.getParameters();
        } catch (Exception e) {
            openFailed = true;
        }
        if(camera != null){
            camera.release();
        }
        return !openFailed;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {

        // On this path the probe decides even audio-only checks. Otherwise every permission must
        // be granted, and an empty array returns true.
        if (isMeizu() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return canOpenCamera();
        }

        boolean ok = true;
        for (String permission : permissions) {
            int result = ActivityCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                ok = false;
            }
        }

        return ok;
    }
}
