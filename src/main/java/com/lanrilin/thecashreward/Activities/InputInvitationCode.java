/*
 * Lets the signed-in user submit a friend's invitation code to the server's parentCodeVerification
 * endpoint. init builds the banner ad and the views, and fills the reward text from stored
 * preferences. onClick refuses an empty code, the user's own code, or a missing connection;
 * otherwise it shows the progress dialog and calls Webservice. Webservice posts the code through
 * Volley, and a status of "1" copies the returned parent code and balances into preferences. Any
 * reply that parses as JSON closes the screen.
 */
package com.lanrilin.thecashreward.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class InputInvitationCode extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_adview;
    private AdView adView;
    private ImageView btn_back;
    private EditText ed_invite_code;
    private TextView btn_invite_code, tv_invite_text;
    private ProgressDialoge progressDialoge;
    /**
     * The three invite_ parts are joined into tv_invite_text in init, where invite_second is
     * replaced by the stored reward amount.
     */
    String invite_first = "Enter your friends invitation code,You and your friend will get ";
    String invite_second = "<font color='#22a7f0'>200 credits</font>";
    String invite_third = ".You can use only once your friend ID,but you can invite unlimited friends to Earn!";
    private InputMethodManager input_keybord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_invitation_code);

        init();
    }

    private void init() {

        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        // The banner's unit id is read from the stored "banner1" preference; the view is added to
        // the layout before loadAd is called.
        adView.setAdUnitId(PreferenceUtil.getData(getApplicationContext()).getString("banner1", ""));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        ll_adview.addView(adView);
        adView.loadAd(adRequest);

        progressDialoge = new ProgressDialoge(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        ed_invite_code = (EditText) findViewById(R.id.ed_invite_code);
        btn_invite_code = (TextView) findViewById(R.id.btn_invite_code);
        tv_invite_text = (TextView) findViewById(R.id.tv_invite_text);

        invite_second = PreferenceUtil.getData(getApplicationContext()).getString("Parent Code Verification", "");

        btn_back.setOnClickListener(this);
        btn_invite_code.setOnClickListener(this);

        // The reward amount is whatever is stored under "Parent Code Verification", so a stored
        // "200" makes the text read "...will get 200 Credits.You can use...".
        invite_second = PreferenceUtil.getData(getApplicationContext()).getString("Parent Code Verification", "") + " Credits";

        tv_invite_text.setText(invite_first + invite_second + invite_third);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the fields set in init, so only the back and
        // submit views are handled here.
        if (v == btn_back) {
            MainActivity.show_click_ad();
            finish();
        } else if (v == btn_invite_code) {
            MainActivity.show_click_ad();
            // Trimming means a code made only of spaces counts as empty; the same trimmed text is
            // what getParams sends.
            if (ed_invite_code.getText().toString().trim().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter Invitation Code..", Toast.LENGTH_SHORT).show();
            } else if (ed_invite_code.getText().toString().trim().equalsIgnoreCase(PreferenceUtil.getData(getApplicationContext()).getString("UserInvitationCode", ""))) {
                Toast.makeText(getApplicationContext(), "This is Your Invitation Code..", Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), "Enter Different One..", Toast.LENGTH_SHORT).show();
            } else if (InternetConnection.checkConnection(getApplicationContext())) {
                // The dialog is shown before the request, and the success, parse-failure and error
                // paths of Webservice each hide it again.
                progressDialoge.show_diloag();
                Webservice(1);
            } else {
                Toast.makeText(getApplicationContext(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.show_click_ad();
    }

    /**
     * Only select value 1 builds a request; any other value does nothing.
     */
    private void Webservice(int select) {
        if (select == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url) + "parentCodeVerification", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Resp_pcode veification", response.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The status is compared as text; any value other than "1" skips the
                        // preference updates but still reaches finish below.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            // getString throws JSONException if a key is absent, so a reply
                            // missing, say, UserNetBalance leaves the two earlier values saved
                            // (each apply runs at once), hides the dialog in the catch and keeps
                            // the screen open.
                            PreferenceUtil.putData(getApplicationContext()).putString("UserParentCode", jsonObject.getString("UserParentCode")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                            Toast.makeText(getApplicationContext(), "Congrates your parent code Verified..", Toast.LENGTH_SHORT).show();
                        }
                        progressDialoge.hide_diloag();
                        // The screen closes whether or not the code was accepted, as long as the
                        // reply parsed.
                        finish();
                    } catch (JSONException e) {
                        progressDialoge.hide_diloag();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the screen stays open, so the user can edit the
                    // code and submit again.
                    Toast.makeText(getApplicationContext(), "You Internet Connection ", Toast.LENGTH_SHORT).show();
                    progressDialoge.hide_diloag();
                    Log.e("Error", error.toString());

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("parent_code", ed_invite_code.getText().toString().trim());
                    return params;
                }
            };
            // Each attempt waits up to 20000 ms; retry rethrows the error, so the first timeout or
            // failure goes straight to the error listener with no second attempt.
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
            // A new request queue is created for every submission.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);

        }
    }
}
