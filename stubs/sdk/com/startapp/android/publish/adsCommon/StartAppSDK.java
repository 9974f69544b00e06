// Stand-in for the StartApp SDK: keeps the app id its ads load with.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    static String appId;

    public static void init(Context context, String appId, boolean option) {
        StartAppSDK.appId = appId;
    }
}
