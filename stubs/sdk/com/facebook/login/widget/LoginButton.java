// Stand-in for the Facebook SDK: the sign-in button, a plain view.
package com.facebook.login.widget;

import android.content.Context;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * Tapping does nothing, unlike Facebook's button, which starts sign-in.
 */
public class LoginButton extends View {

    public LoginButton(Context context) {
        super(context);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }
}
