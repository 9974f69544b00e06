// Stand-in for Google Sign-In: no sign-in screen; the result Intent carries the chosen account in the extras below.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public class Auth {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_NAME = "com.google.android.gms.auth.NAME";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.EMAIL";
    public static final String EXTRA_ID = "com.google.android.gms.auth.ID";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.PHOTO_URL";

    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        private GoogleSignInAccount signedIn;

        public Intent getSignInIntent(GoogleApiClient client) {
            // A bare action any app may answer, where Google's intent opens its own account
            // picker.
            return new Intent(ACTION_SIGN_IN);
        }

        // a null Intent or one without EXTRA_ID is a failed result
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(EXTRA_ID) == null) {
                return new GoogleSignInResult(null);
            }
            String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
            signedIn = new GoogleSignInAccount(data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL),
                    data.getStringExtra(EXTRA_ID), photoUrl == null ? null : Uri.parse(photoUrl));
            return new GoogleSignInResult(signedIn);
        }

        public OptionalPendingResult<Status> signOut(GoogleApiClient client) {
            signedIn = null;
            return new OptionalPendingResult<>(new Status());
        }

        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            // Only the account from the last result in this process is remembered, so after a
            // restart this fails, unlike Google's, which recalls earlier sign-ins.
            return new OptionalPendingResult<>(new GoogleSignInResult(signedIn));
        }
    }
}
