/*
 * Shows one shop offer passed in the launching intent and, on the button tap, records the visit
 * with the server before opening the offer's link. init reads the offer map from the
 * "single_offer_details" extra, fills the title and description, and starts a background download
 * for the icon. init also creates a 13-character random key once. Webservice posts that key with
 * the user id, offer name and icon URL to vcmEntry. On status "1" a VIEW intent opens sow_url with
 * the same key appended, so the server entry and the opened link carry one key; otherwise the
 * server's message is shown.
 */
package com.lanrilin.thecashreward.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopOffer_Details extends AppCompatActivity {

    /**
     * Holds the offer fields keyed sow_name, sow_description, sow_icon and sow_url, as read in
     * init and Webservice.
     */
    private HashMap<String,String> hashMap_detais;
    private LinearLayout ll_adview;
    private AdView adView;
    private ImageView btn_back;
    private TextView tv_title;
    private ImageView iv_icon;
    private TextView offer_title,app_desc_tag,app_desc,btn_after_checkin;
    private ProgressDialoge progressDialoge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_offer__details);
        init();
    }

    private void init() {

        progressDialoge = new ProgressDialoge(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // The extra is read as a Serializable and cast to a String map.
            hashMap_detais = (HashMap<String, String>) bundle.getSerializable("single_offer_details");
        }


        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        // This screen's banner unit id comes from the "banner3" preference.
        adView.setAdUnitId(PreferenceUtil.getData(getApplicationContext()).getString("banner3", ""));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        ll_adview.addView(adView);
        adView.loadAd(adRequest);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.show_click_ad();
                finish();
            }
        });
        
        
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        offer_title = (TextView) findViewById(R.id.offer_title);
        app_desc_tag = (TextView) findViewById(R.id.app_desc_tag);
        app_desc = (TextView) findViewById(R.id.app_desc);
        btn_after_checkin = (TextView) findViewById(R.id.btn_after_checkin);
        offer_title.setText(hashMap_detais.get("sow_name"));
        app_desc.setText(hashMap_detais.get("sow_description"));
        // The icon URL is fetched off the main thread, and the bitmap is set once the task
        // finishes.
        new DownloadImageTask(iv_icon).execute(hashMap_detais.get("sow_icon"));
        
        
        // The key is made once per activity creation, so every tap on the button sends and appends
        // the same key.
        ran_string = String.valueOf(getRandomString(13));
        Log.e("hiidd",ran_string);
        
        btn_after_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.show_click_ad();
                if (InternetConnection.checkConnection(getApplicationContext())){
                    progressDialoge.show_diloag();
                    Webservice(1);
                }else {
                    Toast.makeText(ShopOffer_Details.this, "Internet Connection Not Available.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.show_click_ad();
    }

    /**
     * Assigned in init before the click listener is attached, so getParams and onResponse read the
     * key made at creation.
     */
    private String ran_string;
    private void Webservice(int select) {
        if (select == 1){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url) + "vcmEntry", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("offerlist", response);


                    try {

                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getString("status").equalsIgnoreCase("1")){

                            try {
                                // The key is concatenated straight onto sow_url with no separator,
                                // so a sow_url ending in "=" yields "=" followed by the 13 key
                                // characters.
                                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(hashMap_detais.get("sow_url")+ ran_string));
                                startActivity(myIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), "No application can handle this request."
                                        + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                        progressDialoge.hide_diloag();

                        }else {
                            progressDialoge.hide_diloag();
                            // A non-"1" status shows the server's "message"; if that key is
                            // absent, getString throws and the catch hides the dialog.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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


                    // On a network or server error the dialog is hidden and no message is shown,
                    // so the user can tap again.
                    progressDialoge.hide_diloag();


                }
            }
            ){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("unique_key", ran_string);
                    params.put("offer_tag", hashMap_detais.get("sow_name"));
                    params.put("offer_icon_url", hashMap_detais.get("sow_icon"));
                    return params;
                }
            };
            // Each attempt waits up to 20000 ms; retry rethrows, so the first timeout or failure
            // goes directly to the error listener.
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
     * Downloads the bitmap at the given URL in the background and places it in the ImageView
     * passed to the constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            // Stays null when opening or decoding fails, and that null is what onPostExecute sets,
            // leaving the image empty.
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }


        /**
         * Runs on the UI thread after doInBackground, so touching the view here is allowed.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);

        }
    }


    /**
     * A UUID string is 36 characters in 8-4-4-4-12 form, so for 13 the loop is skipped and the
     * result is 8 hex digits, a hyphen and 4 hex digits. A length of 40 appends a second UUID (72
     * characters) before cutting to 40. A length of 0 returns an empty string, and a negative
     * length makes substring throw StringIndexOutOfBoundsException.
     */
    public static String getRandomString(int requiredLength) {
        String tempStr = UUID.randomUUID().toString();

        while (tempStr.length() < requiredLength) {
            tempStr += UUID.randomUUID().toString();
        }

        return tempStr.substring(0, requiredLength);
    }

}
