/*
 * Shows a one-time surprise offer: the user opens an interstitial ad, and only if the ad took them
 * out of the app does closing it post a credit request to the server. init() reads the stored
 * login_surpriseOffer flag to decide whether the button and note are shown, wires the button to
 * show the loaded interstitial, and installs an ad listener. The listener's onAdLeftApplication
 * and onAdClosed share flagforWebservicecall, so leaving the app and then closing the ad is what
 * triggers Webservice(1). A successful response stores the new balances and offer flag and hides
 * the button, so the offer stays gone now and on later loads.
 */
package com.lanrilin.thecashreward.Fragments.Offer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.InternetConnection;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.lanrilin.thecashreward.Utils.ProgressDialoge;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Visit_and_earn extends Fragment {

    private View view;
    private CardView btn_visit,visit_note;
    private InterstitialAd mInterstitialAd;
    private ProgressDialoge progressDialoge;
    private TextView visit_text,tv_visit_note;

    /**
     * Set when the user leaves the app through the ad and cleared when the ad closes; it is the
     * only link between those two callbacks, so without it every close would request credit.
     */
    private boolean flagforWebservicecall = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_visit_earn, container, false);
        init();
        return view;
    }

    private void init() {

        // Created here because onAdClosed shows this dialog and every response path of Webservice
        // hides it.
        progressDialoge=new ProgressDialoge(getActivity());

        // Must run before the listener is set below, since setAdListener is called on the instance
        // this creates.
        initAd1();

        visit_text=(TextView)view.findViewById(R.id.visit_text);
        tv_visit_note=(TextView)view.findViewById(R.id.tv_visit_note);
        visit_note=(CardView)view.findViewById(R.id.visit_note);
        btn_visit =(CardView)view.findViewById(R.id.btn_visit);

        // The offer is shown for any stored flag other than "1", including a missing value; the
        // credit amount in both texts is the stored surpriseOffer string inserted as is.
        if (!PreferenceUtil.getData(getActivity()).getString("login_surpriseOffer","").equalsIgnoreCase("1"))
        {
            String text= "Visit advertising site & earn "+ PreferenceUtil.getData(getActivity()).getString("surpriseOffer","")+" credits.";
            visit_text.setText(text);

            String text_note = "Get " + PreferenceUtil.getData(getActivity()).getString("surpriseOffer", "") + " Credits instant only visit one offer.";
            btn_visit.setVisibility(View.VISIBLE);
            visit_note.setVisibility(View.VISIBLE);
            tv_visit_note.setText(text_note);
        }else {

            // Reached when the flag is "1": the offer is spent, so the button is made invisible
            // (keeping its space) and the note is removed.
            if (!PreferenceUtil.getData(getActivity()).getString("login_surpriseOffer", "").equalsIgnoreCase("0")) {
                String text = "You already used this offer so wait for next offer. Thank You!";
                visit_text.setText(text);
                btn_visit.setVisibility(View.INVISIBLE);
                visit_note.setVisibility(View.GONE);
            }
        }

        btn_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.show_click_ad();

                if (InternetConnection.checkConnection(getActivity())){
                    // The ad loads asynchronously from initAd1, so an early tap only gets a toast
                    // and nothing is queued for later.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Toast.makeText(getActivity(),"Wait Some Time Ad is Loading..",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getActivity(),"Intenet Connection Not Available..",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mInterstitialAd.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Credit the user only if they actually left the app through the ad
                if (flagforWebservicecall) {
                    // Cleared before the request so a later close that did not leave the app does
                    // not credit again.
                    flagforWebservicecall = false;

                    // Credit is requested only when the stored flag is exactly "0"; a missing
                    // value still shows the button in init but never reaches the server.
                    if (PreferenceUtil.getData(getActivity()).getString("login_surpriseOffer", "").equalsIgnoreCase("0"))
                    {
                            if (InternetConnection.checkConnection(getActivity())) {
                                progressDialoge.show_diloag();
                                Webservice(1);
                            }

                    }
                }

                // An interstitial can be shown only once, so a fresh one is built and loaded; the
                // new instance has no listener, hence this same listener is attached again.
                initAd1();
                mInterstitialAd.setAdListener(this);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                flagforWebservicecall=true;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

    }

    private void initAd1() {
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("interratial2",""));

        // Registers one device as a test device so that it receives test ads.
        AdRequest adRequest_interatial = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd.loadAd(adRequest_interatial);
    }


    /**
     * Only i == 1 sends anything: a POST to Base_url plus addSurpriseCreditForUser carrying
     * api_key and user_id, whose JSON reply drives the preferences and the UI.
     */
    private void Webservice(final int i) {

        if (i==1)
        {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url)+"addSurpriseCreditForUser", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("Surprice",s);

                    try {
                        JSONObject jsonObject=new JSONObject(s);

                        // On status "1" the server's balances and new surpriseOffer flag are
                        // saved, so the next init shows the used-offer text; any other status only
                        // toasts the server's message.
                        if (jsonObject.getString("status").equalsIgnoreCase("1"))
                        {
                            PreferenceUtil.putData(view.getContext()).putString("UserTotalBalance",jsonObject.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(view.getContext()).putString("UserNetBalance",jsonObject.getString("UserNetBalance")).apply();
                            PreferenceUtil.putData(view.getContext()).putString("UserReedemBalance",jsonObject.getString("UserReedemBalance")).apply();
                            PreferenceUtil.putData(view.getContext()).putString("login_surpriseOffer",jsonObject.getString("surpriseOffer")).apply();

                            Toast.makeText(view.getContext(),"Congrates you got "+jsonObject.getString("CreditedPoints")+" Credits.",Toast.LENGTH_SHORT).show();
                            visit_text.setText("Wait for next Visit offer. Thank You!");
                            btn_visit.setVisibility(View.INVISIBLE);
                            visit_note.setVisibility(View.GONE);
                        }else{
                            Toast.makeText(view.getContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        }

                        // The dialog is hidden on every path: success, server refusal, unparsable
                        // JSON and network error.
                        progressDialoge.hide_diloag();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialoge.hide_diloag();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialoge.hide_diloag();
                    Log.e("Error",volleyError.toString());

                }
            }){

                @Override
                protected Map<String, String> getParams() {

                    Map<String,String> stringMap=new HashMap<>();

                    stringMap.put("api_key",PreferenceUtil.Apikey);
                    stringMap.put("user_id",PreferenceUtil.getData(view.getContext()).getString("user_id",""));
                    return stringMap;
                }
            };

            // Each attempt times out after 30 seconds, and retry rethrows the error, so a failure
            // goes straight to the error listener without being resent.
            RetryPolicy mRetryPolicy = new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 30000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 30000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            };
            stringRequest.setRetryPolicy(mRetryPolicy);
            // A new queue is created for each call.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }

    }
}
