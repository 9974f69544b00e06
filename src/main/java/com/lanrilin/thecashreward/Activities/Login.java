/*
 * Signs a user in with either Facebook or Google, collects their name, email, id and picture, then
 * posts them to the server's register endpoint and copies the reply into preferences before
 * picking the next screen. Both provider flows end in Webservice(1), which reads the shared fields
 * firstName, lastName, user_email and deviceid when Volley builds the request body. Activity
 * results go to the Google handler when the code is RC_SIGN_IN, and every result is also passed to
 * Facebook's callbackManager. onStart tries a silent Google sign-in, so a cached account goes
 * straight to registration. Each provider is signed out locally as soon as its registration
 * request is queued.
 */
package com.lanrilin.thecashreward.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.InternetConnection;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.lanrilin.thecashreward.Utils.Utility;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    //Fb..............................
    private LoginButton loginButton;
    /**
     * Created in fb_init during onCreate. onActivityResult forwards to it without a null check, so
     * it must exist before any activity result arrives.
     */
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;
    private LinearLayout btn_fb;

    /**
     * Filled by whichever provider callback ran last and read later by getParams and the register
     * response handler, so a second sign-in overwrites the values of the first.
     */
    private String user_email, user_name, id, profile_pic;
    /**
     * Sent as device_id unless the request-code-127 branch of onRequestPermissionsResult replaces
     * it with the telephony device id.
     */
    private String deviceid = "0000000000";


    //GM.....................
    private LinearLayout btn_gmail;
    /**
     * Built in gmail_init with enableAutoManage, so the client is connected and disconnected along
     * with this activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Any activity result carrying this request code is parsed as a Google sign-in result.
     */
    private static final int RC_SIGN_IN = 7;
    /**
     * Created lazily by showProgressDialog and reused; hideProgressDialog only hides it, and
     * onDestroy cancels it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Google fills these by splitting the display name; Facebook takes them from the first_name
     * and last_name Graph fields.
     */
    private String firstName, lastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs after setContentView because init looks up views from this layout and must have
        // both clients built before onStart runs.
        init();
    }

    private void init() {

        // Begins the checkPermission sequence that onRequestPermissionsResult continues with steps
        // 2 and 3.
        Utility.checkPermission(this, 1);
        btn_fb = (LinearLayout) findViewById(R.id.btn_fb);
        btn_gmail = (LinearLayout) findViewById(R.id.btn_gmail);
        // Created in code and never added to the layout. It only carries the Facebook callback
        // registered in fb_init, while onClick starts the login through LoginManager.
        loginButton = new LoginButton(this);

        btn_fb.setOnClickListener(this);
        btn_gmail.setOnClickListener(this);

        // Both clients are set up here so that onActivityResult and onStart never see a null
        // callbackManager or mGoogleApiClient.
        fb_init();
        gmail_init();
    }

    @Override
    public void onClick(View view) {

        // Views are compared by identity against the two layouts wired up in init, and clicks on
        // any other view do nothing.
        if (view == btn_fb) {
            if (InternetConnection.checkConnection(getApplicationContext())) {
                // Asks for the email permission, but the user can still withhold it; onCompleted
                // checks whether the email field is present.
                LoginManager.getInstance().logInWithReadPermissions(Login.this, Arrays.asList("public_profile", "email"));
            } else {
                Toast.makeText(this, "Internet Connection Not Available..", Toast.LENGTH_SHORT).show();
            }
        } else if (view == btn_gmail) {
            if (InternetConnection.checkConnection(getApplicationContext())) {
                signIn();
            } else {
                Toast.makeText(this, "Internet Connection Not Available..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    ///-------------------Gmail------------------------------
    private void gmail_init() {
        // requestEmail is needed for acct.getEmail to return an address, which the register
        // request sends.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Passing this activity as the failure listener routes connection errors to
        // onConnectionFailed, which only logs them.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result comes back through onActivityResult, which matches RC_SIGN_IN and hands it to
        // handleSignInResult.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {

        // The status is ignored. Once the sign-out completes, the silent sign-in in onStart has no
        // cached account to return on the next visit.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {

            }
        });
    }

    private void showProgressDialog() {
        // The dialog is built only once, so repeated calls reuse the same instance and its
        // message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Wait Please..");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // hide keeps the dialog object alive for later show calls; it is released only by the
            // cancel in onDestroy.
            mProgressDialog.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the case where the activity is destroyed while a silent sign-in is still pending
        // and the dialog is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RC_SIGN_IN are parsed as Google results; the line after this block
        // still forwards every result to Facebook.
        if (requestCode == RC_SIGN_IN) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        // Runs for Google results too, so both SDKs see every activity result and each one acts
        // only on its own.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A failed or cancelled result does nothing at all. This includes a silent sign-in from
        // onStart that finds no cached account.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // A null display name becomes "", which splits into one empty element, so both
            // firstName and lastName end up as "".
            user_name = acct.getDisplayName() != null ? acct.getDisplayName() : "";
            user_email = acct.getEmail();
            id = acct.getId();
            try {
                // getPhotoUrl returns null for accounts without a photo; the resulting exception
                // is caught and the picture is stored as "".
                profile_pic = acct.getPhotoUrl().toString();
            } catch (Exception ex) {
                Log.e("Exception", ex.toString());
                profile_pic = "";
            }

            // Splits on runs of whitespace. "Ana Lopez" gives 2 parts (first Ana, last Lopez).
            // "Ana Maria Lopez" gives 3 (first Ana, last Lopez). "Ana" gives 1, so both names are
            // Ana. Leading whitespace adds an empty first element, so " Ana" gives firstName "".
            String[] fullname = user_name.split("\\s+");

            Log.d("Length-->", "" + fullname.length);
            if (fullname.length == 2) {
                firstName = fullname[0];
                lastName = fullname[1];
                Log.e("First-->", "" + firstName);
                Log.e("Last-->", "" + lastName);
            } else if (fullname.length == 1) {
                firstName = user_name;
                lastName = user_name;
            } else if (fullname.length >= 3) {
                firstName = fullname[0];
                String middleName = fullname[1];
                lastName = fullname[fullname.length - 1];
                Log.d("First-->", "" + firstName);
                Log.d("Last-->", "" + lastName);
            }
            // The request runs asynchronously, so "Social" is saved and the Google account is
            // signed out before the server replies, whatever the outcome.
            Webservice(1);
            PreferenceUtil.putData(getApplicationContext()).putString("Social", "GM").apply();
            signOut();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // If a cached sign-in is available, the result is handled at once. Otherwise the dialog
        // stays up until the callback delivers the result.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            Log.d("Gmail Login", "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {

            showProgressDialog();
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    // The dialog is hidden before the result is handled, whether the silent
                    // sign-in succeeded or not.
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged, and the buttons stay usable.
        Log.d("Gmail", "onConnectionFailed:" + connectionResult);
    }

    ///-------------------Fb------------------------------
    private void fb_init() {
        callbackManager = CallbackManager.Factory.create();
        // Registering on the hidden LoginButton attaches this callback to the login that onClick
        // starts through LoginManager. Results reach it via callbackManager in onActivityResult.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("onSuccess");
                // After Facebook login succeeds, a second asynchronous Graph "me" request fetches
                // the profile fields named in the parameters set below.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.i("LoginActivity", response.toString());
                        // A null object means the Graph request returned no user data. The session
                        // is logged out and nothing is registered.
                        if (object == null) {
                            Toast.makeText(Login.this, "Login Failed", Toast.LENGTH_SHORT).show();
                            fb_signout();
                            return;
                        }
                        try {
                            id = object.getString("id");
                            try {
                                // The picture address is built from the Graph id, not read from
                                // the response.
                                URL profile_pic = new URL("http://graph.facebook.com/" + id + "/picture?type=large");
                                Log.i("profile_pic", profile_pic + "");
                                Login.this.profile_pic = profile_pic.toString();
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            // getString throws JSONException if a field is missing. The catch
                            // below only prints it, so nothing is registered and the Facebook
                            // session stays logged in.
                            firstName = object.getString("first_name");
                            lastName = object.getString("last_name");
                            user_name = object.getString("name");

                            // Without an email the server registration is skipped and the session
                            // is logged out, so the user must log in again with an account that
                            // shares its email.
                            if(!object.has("email")){
                                Toast.makeText(Login.this, "Facebook is not Povide your Email Id.", Toast.LENGTH_SHORT).show();
                                Toast.makeText(Login.this, "So Login With Another Email.", Toast.LENGTH_SHORT).show();

                                fb_signout();

                            }else {
                                user_email = object.getString("email");
                                // As in the Google path, "Social" is stored and the session is
                                // logged out right after the request is queued, not after it
                                // succeeds.
                                Webservice(1);
                                PreferenceUtil.putData(getApplicationContext()).putString("Social", "FB").apply();

                                fb_signout();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // The fields requested here must include every key read in onCompleted; a key left
                // out here makes getString throw there.
                parameters.putString("fields", "id,name,email,first_name,last_name" );
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancelled login only prints a line and leaves the screen unchanged.
                System.out.println("onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                System.out.println(exception.getMessage());
                // Errors are only logged; no message is shown to the user.
                Log.e("FacebookLog", exception.getMessage());
            }

        });
    }

    public void fb_signout() {
        // Clears the Facebook session so the next tap on the Facebook button starts a fresh login.
        LoginManager.getInstance().logOut();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activateApp and deactivateApp are paired with onResume and onPause to report app
        // activations to Facebook's event logger.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    ///-----------------------Permission---------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Each request code moves on to the next step of the sequence begun in init with
        // checkPermission(this, 1).
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting or denying both lead to the same checkPermission(this, 2) call, so
                    // a denial does not stop the sequence.
                    Utility.checkPermission(this, 2);

                } else {
                    Utility.checkPermission(this, 2);
                }

            }
            break;

            case 125: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // As above, both outcomes continue with step 3.
                    Utility.checkPermission(this, 3);
                } else {
                    Utility.checkPermission(this, 3);
                }
            }
            break;

            case 127: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The device id is read only when code 127 is granted. If it is denied, or
                    // getDeviceId returns null, the default deviceid is sent.
                    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
                    if (telephonyManager.getDeviceId() != null) deviceid = telephonyManager.getDeviceId();
                    Log.e("Deviceid", deviceid);
                }
            }
            break;
        }


    }

    ///  ----------------------Webservice---------------------

    private void Webservice(final int action) {

        // Only action 1 (register) is handled; any other value returns without sending anything.
        if (action == 1) {
            //----------------------------register-------------------------------------------------
            StringRequest postRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url) + "register", new Response.Listener<String>() {
                @Override
                public void onResponse(String responseString) {

                    try {
                        JSONObject mobj = new JSONObject(responseString);
                        // Only a status of "1" counts as success; any other value just shows a
                        // failure toast and stays on this screen.
                        if (mobj.getString("status").equalsIgnoreCase("1")) {

                            // Only the first element of user_details is read. Every getString
                            // throws if its key is missing, which ends this handler at the catch,
                            // and the values saved before that point stay saved.
                            JSONArray muserarray = mobj.getJSONArray("user_details");
                            JSONObject muserobj = muserarray.getJSONObject(0);

                            PreferenceUtil.putData(getApplicationContext()).putString("user_id", muserobj.getString("user_id")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("device_id", muserobj.getString("device_id")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserInvitationCode", muserobj.getString("UserInvitationCode")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserParentCode", muserobj.getString("UserParentCode")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserStatus", muserobj.getString("UserStatus")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserStatusMsg", muserobj.getString("UserStatusMsg")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserMode", muserobj.getString("UserMode")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserName", muserobj.getString("UserName")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserLastName", muserobj.getString("UserLastName")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserEmail", muserobj.getString("UserEmail")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserCountry", muserobj.getString("UserCountry")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", muserobj.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", muserobj.getString("UserReedemBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", muserobj.getString("UserNetBalance")).apply();
                            // Per-user task states from the server are stored under keys with a
                            // login_ prefix, kept apart from the unprefixed settings below.
                            PreferenceUtil.putData(getApplicationContext()).putString("login_DailyCheckIn", muserobj.getString("DailyCheckIn")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_VideoAd1Count", muserobj.getString("VideoAd1Count")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_VideoAd2Count", muserobj.getString("VideoAd2Count")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_VideoAd3Count", muserobj.getString("VideoAd3Count")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_VideoAd4Count", muserobj.getString("VideoAd4Count")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_VideoAd5Count", muserobj.getString("VideoAd5Count")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_ProfileUpdate", muserobj.getString("ProfileUpdate")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_FbShare", muserobj.getString("FbShare")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_TwtShare", muserobj.getString("TwtShare")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_MailShare", muserobj.getString("MailShare")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_WhatsAppShare", muserobj.getString("WhatsAppShare")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_RatingDone", muserobj.getString("RatingDone")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("token", muserobj.getString("token")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("last_update", muserobj.getString("last_update")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("login_surpriseOffer", muserobj.getString("surpriseOffer")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("is_Appnext_lock", muserobj.getString("is_Appnext_lock")).apply();

                            JSONArray muservar = mobj.getJSONArray("common_details");
                            // common_details, again only its first element, holds app-wide
                            // settings such as maintenance state, version, links and ad
                            // identifiers.
                            JSONObject muservobj = muservar.getJSONObject(0);

                            PreferenceUtil.putData(getApplicationContext()).putString("AppMaintenance", muservobj.getString("AppMaintenance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("MaintenanceMsg", muservobj.getString("MaintenanceMsg")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("AppCurrentVersion", muservobj.getString("AppCurrentVersion")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("AppUpdateMsg", muservobj.getString("AppUpdateMsg")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("appUpdateUrl", muservobj.getString("appUpdateUrl")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("VideoAd1Limit", muservobj.getString("VideoAd1Limit")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("VideoAd2Limit", muservobj.getString("VideoAd2Limit")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("VideoAd3Limit", muservobj.getString("VideoAd3Limit")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("VideoAd4Limit", muservobj.getString("VideoAd4Limit")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("VideoAd5Limit", muservobj.getString("VideoAd5Limit")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("AdColonyAppId", muservobj.getString("AdColonyAppId")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("AdColonyZoneId", muservobj.getString("AdColonyZoneId")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("AppnextId", muservobj.getString("AppnextId")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UnityDeveloperId", muservobj.getString("UnityDeveloperId")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("VoungleAppId", muservobj.getString("VoungleAppId")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("fbLink", muservobj.getString("fbLink")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("twtLink", muservobj.getString("twtLink")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("googleLink", muservobj.getString("googleLink")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("SuperSonicOfferWall", muservobj.getString("SuperSonicOfferWall")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("SuperRewardOfferWall", muservobj.getString("SuperRewardOfferWall")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaPublisherId", muservobj.getString("AdscendMediaPublisherId")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaOfferWallId", muservobj.getString("AdscendMediaOfferWallId")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("WhitemobiOfferWall", muservobj.getString("WhitemobiOfferWall")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("AdxmiAppIdOfferWall", muservobj.getString("AdxmiAppIdOfferWall")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("AdxmiAppSecretOfferWall", muservobj.getString("AdxmiAppSecretOfferWall")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("NativeXAppIdOfferWall", muservobj.getString("NativeXAppIdOfferWall")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("PersonaLYOfferWallId", muservobj.getString("PersonaLYOfferWallId")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("CPALeadOfferWallUrl", muservobj.getString("CPALeadOfferWallUrl")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("TrialPayOfferWallAppKey", muservobj.getString("TrialPayOfferWallAppKey")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("TrialPayOfferWallButtonClickText", muservobj.getString("TrialPayOfferWallButtonClickText")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("interratial1", muservobj.getString("interratial1")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("interratial2", muservobj.getString("interratial2")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("interratial3", muservobj.getString("interratial3")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("interratial4", muservobj.getString("interratial4")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("banner1", muservobj.getString("banner1")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("banner2", muservobj.getString("banner2")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("banner3", muservobj.getString("banner3")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("banner4", muservobj.getString("banner4")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("StartAppID", muservobj.getString("StartAppID")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("hotOfferUrl", muservobj.getString("hotOfferUrl")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("AppnextPoint", muservobj.getString("AppnextPoint")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("admob_video_ad_id", muservobj.getString("admob_video_ad_id")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("isRatingVisible", muservobj.getString("isRatingVisible")).apply();
                            // The show count arrives as a string and is stored as an int, and the
                            // local counter is reset to 0 on every sign-in.
                            PreferenceUtil.putData(getApplicationContext()).putInt("videoInterratialShowCount", Integer.parseInt(muservobj.getString("videoInterratialShowCount"))).apply();
                            PreferenceUtil.putData(getApplicationContext()).putInt("local_videoInterratialShowCount", 0).apply();

                            JSONArray arr_tag_details = mobj.getJSONArray("tag_details");
                            // Each tag entry becomes its own preference key. For example
                            // {"tp_tag":"x","tp_points":"5"} stores "x" → "5". If a tag appears
                            // twice, the later entry wins.
                            for (int i = 0; i < arr_tag_details.length(); i++) {
                                JSONObject jsonObject = arr_tag_details.getJSONObject(i);

                                PreferenceUtil.putData(getApplicationContext()).putString(jsonObject.getString("tp_tag"), jsonObject.getString("tp_points")).apply();
                            }


                            // is_Login is set to "1" before the status checks, and the
                            // blocked-user branch sets it back to "0".
                            PreferenceUtil.putData(getApplicationContext()).putString("is_Login", "1").apply();
                            // profile_pic and id come from this activity's fields, filled by the
                            // provider callback that started this request.
                            PreferenceUtil.putData(getApplicationContext()).putString("profile_pic", profile_pic).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("id", id).apply();

                            // AppMaintenance "1" lets the user in, and any other value opens
                            // AppMaintainance. Inside, UserStatus "0" opens MainActivity; anything
                            // else opens BlockUser. For example AppMaintenance "1" with UserStatus
                            // "2" leads to BlockUser.
                            if (PreferenceUtil.getData(getApplicationContext()).getString("AppMaintenance", "").equalsIgnoreCase("1")) {
                                if (PreferenceUtil.getData(getApplicationContext()).getString("UserStatus", "").equalsIgnoreCase("0")) {

                                    Toast.makeText(Login.this, "Signin Successfully..", Toast.LENGTH_SHORT).show();

                                    // These two flags are reset only when the sign-in reaches
                                    // MainActivity.
                                    PreferenceUtil.putData(getApplicationContext()).putString("is_video", "0").apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("is_installoffer", "0").apply();

                                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                    // finish removes the login screen, so going back from
                                    // MainActivity does not return here.
                                    finish();
                                } else {
                                    PreferenceUtil.putData(getApplicationContext()).putString("is_Login", "0").apply();

                                    startActivity(new Intent(getApplicationContext(), BlockUser.class));
                                    finish();
                                }
                            } else {
                                startActivity(new Intent(getApplicationContext(), AppMaintainance.class));
                                finish();
                            }

                        } else {
                            Toast.makeText(Login.this, "Login Failed", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors show Volley's error text as a toast and leave the
                    // user on this screen.
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> mparams = new HashMap<String, String>();
                    mparams.put("api_key", PreferenceUtil.Apikey);
                    mparams.put("name", firstName);
                    mparams.put("last_name", lastName);
                    mparams.put("email", user_email);
                    mparams.put("device_id", deviceid);

                    return mparams;
                }
            };

            // retry rethrows the error at once, so a request that times out after 20000 ms goes
            // straight to the error listener with no retry.
            postRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 20000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            // Each call creates a new request queue that is used for this one request only.
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.add(postRequest);
            Log.e("StringRequest", postRequest.toString());

        }
    }
}
