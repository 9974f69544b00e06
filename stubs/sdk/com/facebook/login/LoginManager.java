// Stand-in for the Facebook SDK: sign-in starts an Intent for a result; the result Intent carries the account in the extras below.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 0xFB;
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    public static final String EXTRA_ID = "com.facebook.login.ID";
    public static final String EXTRA_NAME = "com.facebook.login.NAME";
    public static final String EXTRA_FIRST_NAME = "com.facebook.login.FIRST_NAME";
    public static final String EXTRA_LAST_NAME = "com.facebook.login.LAST_NAME";
    public static final String EXTRA_EMAIL = "com.facebook.login.EMAIL";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Any activity answering ACTION_LOGIN must return the EXTRA_ account extras, unlike
        // Facebook, which shows its own login screen.
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    // nothing is kept between sign-ins
    public void logOut() {
    }
}
