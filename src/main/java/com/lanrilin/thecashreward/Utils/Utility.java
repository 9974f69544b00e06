/*
 * Requests the app's three runtime permissions one at a time, starting at a given step, and asks
 * only for the first one not yet granted.
 */
package com.lanrilin.thecashreward.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Utility {

    /**
     * These are parallel arrays: PERMISSIONS[i] is requested with REQUEST_CODES[i], and step n
     * starts at index n minus 1.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE};
    private static final int[] REQUEST_CODES = {123, 125, 127};

    /**
     * Permission chain started by Login: step 1 asks WRITE_EXTERNAL_STORAGE (123), step 2
     * GET_ACCOUNTS (125), step 3 READ_PHONE_STATE (127). Login's onRequestPermissionsResult goes on
     * with the next step; a step whose permission is granted already goes on at once.
     */
    public static void checkPermission(Activity activity, int step) {
        // Worked case: step 2, with GET_ACCOUNTS granted and READ_PHONE_STATE not, skips index 1
        // and requests index 2 with code 127. When every remaining permission is granted, nothing
        // is requested. A step above 3 does nothing; a step of 0 or below starts at a negative
        // index and throws ArrayIndexOutOfBoundsException.
        for (int i = step - 1; i < PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{PERMISSIONS[i]}, REQUEST_CODES[i]);
                // Returning right away keeps it to a single permission request per call.
                return;
            }
        }
    }
}
