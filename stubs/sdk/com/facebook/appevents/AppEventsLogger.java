// Stand-in for the Facebook SDK: app events (none are sent); activating the app sets the SDK up with its context.
package com.facebook.appevents;

import android.content.Context;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        FacebookSdk.setApplicationContext(context.getApplicationContext());
    }

    public static void deactivateApp(Context context) {
    }
}
