/*
 * Shows FAQ entries fetched from the server as an expandable list, with a banner ad built in code
 * below them. onCreate runs init, which sets up the ad, the views and the back icon, and then
 * posts a getFaq request only when a connection is present, showing a progress dialog while it
 * waits. The response fills faq_list with one map per question and binds it through the inner
 * Adp_faq adapter, whose rows open and close to show the answer. Every result of the request,
 * whether success, empty list, bad status, bad JSON or network error, hides the dialog. Back
 * navigation and row taps call MainActivity.show_click_ad.
 */
package com.lanrilin.thecashreward.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQ extends AppCompatActivity {

    private ImageView btn_back1;
    private TextView tv_title1;
    /**
     * Each map holds the keys faq_question_number, faq_question and faq_answer. The list is
     * cleared on every parsed response and is shared by reference with the adapter.
     */
    private ArrayList<HashMap<String, String>>faq_list = new ArrayList<>();
    private ListView lv_faq;
    private ProgressDialoge progressDialoge;
    private LinearLayout ll_adview;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        init();
    }
    private void init(){

        progressDialoge = new ProgressDialoge(FAQ.this);
        ll_adview =(LinearLayout)findViewById(R.id.ll_adview);
        // The banner is created here and added to ll_adview; its unit id is read from the banner4
        // preference rather than the layout.
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(PreferenceUtil.getData(this).getString("banner4",""));
        // Ad requests coming from the listed test device are served as test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        ll_adview.addView(adView);
        adView.loadAd(adRequest);

        lv_faq =(ListView) findViewById(R.id.lv_faq);
        btn_back1 =(ImageView)findViewById(R.id.btn_back);
        tv_title1 =(TextView)findViewById(R.id.tv_title);

        btn_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Triggers the shared click ad before this screen closes.
                MainActivity.show_click_ad();
                finish();
            }
        });

        // Without a connection no request is made and only a toast appears, so the list stays
        // empty. The dialog is shown only on the request path, so it is never left open here.
        if (InternetConnection.checkConnection(getApplicationContext())){
            progressDialoge.show_diloag();
            Webservice(1);
        }else{
            Toast.makeText(getApplicationContext(),"Intenet Connection Not Available..",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pausing and resuming the banner along with the activity stops it from refreshing while the
     * screen is hidden.
     */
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
     * Only status 1 builds and queues a request; any other value does nothing. The request is a
     * form POST to Base_url plus "getFaq" that carries api_key.
     */
    private void Webservice(final int status){
        StringRequest stringRequest = null;
        if (status == 1){
            stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url)+"getFaq", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        faq_list.clear();
                        // getString converts a numeric status to text, so a status of 1 sent as
                        // either a number or a string passes this check.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")){
                            JSONArray jsonArray = jsonObject.getJSONArray("faq_questions");
                            // An empty faq_questions array gets the same toast as a non-1 status.
                            if (jsonArray.length()>0){
                            for (int i =0; i<jsonArray.length(); i ++){
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<>();
                                // getString throws when any of the three keys is missing, which
                                // jumps to the catch block with faq_list partly filled and no
                                // adapter set.
                                hashMap.put("faq_question_number",jsonObject1.getString("faq_question_number"));
                                hashMap.put("faq_question",jsonObject1.getString("faq_question"));
                                hashMap.put("faq_answer",jsonObject1.getString("faq_answer"));
                                faq_list.add(hashMap);
                            }
                                // A new adapter is built on each successful response, and it keeps
                                // a reference to faq_list rather than a copy.
                                Adp_faq adp_faq = new Adp_faq(getApplicationContext(),faq_list);
                                lv_faq.setAdapter(adp_faq);
                            progressDialoge.hide_diloag();
                            }else{
                                progressDialoge.hide_diloag();
                                Toast.makeText(FAQ.this, "FAQ Details Not Available..", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            progressDialoge.hide_diloag();
                            Toast.makeText(FAQ.this, "FAQ Details Not Available..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialoge.hide_diloag();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors show Volley's error text in a toast and write it
                    // to the log.
                    progressDialoge.hide_diloag();
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("Error",error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    return params;
                }
            };
            // Each attempt gets a 20000 ms timeout, and retry rethrows the error, so a failed
            // attempt goes straight to the error listener.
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
            // Each call creates a new request queue for this one request.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }
    /**
     * The row numbers shown are list positions counted from 1, not the server's
     * faq_question_number.
     */
    class Adp_faq extends BaseAdapter {
        private ArrayList<HashMap<String, String>>faq_list;
        private Context context;
        public Adp_faq(Context context, ArrayList<HashMap<String, String>> faq_list1) {
            this.context = context;
            faq_list = faq_list1;

        }
        @Override
        public int getCount() {
            return faq_list.size();
        }

        @Override
        public Object getItem(int i) {
            return faq_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and the passed-in view is not reused, so each
            // row starts from the layout's default visibility for the answer and the plus and
            // minus icons.
            view = mInflater.inflate(R.layout.adap_faq, null);
            TextView tv_no_of_ques = (TextView) view.findViewById(R.id.tv_no_of_ques);
            final ImageView btn_plus = (ImageView) view.findViewById(R.id.btn_plus);
            final ImageView btn_minus = (ImageView) view.findViewById(R.id.btn_minus);
            LinearLayout ll_view_parent =(LinearLayout)view.findViewById(R.id.ll_view_parent);
            final LinearLayout ll_child_view =(LinearLayout)view.findViewById(R.id.ll_child_view);
            TextView tv_no_que_description =(TextView)view.findViewById(R.id.tv_no_que_description);
            TextView childview_text =(TextView)view.findViewById(R.id.childview_text);

                // Position 0 is shown as "1. ", position 1 as "2. ", and so on.
                tv_no_of_ques.setText((i + 1)+". ");
                tv_no_que_description.setText(faq_list.get(i).get("faq_question"));
                childview_text.setText(faq_list.get(i).get("faq_answer"));

            // expanded state per position: 0 collapsed, 1 expanded
            final int[] ii = new int[faq_list.size()];

            // Tapping the header triggers the click ad and toggles the row. Expanding shows the
            // answer and the minus icon, collapsing shows the plus icon, and ii[i] records the
            // row's current state.
            ll_view_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.show_click_ad();
                    if (ii[i] == 0){
                        ll_child_view.setVisibility(View.VISIBLE);
                        btn_plus.setVisibility(View.GONE);
                        btn_minus.setVisibility(View.VISIBLE);
                        ii[i] = 1;
                    }else{
                        ll_child_view.setVisibility(View.GONE);
                        btn_plus.setVisibility(View.VISIBLE);
                        btn_minus.setVisibility(View.GONE);
                        ii[i] = 0;
                    }
                }
            });
            return view;
        }
    }
    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first, and the shared click ad is triggered
        // afterwards.
        super.onBackPressed();
        MainActivity.show_click_ad();
    }
}
