// Stand-in for the Appnext SDK: its set-up (nothing to set up here).
package com.appnext.base;

import android.content.Context;

public class Appnext {

    /**
     * Does nothing here, unlike Appnext, which sets its SDK up.
     */
    public static void init(Context context) {
    }
}
