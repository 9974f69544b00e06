// Stand-in for the StartApp SDK: an ad that loads when StartAppSDK was given a non-empty app id; callbacks come inside loadAd and showAd.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.text.TextUtils;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd {
    private VideoListener videoListener;
    private boolean loaded;

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        loaded = !TextUtils.isEmpty(StartAppSDK.appId);
        if (loaded) {
            listener.onReceiveAd(new Ad());
        } else {
            listener.onFailedToReceiveAd(new Ad());
        }
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        videoListener.onVideoCompleted();
    }
}
