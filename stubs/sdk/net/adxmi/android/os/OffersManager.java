// Stand-in for the Adxmi SDK: the offers wall is an Intent naming it, carrying the ids given to AdManager.
package net.adxmi.android.os;

import android.content.Context;
import android.content.Intent;

import net.adxmi.android.AdManager;

public class OffersManager {
    public static final String ACTION_OFFERS_WALL = "net.adxmi.android.OFFERS_WALL";
    public static final String EXTRA_APP_ID = "net.adxmi.android.APP_ID";
    public static final String EXTRA_APP_SECRET = "net.adxmi.android.APP_SECRET";

    private final Context context;

    private OffersManager(Context context) {
        this.context = context;
    }

    public static OffersManager getInstance(Context context) {
        return new OffersManager(context);
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }

    /**
     * Only starts whatever activity handles this action; the stub shows no wall itself.
     */
    public void showOffersWall() {
        AdManager adManager = AdManager.getInstance(context);
        context.startActivity(new Intent(ACTION_OFFERS_WALL).putExtra(EXTRA_APP_ID, adManager.getAppId())
                .putExtra(EXTRA_APP_SECRET, adManager.getAppSecret()));
    }
}
