// Stand-in for the AppLovin SDK: the app gives AppLovin no id, so an interstitial is always ready.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        // Always true here, unlike AppLovin, where an ad must load first.
        return true;
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
