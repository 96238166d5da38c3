/*
 * Requests camera and microphone permission when the module's checkPermission starts this
 * activity. onCreate checks both; if none is missing, or the platform is below Android 6.0, it
 * closes at once, otherwise it asks for the missing ones and stays open until
 * onRequestPermissionsResult arrives and closes it.
 */
package com.evvilio.rtc.dcloud.video;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class RTCActivity extends Activity {
    /**
     * Matched in onRequestPermissionsResult so that results from other requests are ignored.
     */
    private static final int REQ_PERMISSION_CODE = 0x1000;

    private int mGrantedCount = 0;

    private static final String TAG = "RTCActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (checkPermission()) finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Check and request permissions
    private boolean checkPermission() {

        // Below API 23 permissions are granted at install time, so the method returns true and
        // onCreate finishes straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionNeeded = new ArrayList<String>();

            if (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(Manifest.permission.CAMERA);
            }

            if (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(Manifest.permission.RECORD_AUDIO);
            }

            if (permissionNeeded.size() != 0) {
                ActivityCompat.requestPermissions(this, permissionNeeded.toArray(new String[0]), REQ_PERMISSION_CODE);
                // Returning false keeps the activity open; it is closed later from the result
                // callback.
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(reqCode, permissions, results);

        if (reqCode == REQ_PERMISSION_CODE) {
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED)
                    continue;
                else
                    mGrantedCount++;
            }

            // Both branches call finish, so the activity closes whatever the user chose; the count
            // is then reset for any later request.
            if (mGrantedCount == permissions.length) {
                finish();
            } else
                finish();

            mGrantedCount = 0;
        }
    }
}
