/*
 * Every getData call opens the same private preferences file by name, and putData returns a fresh
 * editor that the caller must apply or commit. The constants hold the request key and the ad tap
 * counts shared across screens.
 */
package com.lanrilin.thecashreward.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file.
 */
public class PreferenceUtil {

    private static final String PREF_NAME = "thecashreward_pref";

    // sent as api_key in every request
    public static final String Apikey = "tcr-local-api-key";

    // taps between two interstitial ads (MainActivity.show_click_ad and show_click_ad1)
    public static final int interratialAd_click_count = 3;
    public static final int interratialAd_count_nav_menu = 3;

    public static SharedPreferences getData(Context context) {
        // MODE_PRIVATE restricts the file to this app.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor putData(Context context) {
        // Each call makes a new editor, so GiftCard2's three putData lines are three separate
        // apply calls.
        return getData(context).edit();
    }

    public static SharedPreferences.Editor clearall(Context context) {
        return getData(context).edit();
    }
}
