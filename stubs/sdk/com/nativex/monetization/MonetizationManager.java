// Stand-in for the NativeX SDK: a session succeeds with a non-empty app id; showing a fetched ad starts an Intent naming the wall.
package com.nativex.monetization;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

/**
 * A session succeeds only when the app id is non-empty, and a fetch then reports FETCHED; no
 * server is contacted, unlike the NativeX SDK.
 */
public class MonetizationManager {
    public static final String ACTION_SHOW_AD = "com.nativex.monetization.SHOW_AD";
    public static final String EXTRA_APP_ID = "com.nativex.monetization.APP_ID";
    public static final String EXTRA_USER_ID = "com.nativex.monetization.USER_ID";
    public static final String EXTRA_PLACEMENT = "com.nativex.monetization.PLACEMENT";

    private static String appId;
    private static String userId;
    private static NativeXAdPlacement fetched;

    public static void createSession(Activity activity, String appId, String userId, SessionListener listener) {
        MonetizationManager.appId = appId;
        MonetizationManager.userId = userId;
        fetched = null;
        boolean success = !TextUtils.isEmpty(appId);
        listener.createSessionCompleted(success, true, success ? null : "No NativeX app id");
    }

    public static void fetchAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
        fetched = TextUtils.isEmpty(appId) ? null : placement;
        listener.onEvent(fetched != null ? AdEvent.FETCHED : AdEvent.NO_AD, new AdInfo(), "");
    }

    public static void showReadyAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
        if (placement != fetched) {
            listener.onEvent(AdEvent.NO_AD, new AdInfo(), "");
            return;
        }
        fetched = null;
        activity.startActivity(new Intent(ACTION_SHOW_AD).putExtra(EXTRA_APP_ID, appId)
                .putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_PLACEMENT, placement.name()));
        listener.onEvent(AdEvent.DISPLAYED, new AdInfo(), "");
    }

    // no rewards are redeemed here
    public static void setRewardListener(RewardListener listener) {
    }
}
