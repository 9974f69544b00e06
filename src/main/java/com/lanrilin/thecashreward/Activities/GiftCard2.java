/*
 * Collects a first name, last name and PayPal email, checks them on the device, then posts one
 * redeem request with the stored user id and the payment id taken from the Intent. onCreate only
 * sets the layout and calls init, which reads the extras, prefills the names from preferences and
 * wires both buttons. The redeem button reaches Webservice(1) only after every check passes and a
 * connection is present. On status "1" the three balances in the answer are written to
 * preferences, MainActivity's credit label is refreshed from the net balance, and the screen
 * closes. Any other answer or error hides the spinner and leaves the user on the form.
 */
package com.lanrilin.thecashreward.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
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
 * PayPal redeem (redeem type 2), opened from the OTHER grid of RewardAndGiftCards.
 */
public class GiftCard2 extends AppCompatActivity {

    private AdView adView;
    private LinearLayout ll_adview;
    private ProgressDialoge progressDialoge;
    private ImageView btn_back;
    private EditText ed_fname, ed_lname, ed_email;
    private TextView btn_reeddem, tv_header_text;
    /**
     * Filled from the "ptm_id" and "ptm_points" extras and left null when the Intent carries no
     * extras; in that case the header is built with the text "null", since string concatenation
     * turns a null reference into that word.
     */
    private String paymt_id, paymt_points;
    /**
     * These wrap the points value in the header sentence. For example, points "500" gives "It will
     * cost 500 credits to redeem this Gift Voucher."
     */
    private String first = "It will cost ", Third = " credits to redeem this Gift Voucher.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card2);
        init();
    }

    private void init() {
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        // The unit id is read from the stored "banner4" value and falls back to an empty string
        // when that value was never saved.
        adView.setAdUnitId(PreferenceUtil.getData(this).getString("banner4", ""));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        ll_adview.addView(adView);
        adView.loadAd(adRequest);

        progressDialoge = new ProgressDialoge(this);
        // Without extras both payment fields stay null, and init carries on building the form
        // anyway.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            paymt_id = extras.getString("ptm_id");
            paymt_points = extras.getString("ptm_points");
        }

        ed_fname = (EditText) findViewById(R.id.ed_fname);
        ed_lname = (EditText) findViewById(R.id.ed_lname);
        ed_email = (EditText) findViewById(R.id.ed_email);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_reeddem = (TextView) findViewById(R.id.btn_reeddem);
        tv_header_text = (TextView) findViewById(R.id.tv_header_text);

        // Only the names are prefilled, from "UserName" and "UserLastName"; the email field always
        // starts empty.
        ed_fname.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserName", ""));
        ed_lname.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserLastName", ""));

        // The sentence is parsed as HTML, so any markup inside the points value is rendered rather
        // than shown as text.
        tv_header_text.setText(Html.fromHtml(first + paymt_points + Third));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.show_click_ad();
                finish();
            }
        });

        btn_reeddem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every tap, before any check, so a tap on an invalid form counts as well.
                MainActivity.show_click_ad();
                // The checks run in order, and the first failure shows its own toast and stops.
                // Text is trimmed first, so a field of only spaces counts as empty.
                if (ed_fname.getText().toString().trim().isEmpty()) {
                    Toast.makeText(GiftCard2.this, "Enter First Name..", Toast.LENGTH_SHORT).show();
                } else if (ed_lname.getText().toString().trim().isEmpty()) {
                    Toast.makeText(GiftCard2.this, "Enter Last Name..", Toast.LENGTH_SHORT).show();
                } else if (ed_email.getText().toString().trim().isEmpty()) {
                    Toast.makeText(GiftCard2.this, "Enter PayPal Email..", Toast.LENGTH_SHORT).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(ed_email.getText().toString().trim()).matches()) {
                    Toast.makeText(GiftCard2.this, "Enter Valid PayPal Email..", Toast.LENGTH_SHORT).show();
                } else {
                    if (InternetConnection.checkConnection(getApplicationContext())) {
                        // The spinner is shown before the request; every answer path in Webservice
                        // hides it again.
                        progressDialoge.show_diloag();
                        Webservice(1);
                    } else {
                        Toast.makeText(getApplicationContext(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so it still runs while the activity is finishing.
        MainActivity.show_click_ad();
    }

    private void Webservice(final int tag) {

        // Only tag 1 builds a request; any other value returns without sending anything.
        if (tag == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url) + "paypalReedemRequest",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("Responn", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The status is compared as a string, ignoring case. Any value
                                // other than "1" goes to the message branch.
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    // Each line opens its own editor and calls apply. A missing
                                    // key throws JSONException before the spinner is hidden, so
                                    // control jumps to the catch block.
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                                    PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                                    // The label is set from the value just stored, read back with
                                    // an empty default. For example, a net balance of "120" shows
                                    // "Total Credits : 120".
                                    MainActivity.use_total_credit.setText("Total Credits : " + PreferenceUtil.getData(getApplicationContext()).getString("UserNetBalance", ""));

                                    progressDialoge.hide_diloag();
                                    Toast.makeText(GiftCard2.this, "Your Request Sent Successfully..", Toast.LENGTH_SHORT).show();
                                    // The screen closes only on success; on refusal the form stays
                                    // filled so the user can correct it.
                                    finish();
                                } else {
                                    progressDialoge.hide_diloag();
                                    Toast.makeText(GiftCard2.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                    // The toast shows the error's toString, which for Volley errors starts with
                    // the error's class name.
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("pp_email", ed_email.getText().toString().trim());
                    params.put("fisrtName", ed_fname.getText().toString().trim());
                    params.put("lastName", ed_lname.getText().toString().trim());
                    params.put("ptm_id", paymt_id);
                    return params;
                }
            };
            // Each attempt times out after 20 seconds. retry rethrows the error, so a failed
            // attempt goes straight to the error listener without another try.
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

            // A new RequestQueue is created on every call.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }
}
