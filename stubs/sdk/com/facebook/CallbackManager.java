// Stand-in for the Facebook SDK: hands the sign-in result (see login.LoginManager) to the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (data == null || data.getStringExtra(LoginManager.EXTRA_ID) == null) {
            loginCallback.onError(new FacebookException("No account in the sign-in result"));
        } else {
            // The account comes straight from plain result extras, where Facebook's manager reads
            // a token its own login screen returns.
            loginCallback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(LoginManager.EXTRA_ID),
                    data.getStringExtra(LoginManager.EXTRA_NAME), data.getStringExtra(LoginManager.EXTRA_FIRST_NAME),
                    data.getStringExtra(LoginManager.EXTRA_LAST_NAME), data.getStringExtra(LoginManager.EXTRA_EMAIL))));
        }
        return true;
    }
}
