// Stand-in for the Facebook SDK: holds the app context, handed over when the app first activates it (AppEventsLogger.activateApp).
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static Context getApplicationContext() {
        // Null before activateApp, where Facebook throws if not initialized.
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
