// Stand-in for the AdscendMedia SDK: the offer wall, an empty screen opened with the ids in the extras below.
package com.adscendmedia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OffersActivity extends Activity {
    public static final String EXTRA_PUBLISHER_ID = "com.adscendmedia.sdk.PUBLISHER_ID";
    public static final String EXTRA_OFFER_WALL_ID = "com.adscendmedia.sdk.OFFER_WALL_ID";
    public static final String EXTRA_USER_ID = "com.adscendmedia.sdk.USER_ID";

    public static Intent getIntentForOfferWall(Context context, String publisherId, String offerWallId, String userId) {
        return new Intent(context, OffersActivity.class).putExtra(EXTRA_PUBLISHER_ID, publisherId)
                .putExtra(EXTRA_OFFER_WALL_ID, offerWallId).putExtra(EXTRA_USER_ID, userId);
    }
}
