/*
 * Shows one offer handed in by the launching screen and walks the user through a reward paid in
 * two halves, one for installing an app and one for a later check-in. The install button records
 * local flags and opens the offer link. Each time the screen resumes, it scans the installed
 * packages and picks a server call: a first-half claim, a usage check for an installed app, or a
 * usage check for a missing app; one check can chain into a block call. The check-in button claims
 * the second half. Every server response decides which of the install button, check-in button,
 * success text and fail text are visible, and successful claims copy the returned balances into
 * preferences and into MainActivity's credit label.
 */
package com.lanrilin.thecashreward.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.lanrilin.thecashreward.Utils.ProgressDialoge;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be started with a "single_offer_details" extra: init and every request read hashMap_detais
 * without a null check, so a missing extra ends in a NullPointerException at the first get.
 */
public class AppnextOfferDetails extends AppCompatActivity {

    private LinearLayout ll_adview;
    private AdView adView;

    private ProgressDialoge progressDialoge;
    private TextView tv_fail_text;
    /**
     * Offer fields as strings, read under the keys revenueRate, title, desc, urlImg, urlApp,
     * tco_name, androidPackage, revenueRate_install and revenueRate_after_install. The title also
     * serves as the prefix for the per-offer preference keys and as the offer tag sent to the
     * server.
     */
    private HashMap<String, String> hashMap_detais;
    private ImageView btn_back, app_icon;
    private TextView app_title, app_desc, app_desc_tag, tv_offer_credit;
    /**
     * The responses move the screen between the states "install", "waiting for check-in", "done"
     * (tv_Success_text) and "refused" (tv_fail_text) by toggling these views and the two text
     * views below.
     */
    private CardView btn_install, btn_checkin;
    private TextView app_checkin_date;
    private boolean fleg_first_time = true;
    private boolean flag_forstap = false;
    private boolean flag_overlimit = false;
    private TextView tv_Success_text;
    private TextView tv_title, tv_already_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appnext_offer_details);

        // All view lookups and listeners are set up here, so onResume, which runs after onCreate,
        // can rely on hashMap_detais and the views being ready.
        init();
    }

    private void init() {
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        // The ad unit id comes from the "banner1" preference; when nothing is stored, the empty
        // default is passed through unchanged.
        adView.setAdUnitId(PreferenceUtil.getData(getApplicationContext()).getString("banner1", ""));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        // The view is attached to the layout before loading starts, so the banner appears in
        // ll_adview once the ad arrives.
        ll_adview.addView(adView);
        adView.loadAd(adRequest);

        progressDialoge = new ProgressDialoge(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unchecked cast: the launching screen must put a HashMap<String, String> under this
            // key, or a ClassCastException is thrown here.
            hashMap_detais = (HashMap<String, String>) bundle.getSerializable("single_offer_details");
        }
        btn_back = (ImageView) findViewById(R.id.btn_back);
        app_icon = (ImageView) findViewById(R.id.app_icon);
        app_title = (TextView) findViewById(R.id.app_title);
        app_checkin_date = (TextView) findViewById(R.id.app_checkin_date);
        app_desc_tag = (TextView) findViewById(R.id.app_desc_tag);
        tv_offer_credit = (TextView) findViewById(R.id.tv_offer_credit);
        app_desc = (TextView) findViewById(R.id.app_desc);
        btn_install = (CardView) findViewById(R.id.btn_install);
        btn_checkin = (CardView) findViewById(R.id.btn_checkin);
        tv_title = (TextView) findViewById(R.id.tv_title);


        tv_Success_text = (TextView) findViewById(R.id.tv_Success_text);
        tv_fail_text = (TextView) findViewById(R.id.tv_fail_text);

        // Shows the full credit as revenueRate, while the two claims send revenueRate_install and
        // revenueRate_after_install as their credit_points.
        tv_offer_credit.setText("CREDIT : " + hashMap_detais.get("revenueRate"));
        app_title.setText(hashMap_detais.get("title"));
        app_desc.setText(hashMap_detais.get("desc"));

        // Picasso fetches the icon in the background and sets it on app_icon when it arrives, so
        // the screen does not wait for the image.
        Picasso.with(getApplicationContext())
                .load(hashMap_detais.get("urlImg"))
                .into(app_icon);

        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every button here, and the back key, calls MainActivity.show_click_ad before
                // doing its own work.
                MainActivity.show_click_ad();
                // Writing "0" under title + "_install_credit_flag" marks that the install began
                // from this screen. When the user returns with the app installed, onResume sees
                // "0" and sends the first-half claim (action 1) rather than the usage check
                // (action 2).
                PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("title") + "_install_credit_flag", "0").apply();
                PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name") + "_after_install_credit_flag", "0").apply();
                try {
                    // urlApp is opened with ACTION_VIEW. If no activity can handle the URI, the
                    // exception is caught and a toast is shown, so the screen stays open.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(hashMap_detais.get("urlApp")));
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "No application can handle this request."
                            + "Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });

        btn_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.show_click_ad();
                // The second-half claim goes out only when a connection is available. Unlike the
                // calls from onResume, no progress dialog is shown first; action 5 only hides the
                // dialog when the response arrives.
                if (InternetConnection.checkConnection(getApplicationContext())) {
                    Webservice(5);
                } else {
                    Toast.makeText(AppnextOfferDetails.this, "Internet Connection Not Available..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.show_click_ad();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity is finished by the default back handling first, and then the ad call runs.
        super.onBackPressed();
        MainActivity.show_click_ad();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed here and paused in onPause, so it follows the activity's visible
        // lifetime.
        if (adView != null) {
            adView.resume();
        }

        boolean flag_installed = false;
        final PackageManager pm = getPackageManager();
        // Lists every installed app and compares package names case-insensitively with
        // androidPackage. If androidPackage is missing, equalsIgnoreCase(null) returns false and
        // the offer counts as not installed.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equalsIgnoreCase(hashMap_detais.get("androidPackage"))) {
                flag_installed = true;
            }
        }

        // Routing: installed with flag "0" goes to action 1; installed with any other flag,
        // including the empty default, goes to action 2; not installed goes to action 3. Example:
        // the user taps install, installs the app and comes back, so the flag is "0" and action 1
        // claims the first half. That claim writes "1", so the next resume goes to action 2.
        if (flag_installed) {

            if (PreferenceUtil.getData(getApplicationContext()).getString(hashMap_detais.get("title") + "_install_credit_flag", "").equalsIgnoreCase("0")) {
                // Each branch calls the server only when online, and shows the progress dialog
                // before doing so. Offline, the views keep whatever state the layout or an earlier
                // response left.
                if (InternetConnection.checkConnection(AppnextOfferDetails.this)) {
                    progressDialoge.show_diloag();
                    Webservice(1);
                }
            } else {
                if (InternetConnection.checkConnection(AppnextOfferDetails.this)) {
                    progressDialoge.show_diloag();
                    Webservice(2);
                }
            }

        } else {
            if (InternetConnection.checkConnection(AppnextOfferDetails.this)) {
                progressDialoge.show_diloag();
                Webservice(3);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    // 1: first-half install credit, 2 and 3: check offer usage (installed / not installed),
    // 4: block user for this offer, 5: second-half credit
    private void Webservice(int action) {
        // Each action builds its own POST StringRequest and returns at once. The listener runs
        // later on the main thread, which is why it can touch views directly and call Webservice
        // again to chain requests.
        if (action == 1) {
            // Action 1 posts the first-half claim to the Base_url resource plus
            // "addAppInstallCredit".
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url) + "addAppInstallCredit", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("bonus_1", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status "1" means credited. "27" means refused, and the server message
                        // goes into tv_fail_text. Any other status, including "28", only shows the
                        // message as a toast.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            // The three balances are stored exactly as the server returns them, as
                            // strings, overwriting the previous values.
                            PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                            // Updates the static credit label held by MainActivity straight away,
                            // so the main screen shows the new net balance without reloading.
                            MainActivity.use_total_credit.setText("CREDIT : " + PreferenceUtil.getData(getApplicationContext()).getString("UserNetBalance", ""));
                            btn_install.setVisibility(View.GONE);
                            tv_fail_text.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.GONE);
                            btn_checkin.setVisibility(View.VISIBLE);
                            app_checkin_date.setVisibility(View.VISIBLE);
                            progressDialoge.hide_diloag();

                            // Setting the title flag to "1" stops later resumes from claiming the
                            // first half again. The check-in date is saved under title +
                            // "_chek_in_date" so action 2 can show it on later visits.
                            PreferenceUtil.putData(getApplicationContext()).putString("is_installoffer", "1").apply();
                            PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("title") + "_install_credit_flag", "1").apply();
                            PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("title") + "_chek_in_date", jsonObject.getString("after_install_request_time")).apply();
                            app_checkin_date.setText("You will get on this date " + jsonObject.getString("after_install_request_time") + " second half credits.");
                            Toast.makeText(getApplicationContext(), "Congrates You Got First Half " + hashMap_detais.get("revenueRate_install") + "Credits For This Application Installation!", Toast.LENGTH_SHORT).show();
                        } else if (jsonObject.getString("status").equalsIgnoreCase("27")) {
                            btn_install.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.GONE);
                            btn_checkin.setVisibility(View.GONE);
                            tv_fail_text.setText(jsonObject.getString("message"));
                            tv_fail_text.setVisibility(View.VISIBLE);
                        } else if (jsonObject.getString("status").equalsIgnoreCase("28")) {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every status branch, so the dialog is closed whatever the
                        // server answered. Only a network error skips this and is handled by the
                        // error listener.
                        progressDialoge.hide_diloag();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialoge.hide_diloag();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialoge.hide_diloag();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sent as form fields: the offer title as app_title, the stored user_id (empty
                    // if none is stored), the first-half amount and the package name.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("app_title", hashMap_detais.get("title"));
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("credit_points", hashMap_detais.get("revenueRate_install"));
                    params.put("package_name", hashMap_detais.get("androidPackage"));
                    return params;
                }
            };
            // Every request waits up to 20000 ms. Because retry rethrows the error it receives,
            // the first timeout or failure goes straight to the error listener with no second
            // attempt.
            stringRequest.setRetryPolicy(new RetryPolicy() {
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
            // A new request queue is created for each call rather than shared across calls.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);


        } else if (action == 2) {
            // Action 2 asks "checkHotOfferWallUsed" about an installed app whose local first-half
            // flag is not "0".
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url) + "checkHotOfferWallUsed", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("bonus_2", response);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // Status "27" means the app was already on the device, so the offer is
                        // closed with a fixed message rather than the server's.
                        if (jsonObject.getString("status").equalsIgnoreCase("27")) {
                            btn_install.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.GONE);
                            btn_checkin.setVisibility(View.GONE);
                            tv_fail_text.setText("Sorry You Are Not Continue With This Offer.This Application Already Installed In Your Smartphone.");
                            tv_fail_text.setVisibility(View.VISIBLE);
                            progressDialoge.hide_diloag();
                        } else if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                            // The two server flags pick the state. A first half paid and a second
                            // half pending shows the check-in button and the saved date (empty if
                            // never saved). Both paid shows the success text. Any other pair
                            // changes nothing and does not hide the dialog.
                            if (jsonObject.getString("install_credit_flag").equalsIgnoreCase("1") && jsonObject.getString("after_install_credit_flag").equalsIgnoreCase("0")) {
                                progressDialoge.hide_diloag();
                                btn_install.setVisibility(View.GONE);
                                tv_Success_text.setVisibility(View.GONE);
                                btn_checkin.setVisibility(View.VISIBLE);
                                tv_fail_text.setVisibility(View.GONE);
                                app_checkin_date.setVisibility(View.VISIBLE);
                                app_checkin_date.setText("You will get on this date " + PreferenceUtil.getData(getApplicationContext()).getString(hashMap_detais.get("title") + "_chek_in_date", "") + " second half credits.");


                            } else if (jsonObject.getString("install_credit_flag").equalsIgnoreCase("1") && jsonObject.getString("after_install_credit_flag").equalsIgnoreCase("1")) {
                                progressDialoge.hide_diloag();
                                btn_install.setVisibility(View.GONE);
                                tv_Success_text.setVisibility(View.VISIBLE);
                                btn_checkin.setVisibility(View.GONE);
                                tv_fail_text.setVisibility(View.GONE);

                            }
                        } else if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                            progressDialoge.hide_diloag();
                            if (InternetConnection.checkConnection(getApplicationContext())) {
                                progressDialoge.show_diloag();
                                Webservice(4);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialoge.hide_diloag();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialoge.hide_diloag();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    // The check and block calls send the offer title as hot_offer_wall_tag, while
                    // the credit calls send it as app_title.
                    params.put("hot_offer_wall_tag", hashMap_detais.get("title"));
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("package_name", hashMap_detais.get("androidPackage"));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new RetryPolicy() {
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
            RequestQueue requestQueue = Volley.newRequestQueue(AppnextOfferDetails.this);
            requestQueue.add(stringRequest);


        } else if (action == 3) {
            // Action 3 runs the same usage check when the app is not installed, with different
            // reactions to each status.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url) + "checkHotOfferWallUsed", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("bonus_3", response);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // Status "27" hides the install and success views and shows the fixed
                        // already-installed message, but leaves the check-in button's current
                        // visibility as it is.
                        if (jsonObject.getString("status").equalsIgnoreCase("27")) {
                            btn_install.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.GONE);
                            tv_fail_text.setVisibility(View.VISIBLE);
                            tv_fail_text.setText("Sorry You Are Not Continue With This Offer.This Application Already Installed In Your Smartphone.");
                            progressDialoge.hide_diloag();
                        } else if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                            // The first half was paid but the app is no longer installed, so every
                            // action view is hidden, the fail text is shown, and action 4 is
                            // chained to block the user.
                            if (jsonObject.getString("install_credit_flag").equalsIgnoreCase("1") && jsonObject.getString("after_install_credit_flag").equalsIgnoreCase("0")) {
                                progressDialoge.hide_diloag();
                                btn_install.setVisibility(View.GONE);
                                tv_Success_text.setVisibility(View.GONE);
                                btn_checkin.setVisibility(View.GONE);
                                tv_fail_text.setVisibility(View.VISIBLE);
                                if (InternetConnection.checkConnection(getApplicationContext())) {
                                    progressDialoge.show_diloag();
                                    Webservice(4);
                                }


                            } else if (jsonObject.getString("install_credit_flag").equalsIgnoreCase("1") && jsonObject.getString("after_install_credit_flag").equalsIgnoreCase("1")) {
                                progressDialoge.hide_diloag();
                                btn_install.setVisibility(View.GONE);
                                tv_Success_text.setVisibility(View.VISIBLE);
                                btn_checkin.setVisibility(View.GONE);
                                tv_fail_text.setVisibility(View.GONE);
                            }
                        } else if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                            progressDialoge.hide_diloag();
                            btn_install.setVisibility(View.VISIBLE);
                            tv_Success_text.setVisibility(View.GONE);
                            btn_checkin.setVisibility(View.GONE);
                            tv_fail_text.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialoge.hide_diloag();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialoge.hide_diloag();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("hot_offer_wall_tag", hashMap_detais.get("title"));
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("package_name", hashMap_detais.get("androidPackage"));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new RetryPolicy() {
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
            RequestQueue requestQueue = Volley.newRequestQueue(AppnextOfferDetails.this);
            requestQueue.add(stringRequest);

        } else if (action == 4) {
            // Action 4 posts to "userBlockForHotOfferWall". Only status "1" changes views, hiding
            // install and success and showing the fail text; any other status just closes the
            // dialog.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url) + "userBlockForHotOfferWall", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("bonus_4", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            btn_install.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.GONE);
                            tv_fail_text.setVisibility(View.VISIBLE);
                        }

                        progressDialoge.hide_diloag();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialoge.hide_diloag();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialoge.hide_diloag();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("hot_offer_wall_tag", hashMap_detais.get("title"));
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("package_name", hashMap_detais.get("androidPackage"));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new RetryPolicy() {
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
            RequestQueue requestQueue = Volley.newRequestQueue(AppnextOfferDetails.this);
            requestQueue.add(stringRequest);

        } else if (action == 5) {
            // Action 5 claims the second half through "addAfterAppInstallCredit" after the
            // check-in tap.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url) + "addAfterAppInstallCredit", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("bonus_5", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On success the balances and MainActivity's label are updated as in
                        // action 1, and the screen moves to the final state with only the success
                        // text showing.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                            MainActivity.use_total_credit.setText("CREDIT : " + PreferenceUtil.getData(getApplicationContext()).getString("UserNetBalance", ""));
                            btn_install.setVisibility(View.GONE);
                            btn_checkin.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.VISIBLE);
                            tv_fail_text.setVisibility(View.GONE);
                            PreferenceUtil.putData(getApplicationContext()).putString("is_installoffer", "1").apply();
                            // Records the second half under the title prefix; the server's
                            // after_install_credit_flag is what actions 2 and 3 read to show the
                            // success state.
                            PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("title") + "_after_install_credit_flag", "1").apply();
                            Toast.makeText(getApplicationContext(), "Congrates You Got Second Half " + hashMap_detais.get("revenueRate_after_install") + "Credits For This Application Installation!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any status other than "1" leaves the check-in button visible and
                            // only shows the server message, so the user can tap again.
                            Toast.makeText(AppnextOfferDetails.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                        progressDialoge.hide_diloag();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialoge.hide_diloag();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialoge.hide_diloag();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Same fields as the first-half claim, except that credit_points carries
                    // revenueRate_after_install.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("app_title", hashMap_detais.get("title"));
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("credit_points", hashMap_detais.get("revenueRate_after_install"));
                    params.put("package_name", hashMap_detais.get("androidPackage"));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new RetryPolicy() {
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
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);

        }
    }
}
