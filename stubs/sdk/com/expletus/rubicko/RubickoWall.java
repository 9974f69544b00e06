// Stand-in for the Rubicko SDK: the wall is an Intent naming it, carrying the ids given to init.
package com.expletus.rubicko;

import android.app.Activity;
import android.content.Intent;

public class RubickoWall {
    public static final String ACTION_WALL = "com.expletus.rubicko.WALL";
    public static final String EXTRA_USER_ID = "com.expletus.rubicko.USER_ID";
    public static final String EXTRA_APP_ID = "com.expletus.rubicko.APP_ID";
    public static final String EXTRA_APP_KEY = "com.expletus.rubicko.APP_KEY";

    private String userId;
    private String appId;
    private String appKey;

    public void init(String userId, String appId, String appKey) {
        this.userId = userId;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void launchRubickoWall(Activity activity) {
        activity.startActivity(new Intent(ACTION_WALL).putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_APP_KEY, appKey));
    }
}
