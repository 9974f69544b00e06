// Stand-in for the Google Mobile Ads SDK: an interstitial that loads when its unit id is non-empty; callbacks come inside loadAd and show.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Decided at once from the unit id, with the listener called inside loadAd, unlike
        // Google's, which answers later.
        loaded = !TextUtils.isEmpty(adUnitId);
        if (loaded) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(0);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    // as a user who taps the ad and comes back
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onAdOpened();
        listener.onAdLeftApplication();
        listener.onAdClosed();
    }
}
