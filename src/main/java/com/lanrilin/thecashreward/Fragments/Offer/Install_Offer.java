/*
 * Fetches a list of install offers from a web service and shows them as a two-column grid of icon,
 * name and total credit. Tapping an offer opens a detail screen for it. onCreateView inflates the
 * layout and calls init, which sets up the grid, starts the GET request only when a connection is
 * present, and registers the click handler. The response handler parses each offer into a string
 * map held in the static cus_arrayList, then binds Adp_InstallOffer to that same list. The click
 * handler reads cus_arrayList by grid position, so the grid and the list must stay in step.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanrilin.thecashreward.Activities.InstallOffer_Details;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.ExpandableHeightGridView;
import com.lanrilin.thecashreward.Utils.InternetConnection;
import com.lanrilin.thecashreward.Utils.ProgressDialoge;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Install_Offer extends Fragment {

    private View view;
    private ProgressDialoge progressDialoge;
    /**
     * Static, so every instance of this fragment shares one list and it outlives any single view.
     * It is cleared and refilled on each parsed response, and the adapter keeps a reference to
     * this same list rather than its own copy.
     */
    public static ArrayList<HashMap<String ,String>> cus_arrayList = new ArrayList<>();
    public ExpandableHeightGridView gv_install_offer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.frag_install_offer, container,false);
        // init must run after view is assigned, since it finds the grid through view.
        init();
        return view;
    }

    private void init() {
        progressDialoge= new ProgressDialoge(getActivity());
        gv_install_offer = (ExpandableHeightGridView) view.findViewById(R.id.gv_install_offer);
        gv_install_offer.setFocusable(false);
        gv_install_offer.setNumColumns(2);

        // Without a connection no request is made, so the grid stays empty and the progress dialog
        // is never shown.
        if (InternetConnection.checkConnection(getActivity())) {
            progressDialoge.show_diloag();
            Webservice(1);
        }else{
            Toast.makeText(getActivity(), "Internet Connection Not Available..", Toast.LENGTH_SHORT).show();
        }

        gv_install_offer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                MainActivity.show_click_ad();
                Intent intent = new Intent(getActivity(), InstallOffer_Details.class);
                // Position i indexes cus_arrayList directly. The whole map, which is Serializable
                // as a HashMap, is passed to InstallOffer_Details under the "single_offer_details"
                // key.
                intent.putExtra("single_offer_details",cus_arrayList.get(i));
                startActivity(intent);
            }

        });

    }

    private void Webservice(int action) {

        if (action == 1) {

            // The URL is the Base_url string resource followed by "getCustomOfferWallList". Volley
            // delivers both callbacks on the main thread, so they can update views directly.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, getString(R.string.Base_url)+"getCustomOfferWallList",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("resp",response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The list is cleared before the status check, so a response whose
                                // status is not "1" leaves it empty.
                                cus_arrayList.clear();
                                // Status "1", compared case-insensitively, means success. Any
                                // other value shows the server's "message" field in a toast.
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("offerWallDetails");
                                    // With an empty array the list stays empty and no adapter is
                                    // set.
                                    if (jsonArray.length() > 0) {

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            HashMap<String, String> hashMap = new HashMap<>();
                                            // Each of the ten fields is copied under its own JSON
                                            // key name. getString throws JSONException when a key
                                            // is missing, which ends the loop in the catch block
                                            // with the list only partly filled.
                                            hashMap.put("tco_id",jsonObject1.getString("tco_id").toString());
                                            hashMap.put("tco_name",jsonObject1.getString("tco_name").toString());
                                            hashMap.put("tco_app_link",jsonObject1.getString("tco_app_link").toString());
                                            hashMap.put("tco_package_name",jsonObject1.getString("tco_package_name").toString());
                                            hashMap.put("tco_banner",jsonObject1.getString("tco_banner").toString());
                                            hashMap.put("tco_app_icon",jsonObject1.getString("tco_app_icon").toString());
                                            hashMap.put("tco_app_description",jsonObject1.getString("tco_app_description").toString());
                                            hashMap.put("tco_total_credit",jsonObject1.getString("tco_total_credit").toString());
                                            hashMap.put("tco_install_credit",jsonObject1.getString("tco_install_credit").toString());
                                            hashMap.put("tco_after_install_credit",jsonObject1.getString("tco_after_install_credit").toString());
                                            cus_arrayList.add(hashMap);
                                        }

                                        // The response can arrive after the fragment has left its
                                        // activity, when getActivity() returns null. The adapter
                                        // needs a Context, so binding is skipped in that case.
                                        if (getActivity() != null) {
                                            Adp_InstallOffer adp_installOffer = new Adp_InstallOffer(getActivity(), cus_arrayList);
                                            gv_install_offer.setAdapter(adp_installOffer);
                                            gv_install_offer.setExpanded(true);
                                        }

                                    }

                                    progressDialoge.hide_diloag();

                                } else {
                                    progressDialoge.hide_diloag();
                                    Toast.makeText(view.getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return null;
                }
            };

            // Each attempt may take 20000 ms. retry rethrows the error it is given, so Volley
            // makes no further attempt and the error listener runs after the first failure or
            // timeout.
            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return  20000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return  20000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            // A new RequestQueue is built on every call to Webservice.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Adapter over the list of offer maps. Count and items come straight from that list, and the
     * item id is simply the position.
     */
    static class Adp_InstallOffer extends BaseAdapter {

        private Context context;
        private ArrayList<HashMap<String, String>> offerwalllist1;
        private ImageView app_icon;
        private TextView app_title;
        private TextView app_credits;
        public Adp_InstallOffer(Context context, ArrayList<HashMap<String, String>> offerwalllist) {
            this.context = context;
            this.offerwalllist1 = offerwalllist;
        }

        public Adp_InstallOffer(Context context) {
            this.context = context;
        }

        public int getCount() {
            return offerwalllist1.size();
        }

        public Object getItem(int position) {
            return offerwalllist1.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on every call and convertView is ignored. The view fields are
         * overwritten for each row. Picasso loads the icon asynchronously from the tco_app_icon
         * value, and a tco_total_credit of "50" is shown as "Get 50 Credit".
         */
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            View view;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adap_installoffer, null);

            app_icon = (ImageView) view.findViewById(R.id.app_icon);
            app_title = (TextView) view.findViewById(R.id.app_title);
            app_credits=(TextView) view.findViewById(R.id.app_credits);
            Picasso.with(context).load(offerwalllist1.get(i).get("tco_app_icon")).into(app_icon);
            app_title.setText(offerwalllist1.get(i).get("tco_name"));
            app_credits.setText("Get "+offerwalllist1.get(i).get("tco_total_credit")+" Credit");


            return view;
        }


    }

}
