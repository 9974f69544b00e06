/*
 * Loads third-party app install offers into a two-column grid, unless a stored lock flag hides the
 * grid behind a locked panel. init reads that flag, and when unlocked and online it shows a
 * progress dialog and sends a GET to the URL stored under hotOfferUrl. The response listener
 * rebuilds the static cus_arrayList from the apps array. It converts each offer's revenueRate into
 * install and after-install points using the stored AppnextPoint value, then binds
 * Adp_AppNextOffer to the grid. A tap shows a click ad and opens AppnextOfferDetails with that
 * row's map.
 */
package com.lanrilin.thecashreward.Fragments.Offer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.lanrilin.thecashreward.Activities.AppnextOfferDetails;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.ExpandableHeightGridView;
import com.lanrilin.thecashreward.Utils.InternetConnection;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.lanrilin.thecashreward.Utils.ProgressDialoge;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppnextOffer extends Fragment {

    // Variables
    private View view;
    private ProgressDialoge progressDialoge;
    /**
     * The offer list below is static, so it is shared by every instance of this fragment; each new
     * load replaces it for all of them.
     */
    public ExpandableHeightGridView gv_install_offer;
    private LinearLayout ll_locked;
    public  static ArrayList<HashMap<String, String>> cus_arrayList = new ArrayList<HashMap<String, String>>();

    // Override Method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set Layout
        view=inflater.inflate(R.layout.frag_install_offer, container, false);
        // Init
        init();
        return view;
    }

    // Init
    private void init() {
        progressDialoge = new ProgressDialoge(getActivity());
        gv_install_offer= (ExpandableHeightGridView) view.findViewById(R.id.gv_install_offer);
        ll_locked= (LinearLayout) view.findViewById(R.id.ll_locked);

        gv_install_offer.setFocusable(false);
        gv_install_offer.setNumColumns(2);
        // Only the exact flag value "1", compared case-insensitively, locks the grid; a missing
        // flag reads as "" and counts as unlocked.
        if (PreferenceUtil.getData(getActivity()).getString("is_Appnext_lock","").equalsIgnoreCase("1")){
            gv_install_offer.setVisibility(View.GONE);
            ll_locked.setVisibility(View.VISIBLE);
        }else {
            gv_install_offer.setVisibility(View.VISIBLE);
            ll_locked.setVisibility(View.GONE);
            if (InternetConnection.checkConnection(getActivity())) {
                progressDialoge.show_diloag();
                Webservice(1);
            } else {
                Toast.makeText(getActivity(), "Internet Connection Not Available..", Toast.LENGTH_SHORT ).show();
            }
        }
        // The tapped position indexes cus_arrayList, which lines up with the grid because the
        // adapter shows that same list.
        gv_install_offer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              MainActivity.show_click_ad();
                Intent in_offer=new Intent(getActivity(),AppnextOfferDetails.class);
                // The row's HashMap is passed as a Serializable extra.
                in_offer.putExtra("single_offer_details",cus_arrayList.get(position));
                startActivity(in_offer);
            }
        });
    }
    // Method for Request to Server..
    private void Webservice(final int action) {
        // Only action 1 builds a request; the URL comes from preferences, and an empty stored
        // value gives an empty request URL.
        if (action == 1) {
            // Get Appnext offers
            StringRequest stringRequest = new StringRequest(Request.Method.GET,PreferenceUtil.getData(getActivity()).getString("hotOfferUrl",""), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("resp_appnext", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Cleared before the apps array is read, so a response without apps leaves
                        // the shared list empty.
                        cus_arrayList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("apps");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("title",jsonObject1.getString("title"));
                                hashMap.put("desc",jsonObject1.getString("desc"));
                                hashMap.put("urlImg",jsonObject1.getString("urlImg"));
                                hashMap.put("urlApp",jsonObject1.getString("urlApp"));
                                hashMap.put("androidPackage",jsonObject1.getString("androidPackage"));
                                // Split the offer points: 40% on install, 60% after install
                                int firstpart=Integer.parseInt(PreferenceUtil.getData(view.getContext()).getString("AppnextPoint", ""))*40/100;
                                // AppnextPoint must be an integer string; the split uses integer
                                // division, so the parts can sum below the total, e.g. 7 gives
                                // 7*40/100 = 2 and 7*60/100 = 4, which is 6.
                                int secondpart=Integer.parseInt(PreferenceUtil.getData(view.getContext()).getString("AppnextPoint", ""))*60/100;

                                // revenueRate is parsed as a float and scaled by each part; the
                                // cast truncates, e.g. rate 0.5 with parts 10 and 15 gives 5 and 7
                                // (from 7.5).
                                float installValue=Float.parseFloat(jsonObject1.getString("revenueRate"))*firstpart;
                                int installPoints=(int)installValue;

                                float afterInstallValue=Float.parseFloat(jsonObject1.getString("revenueRate"))*secondpart;
                                int afterInstallPoints=(int)afterInstallValue;

                                // The shown total is the sum of the two truncated values, so 5 + 7
                                // gives 12, not 12.5.
                                hashMap.put("revenueRate",String.valueOf(installPoints + afterInstallPoints));
                                hashMap.put("revenueRate_install",String.valueOf(installPoints));
                                hashMap.put("revenueRate_after_install",String.valueOf(afterInstallPoints));
                                cus_arrayList.add(hashMap);
                            }
                            // The fragment may be detached by the time the response arrives, so
                            // the grid is bound only while an activity is present.
                            if (getActivity() != null) {
                                Adp_AppNextOffer adp_installOffer = new Adp_AppNextOffer(getActivity(), cus_arrayList);
                                gv_install_offer.setAdapter(adp_installOffer);
                                gv_install_offer.setExpanded(true);
                            }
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
                    // Failures only close the dialog; the user sees no message and the grid keeps
                    // its previous contents.
                    progressDialoge.hide_diloag();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                   // Returning null means no form parameters; for a GET request Volley does not
                   // send a body anyway.
                   return null;
                }
            };

            // Each attempt may take up to 20 seconds, and retry rethrows, so a timed-out attempt
            // is not repeated.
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
            // A new RequestQueue is created for each call.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }

    // Adapter for Grid
    static class Adp_AppNextOffer extends BaseAdapter {
        /**
         * Declared static, so it holds no reference to the fragment and reads only the list handed
         * to it.
         */
        private Context context;
        private ImageView app_icon;
        private TextView app_title,app_credits;
        private ArrayList<HashMap<String, String>> offerwalllist1;


        public Adp_AppNextOffer(Context context1, ArrayList<HashMap<String, String>> offerwalllist) {
            this.context=context1;
            offerwalllist1=offerwalllist;
        }

        /**
         * Leaves the offer list null, so getCount fails unless the two-argument constructor is
         * used.
         */
        public Adp_AppNextOffer(Context context) {
            this.context=context;
        }

        @Override
        public int getCount() {
            return offerwalllist1.size();
        }
        @Override
        public Object getItem(int position) {
            return offerwalllist1.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is ignored; each cell is inflated again whenever it is drawn.
            View itemView = inflater.inflate(R.layout.adap_installoffer, null);

              app_icon = (ImageView) itemView.findViewById(R.id.app_icon);
              app_title = (TextView) itemView.findViewById(R.id.app_title);
              app_credits = (TextView) itemView.findViewById(R.id.app_credits);

              // Picasso fetches urlImg in the background and sets it on the ImageView once loaded.
              Picasso.with(context).load(offerwalllist1.get(position).get("urlImg")).into(app_icon);
              app_title.setText(offerwalllist1.get(position).get("title"));
              // Shows the combined install and after-install points computed during parsing.
              app_credits.setText("Get "+offerwalllist1.get(position).get("revenueRate")+" Credit");
            return itemView;
        }
    }

}
