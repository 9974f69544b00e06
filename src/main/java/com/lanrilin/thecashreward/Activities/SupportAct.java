/*
 * Lets a user send a subject and a comment to the server as a support report. onCreate inflates
 * the layout and calls init, which attaches a banner ad, binds the views and wires the back and
 * submit buttons. Submit checks both fields and connectivity, shows the progress dialog and calls
 * Webservice, which posts the form with Volley. The response or error callback hides that dialog,
 * and a status of "1" closes the screen. The lifecycle callbacks pause and resume the banner with
 * the activity.
 */
package com.lanrilin.thecashreward.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

public class SupportAct extends AppCompatActivity {
    private Typeface fontTypeface;
    /**
     * Shown just before the request is queued and hidden on each callback path in Webservice, so
     * init must create it before submit can be clicked.
     */
    private ProgressDialoge progressDialoge;
    private ImageView btn_back;
    private TextView tv_comment_text, tv_subject_text, btn_Submit, footer_note;
    private EditText ed_comment, ed_subject;
    private LinearLayout ll_adview;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        init();
    }

    private void init() {
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        // The ad unit id is read from the "banner1" preference; when that key is absent the empty
        // default is passed on.
        adView.setAdUnitId(PreferenceUtil.getData(this).getString("banner1", ""));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        ll_adview.addView(adView);
        adView.loadAd(adRequest);
        progressDialoge = new ProgressDialoge(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_subject_text = (TextView) findViewById(R.id.tv_subject_text);
        tv_comment_text = (TextView) findViewById(R.id.tv_comment_text);
        ed_subject = (EditText) findViewById(R.id.ed_subject);
        ed_comment = (EditText) findViewById(R.id.ed_comment);
        btn_Submit = (TextView) findViewById(R.id.btn_Submit);
        footer_note = (TextView) findViewById(R.id.footer_note);
        tv_comment_text.setTypeface(fontTypeface);
        tv_subject_text.setTypeface(fontTypeface);
        ed_subject.setTypeface(fontTypeface);
        ed_comment.setTypeface(fontTypeface);
        btn_Submit.setTypeface(fontTypeface);
        footer_note.setTypeface(fontTypeface);
        // The back arrow runs the same MainActivity.show_click_ad hook as the hardware back key in
        // onBackPressed, then closes the screen.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.show_click_ad();
                SupportAct.this.finish();
            }
        });
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.show_click_ad();
                // The subject is trimmed before the check, so "   " counts as empty; the comment
                // is checked untrimmed, so a whitespace-only comment passes and is sent as typed.
                if (ed_subject.getText().toString().trim().isEmpty()) {
                    Toast.makeText(SupportAct.this, "Enter Subject..", Toast.LENGTH_SHORT).show();
                } else if (ed_comment.getText().toString().isEmpty()) {
                    Toast.makeText(SupportAct.this, "Enter Comment..", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown only when a connection is reported; otherwise a toast
                    // appears and nothing is queued.
                    if (InternetConnection.checkConnection(getApplicationContext())) {
                        progressDialoge.show_diloag();
                        // Passes mode 1, the only value for which Webservice builds a request; the
                        // server receives the trimmed subject.
                        Webservice(1, ed_subject.getText().toString().trim(), ed_comment.getText().toString());
                    } else {
                        Toast.makeText(SupportAct.this, "Intenet Connection Not Availble..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the same ad hook as the back arrow.
        super.onBackPressed();
        MainActivity.show_click_ad();

    }

    /*AdMob */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }


    /**
     * Only registerandlogin == 1 builds and queues a request; any other value returns without
     * sending. The parameters are final so the anonymous getParams can read them later, when
     * Volley builds the body.
     */
    private void Webservice(final int registerandlogin, final String subj, final String comm) {
        if (registerandlogin == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    getString(R.string.Base_url) + "userReportForSupport",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The status is compared to "1" ignoring case: {"status":"1"}
                                // hides the dialog, toasts and finishes; any other status only
                                // hides the dialog; a body that is not JSON or lacks "status"
                                // lands in the catch, which also hides it.
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    progressDialoge.hide_diloag();
                                    Toast.makeText(SupportAct.this, "Your comment successfully submited..", Toast.LENGTH_SHORT).show();
                                    SupportAct.this.finish();
                                } else {
                                    progressDialoge.hide_diloag();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialoge.hide_diloag();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures, timeouts and HTTP errors arrive here; the error's
                            // text is both toasted and logged.
                            progressDialoge.hide_diloag();
                            Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                            Log.e("Error", error.toString());
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when writing the POST body, so the form carries four
                    // fields; user_id falls back to an empty string when no id is stored.
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(SupportAct.this.getApplicationContext()).getString("user_id", ""));
                    params.put("subject", subj);
                    params.put("message", comm);
                    return params;
                }
            };
            // Each attempt waits up to 20000 ms; retry rethrows the error, so a failed attempt is
            // not repeated and Volley passes the error to onErrorResponse.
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


            // A queue is created from this activity on each submit; adding the request starts the
            // network call.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }


}
