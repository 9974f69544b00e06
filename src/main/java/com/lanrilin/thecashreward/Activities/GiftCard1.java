/*
 * Collects a first name, last name and ten-digit mobile number to redeem a reward option, then
 * posts them to one of three server endpoints chosen by the redeem type. The option's id, cost and
 * redeem type arrive as intent extras. onCreate calls init, which loads a banner ad, reads the
 * extras, prefills the names from stored preferences, picks the header logo and wires the back and
 * redeem buttons. Every successful redeem response copies the three returned balances into
 * preferences and into MainActivity's credit label. After a type "1" redeem, a rate-us dialog may
 * send the user to the store listing and set flag_tag, so that onResume later calls Webservice_tag
 * once to claim a rating credit.
 */
package com.lanrilin.thecashreward.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below; the network callbacks read the EditTexts and flag_tag
 * after init has run, so init must complete before any request is sent.
 */
public class GiftCard1 extends AppCompatActivity {

    private AdView adView;
    private LinearLayout ll_adview;
    private ProgressDialoge progressDialoge;
    private ImageView btn_back,iv_header_logo;
    private EditText ed_fname,ed_lname,ed_mobile;
    private TextView btn_reeddem,tv_header_text;
    /**
     * Filled from extras in init: paymt_id is posted as ptm_id, paymt_points is only shown in the
     * header, and ptm_reedem_type picks both the logo and the endpoint; init and the redeem click
     * call equalsIgnoreCase on ptm_reedem_type, so it has to be present.
     */
    private String paymt_id,paymt_points,ptm_reedem_type;
    /**
     * first and Third wrap the cost, so with paymt_points "500" the header reads "It will cost 500
     * credits to redeem this Gift Voucher."
     */
    private String first="It will cost ",Third=" credits to redeem this Gift Voucher.";
    /**
     * HTML fragment built only after a successful type "1" redeem, holding the stored RatingDone
     * amount inside a coloured font tag for the rate-us dialog text.
     */
    private String dialo_txt;
    /**
     * Set true only by the dialog's rate-now button; onResume consumes it once to request the
     * rating credit.
     */
    private boolean flag_tag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first because init looks up every view by id.
        setContentView(R.layout.activity_gift_card1);
        init();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the store page after choosing to rate: claim the rating credit
        if (flag_tag){
            // Cleared before the connection check, so the claim is attempted at most once per
            // rate-now tap; if the device is offline the credit is not retried on later resumes.
            flag_tag=false;
            if (InternetConnection.checkConnection(getApplicationContext())) {
                progressDialoge.show_diloag();
                // Webservice_tag hides this progress dialog on success, on a non-"1" status, on a
                // JSON error and on a network error.
                Webservice_tag(1);
            }else {
                Toast.makeText(this, "You cant not get credit becouse Internet connectivity not availble.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void init() {
        ll_adview=(LinearLayout)findViewById(R.id.ll_adview);
        // The banner is created in code and added into ll_adview rather than declared in the
        // layout; its unit id comes from the stored "banner4" preference.
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(PreferenceUtil.getData(this).getString("banner4", ""));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        // The view is attached to the container before loadAd, so the ad appears in place once it
        // loads.
        ll_adview.addView(adView);
        adView.loadAd(adRequest);

        progressDialoge = new ProgressDialoge(this);
        // If the intent has no extras, all three fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            paymt_id = extras.getString("ptm_id");
            paymt_points = extras.getString("ptm_points");
            ptm_reedem_type = extras.getString("ptm_reedem_type");
        }

        ed_fname=(EditText)findViewById(R.id.ed_fname);
        ed_lname=(EditText)findViewById(R.id.ed_lname);
        ed_mobile=(EditText)findViewById(R.id.ed_mobile);
        btn_back=(ImageView)findViewById(R.id.btn_back);
        iv_header_logo=(ImageView)findViewById(R.id.iv_header_logo);
        btn_reeddem=(TextView)findViewById(R.id.btn_reeddem);
        tv_header_text=(TextView)findViewById(R.id.tv_header_text);

        // Names come from stored preferences and default to empty text; the mobile field always
        // starts empty.
        ed_fname.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserName",""));
        ed_lname.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserLastName",""));

        // Redeem types "1", "3" and "4" each get their own header image; any other value keeps
        // whatever image the layout declares.
        if (ptm_reedem_type.equalsIgnoreCase("1")){
            iv_header_logo.setImageResource(R.drawable.paytm_reward);
        }else if (ptm_reedem_type.equalsIgnoreCase("3")){
            iv_header_logo.setImageResource(R.drawable.paype);
        }else if(ptm_reedem_type.equalsIgnoreCase("4")){
            iv_header_logo.setImageResource(R.drawable.bhim);
        }

        // Html.fromHtml parses the whole joined string, so paymt_points is inserted into the
        // markup exactly as it was received.
        tv_header_text.setText(Html.fromHtml(first+paymt_points+Third));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click ad is requested before finish, so it appears as this screen closes.
                MainActivity.show_click_ad();
                finish();
            }
        });

        // Validation runs in a fixed order: first name, last name, empty mobile, then mobile
        // length. Only the first failing check shows a toast and nothing is sent. For example,
        // "98765 43210" trims to 11 characters and is rejected, because the length test counts
        // trimmed characters rather than digits.
        btn_reeddem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.show_click_ad();
                if (ed_fname.getText().toString().trim().isEmpty()){
                    Toast.makeText(GiftCard1.this, "Enter First Name..", Toast.LENGTH_SHORT).show();
                }else if (ed_lname.getText().toString().trim().isEmpty()){
                    Toast.makeText(GiftCard1.this, "Enter Last Name..", Toast.LENGTH_SHORT).show();
                }else if (ed_mobile.getText().toString().trim().isEmpty()){
                    Toast.makeText(GiftCard1.this, "Enter Mobile Number..", Toast.LENGTH_SHORT).show();
                }else if (ed_mobile.getText().toString().trim().length() != 10){
                    Toast.makeText(GiftCard1.this, "Mobile Number Length Must Be 10 Digits..", Toast.LENGTH_SHORT).show();
                }else {
                    if (InternetConnection.checkConnection(getApplicationContext())) {
                        // The redeem type maps to a different Webservice tag: "1" becomes tag 1,
                        // "3" becomes tag 2 and "4" becomes tag 3. Any other type sends nothing.
                        // Only the type "1" path shows the progress dialog here.
                        if (ptm_reedem_type.equalsIgnoreCase("1")){
                            progressDialoge.show_diloag();
                            Webservice(1);
                        }else if (ptm_reedem_type.equalsIgnoreCase("3")){
                            Webservice(2);
                        }else  if(ptm_reedem_type.equalsIgnoreCase("4")){
                            Webservice(3);
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the click ad is requested afterwards.
        super.onBackPressed();
        MainActivity.show_click_ad();
    }

    /**
     * Each of the three tags builds the same kind of POST with its own endpoint. Tag 1 alone sends
     * email and unique_code, resets two preference flags and may open the rate-us dialog. Tags 2
     * and 3 simply finish the screen on success.
     */
    private void Webservice(final int tag) {

        if (tag==1){
            // The endpoint is the Base_url string resource plus a fixed path, so Base_url must end
            // where a path can be appended directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,getString(R.string.Base_url)+"paytmReedemRequest",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("Responn",response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only status "1" counts as success; any other status shows the
                                // server's message and leaves the screen open. A missing key makes
                                // getString throw JSONException, which the catch handles by hiding
                                // the dialog without a toast.
                                if(jsonObject.getString("status").equalsIgnoreCase("1")){
                                    // The three balances are stored as the strings the server
                                    // returned, with no parsing. The label below then reads
                                    // UserNetBalance back from preferences rather than from the
                                    // response.
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance",jsonObject.getString("UserTotalBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance",jsonObject.getString("UserReedemBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance",jsonObject.getString("UserNetBalance")).apply();
                                    // MainActivity.use_total_credit is reached statically, so the
                                    // main screen's credit label updates while this activity is
                                    // still on top.
                                    MainActivity.use_total_credit.setText("Total Credits : "+ PreferenceUtil.getData(getApplicationContext()).getString("UserNetBalance",""));

                                    progressDialoge.hide_diloag();
                                    Toast.makeText(GiftCard1.this, "Your Request Sent Successfully..", Toast.LENGTH_SHORT).show();
                                    // Both flags are reset to "0" only after a successful type "1"
                                    // redeem; tags 2 and 3 leave them untouched.
                                    PreferenceUtil.putData(getApplicationContext()).putString("is_video", "0").apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("is_installoffer", "0").apply();
                                    // With RatingDone stored as "10", the dialog text ends with
                                    // "10 Credits" inside the coloured font tag; if RatingDone is
                                    // missing, only " Credits" appears.
                                    dialo_txt ="<font color='#ff5a6a'>"+PreferenceUtil.getData(getApplicationContext()).getString("RatingDone","")+" Credits</font>";
                                    // The dialog appears only when login_RatingDone is exactly
                                    // "0". A missing or empty value, or "1" (which Webservice_tag
                                    // stores after a successful claim), closes the screen instead.
                                    if(PreferenceUtil.getData(getApplicationContext()).getString("login_RatingDone","").equalsIgnoreCase("0")){
                                        final Dialog dialog = new Dialog(GiftCard1.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        // Because the dialog is not cancelable, back and outside
                                        // taps are ignored, so the user must choose one of its two
                                        // buttons.
                                        dialog.setCancelable(false);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        // The window is stretched to match its parent, and the
                                        // inner layout is then sized to the display's pixel width
                                        // and height so the dialog content fills the screen.
                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        dialog.setContentView(R.layout.dialog_rateus2);
                                        LinearLayout ll_dialog=(LinearLayout) dialog.findViewById(R.id.ll_dialog1);
                                        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                                        int screenwidth = displaymetrics.widthPixels;
                                        int screenheight = displaymetrics.heightPixels;
                                        ll_dialog.getLayoutParams().width = screenwidth;
                                        ll_dialog.getLayoutParams().height = screenheight;
                                        TextView btn_dialog_nothanks =(TextView) dialog.findViewById(R.id.btn_dialog_nothanks);
                                        TextView btn_dialog_ratenow =(TextView)dialog.findViewById(R.id.btn_dialog_ratenow);
                                        TextView dialog_textt =(TextView)dialog.findViewById(R.id.dialog_textt);
                                        dialog_textt.setText(Html.fromHtml("Give 5 star and positive review on play store and get "+dialo_txt+" instant."));
                                        btn_dialog_nothanks.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                // Declining closes the redeem screen, the same
                                                // outcome as when no dialog is shown.
                                                finish();
                                            }
                                        });
                                        btn_dialog_ratenow.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                // The flag is set before leaving for the store, so
                                                // the next onResume of this activity claims the
                                                // rating credit; nothing checks whether a rating was
                                                // actually given.
                                                flag_tag=true;
                                                try {
                                                    // The market scheme opens an installed store app. If
                                                    // no activity can handle it,
                                                    // ActivityNotFoundException falls back to the web
                                                    // listing for the same package name.
                                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                    startActivity(goToMarket);
                                                } catch (ActivityNotFoundException e) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                                }
                                            }
                                        });
                                        dialog.show();
                                    }else {
                                        finish();
                                    }
                                }else {
                                    progressDialoge.hide_diloag();
                                    Toast.makeText(GiftCard1.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A malformed body only hides the progress dialog; the user sees
                                // no message and the screen stays open.
                                e.printStackTrace();
                                progressDialoge.hide_diloag();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A VolleyError here includes the timeout from the retry policy below; its
                    // text is shown to the user as a toast.
                    progressDialoge.hide_diloag();
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("Error", error.toString());
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the request body, so the trimmed field
                    // values are read at send time rather than when the request object is created.
                    Map<String, String> params = new HashMap();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id",""));
                    params.put("pt_mobile", ed_mobile.getText().toString().trim());
                    params.put("fisrtName", ed_fname.getText().toString().trim());
                    params.put("lastName", ed_lname.getText().toString().trim());
                    params.put("ptm_id", paymt_id);
                    params.put("email", PreferenceUtil.getData(getApplicationContext()).getString("UserEmail",""));
                    params.put("unique_code", PreferenceUtil.getData(getApplicationContext()).getString("UserInvitationCode",""));
                    return params;
                }
            };
            // The timeout is 20000 ms. Because retry rethrows the error at once, a timed-out or
            // failed request is never resent and goes straight to the error listener.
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

            // A new request queue is created on each call instead of sharing one across requests.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }

        // Tag 2 posts to payReedemRequest without email or unique_code. On success it updates the
        // balances and label and then finishes, with no rating dialog.
        if (tag==2){
            StringRequest stringRequest = new StringRequest(Request.Method.POST,getString(R.string.Base_url)+"payReedemRequest",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("Responn",response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.getString("status").equalsIgnoreCase("1")){
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance",jsonObject.getString("UserTotalBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance",jsonObject.getString("UserReedemBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance",jsonObject.getString("UserNetBalance")).apply();
                                    MainActivity.use_total_credit.setText("Total Credits : "+ PreferenceUtil.getData(getApplicationContext()).getString("UserNetBalance",""));

                                    progressDialoge.hide_diloag();
                                    Toast.makeText(GiftCard1.this, "Your Request Sent Successfully..", Toast.LENGTH_SHORT).show();
                                    // The screen closes right after the success toast; the Toast
                                    // outlives the activity because it is not tied to its window.
                                    finish();
                                }else {
                                    progressDialoge.hide_diloag();
                                    Toast.makeText(GiftCard1.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("Error", error.toString());
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id",""));
                    params.put("pt_mobile", ed_mobile.getText().toString().trim());
                    params.put("fisrtName", ed_fname.getText().toString().trim());
                    params.put("lastName", ed_lname.getText().toString().trim());
                    params.put("ptm_id", paymt_id);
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

        // Tag 3 matches tag 2 step for step, except that it posts to bhimReedemRequest.
        if (tag==3){
            StringRequest stringRequest = new StringRequest(Request.Method.POST,getString(R.string.Base_url)+"bhimReedemRequest",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("Responn",response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A non-"1" status keeps the screen open with the server message,
                                // so the user can edit the fields and tap redeem again.
                                if(jsonObject.getString("status").equalsIgnoreCase("1")){
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance",jsonObject.getString("UserTotalBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance",jsonObject.getString("UserReedemBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance",jsonObject.getString("UserNetBalance")).apply();
                                    MainActivity.use_total_credit.setText("Total Credits : "+ PreferenceUtil.getData(getApplicationContext()).getString("UserNetBalance",""));

                                    progressDialoge.hide_diloag();
                                    Toast.makeText(GiftCard1.this, "Your Request Sent Successfully..", Toast.LENGTH_SHORT).show();
                                    finish();
                                }else {
                                    progressDialoge.hide_diloag();
                                    Toast.makeText(GiftCard1.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("Error", error.toString());
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id",""));
                    params.put("pt_mobile", ed_mobile.getText().toString().trim());
                    params.put("fisrtName", ed_fname.getText().toString().trim());
                    params.put("lastName", ed_lname.getText().toString().trim());
                    params.put("ptm_id", paymt_id);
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

    /**
     * Only tag 1 is handled; any other tag sends nothing. The request posts api_key, user_id and
     * the fixed sharecredit_tag to addSharingCredit. On status "1" it stores the new balances,
     * sets login_RatingDone to "1" so the rate-us dialog is not offered again, and refreshes the
     * main credit label.
     */
    private void Webservice_tag(int tag) {
        if (tag==1){
            StringRequest stringRequest = new StringRequest(Request.Method.POST,getString(R.string.Base_url)+"addSharingCredit",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Tag_responce_13",response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A non-"1" status is ignored silently; it shows no toast and
                                // leaves login_RatingDone unchanged, so a later type "1" redeem
                                // can offer the dialog again.
                                if(jsonObject.getString("status").equalsIgnoreCase("1")){
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance",jsonObject.getString("UserTotalBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance",jsonObject.getString("UserReedemBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance",jsonObject.getString("UserNetBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("login_RatingDone","1").apply();
                                    MainActivity.use_total_credit.setText("Total Credits : "+ PreferenceUtil.getData(getApplicationContext()).getString("UserNetBalance",""));
                                    Toast.makeText(GiftCard1.this, "You are got rating credits.", Toast.LENGTH_SHORT).show();
                                }
                                // The progress dialog is hidden whether or not the claim
                                // succeeded, balancing the show_diloag call made in onResume.
                                progressDialoge.hide_diloag();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialoge.hide_diloag();
                            }
                        } },new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Unlike Webservice, this error path shows the error but writes
                            // nothing to the log.
                            progressDialoge.hide_diloag();
                            Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap();
                    params.put("api_key",PreferenceUtil.Apikey);
                    params.put("user_id",PreferenceUtil.getData(getApplicationContext()).getString("user_id",""));
                    params.put("sharecredit_tag","13");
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
            // The queue is built with the application context here, whereas Webservice builds it
            // with the activity.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        }
    }
}
