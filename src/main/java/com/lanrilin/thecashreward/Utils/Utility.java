package com.lanrilin.thecashreward.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Utility {

    /**
     * Permission chain started by Login: step 1 asks WRITE_EXTERNAL_STORAGE (123), step 2
     * GET_ACCOUNTS (125), step 3 READ_PHONE_STATE (127). Login's onRequestPermissionsResult goes on
     * with the next step; a step whose permission is granted already goes on at once.
     */
    public static void checkPermission(Activity activity, int step) {
        if (step == 1) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            } else {
                checkPermission(activity, 2);
            }
        } else if (step == 2) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, 125);
            } else {
                checkPermission(activity, 3);
            }
        } else if (step == 3) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 127);
            }
        }
    }
}
