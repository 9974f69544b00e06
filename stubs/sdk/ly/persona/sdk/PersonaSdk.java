// Stand-in for the Persona.ly SDK: the offer wall is an Intent naming it, carrying the ids given to init.
package ly.persona.sdk;

import android.content.Context;
import android.content.Intent;

public class PersonaSdk {
    public static final String ACTION_OFFERS = "ly.persona.sdk.OFFERS";
    public static final String EXTRA_APP_ID = "ly.persona.sdk.APP_ID";
    public static final String EXTRA_USER_ID = "ly.persona.sdk.USER_ID";

    private static Context context;
    private static String appId;
    private static String userId;

    public static void init(Context context, String appId, String userId) {
        PersonaSdk.context = context;
        PersonaSdk.appId = appId;
        PersonaSdk.userId = userId;
    }

    public static void showOffers() {
        context.startActivity(new Intent(ACTION_OFFERS).putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_USER_ID, userId));
    }
}
