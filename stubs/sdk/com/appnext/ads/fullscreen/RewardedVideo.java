// Stand-in for the Appnext SDK: a rewarded video that loads when its placement id is non-empty; callbacks come inside loadAd and showAd.
package com.appnext.ads.fullscreen;

import android.content.Context;
import android.text.TextUtils;

import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnVideoEnded;

public class RewardedVideo {
    private final String placementId;
    private OnAdError onAdError;
    private OnVideoEnded onVideoEnded;
    private boolean loaded;

    public RewardedVideo(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        onVideoEnded = callback;
    }

    public void loadAd() {
        // Decided at once from the placement id, unlike Appnext, which fetches an ad over the
        // network and calls back later.
        loaded = !TextUtils.isEmpty(placementId);
        if (!loaded) {
            onAdError.adError("No Ads");
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void setVideoLength(String videoLength) {
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        onVideoEnded.videoEnded();
    }
}
