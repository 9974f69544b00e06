/*
 * Shows the signed-in user's redemption history as a list. When the view is created, init wires up
 * the list, shows a progress dialog and, if a connection exists, posts api_key and user_id to the
 * getReedemHistory endpoint with Volley. The response listener turns each JSON record into a
 * string map in arrayList, rewriting the time as day/month/year, then binds the list to
 * Adp_reward. Adp_reward picks the account text, currency form and coloured status label for each
 * row. A status other than "1" replaces the list with the no-data layout, and the success,
 * no-data, parse-error and network-error paths each hide the dialog.
 */
package com.lanrilin.thecashreward.Fragments.History;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.InternetConnection;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.lanrilin.thecashreward.Utils.ProgressDialoge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reward extends Fragment {

    // Variables
    private View view;
    private ProgressDialoge progressDialoge;
    private ListView lv_reward;
    private LinearLayout ll_nodata;
    /**
     * Refilled from each server response and handed to Adp_reward; rows are in server order.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

    // Override Method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set Layout
        view=inflater.inflate(R.layout.frag_reward, container, false);
        // Init
        init();
        return view;
    }

    // Init
    private void init() {
        lv_reward= (ListView) view.findViewById(R.id.lv_reward);
        ll_nodata=(LinearLayout)view.findViewById(R.id.ll_nodata);

        // Tapping a row only triggers MainActivity.show_click_ad(); rows open no detail screen.
        lv_reward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.show_click_ad();
            }
        });
        progressDialoge = new ProgressDialoge(getActivity());
        // With no connection, only a toast appears: no dialog, no request, and the list and
        // no-data layout keep the visibility set in the layout file.
        if (InternetConnection.checkConnection(getActivity())) {
            progressDialoge.show_diloag();
            Webservice(1);
        } else {
            Toast.makeText(getActivity(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT ).show();
        }
    }
    // Method for Request to Server..
    private void Webservice(final int action) {
        // Only action 1 is handled; any other value sends nothing.
        if (action == 1) {
            // GetReward Claims
            StringRequest stringRequest = new StringRequest(Request.Method.POST,getString(R.string.Base_url)+"getReedemHistory", new Response.Listener<String>() {
                // Volley delivers this callback on the main thread, so it can touch views
                // directly.
                @Override
                public void onResponse(String response) {
                    Log.e("responce_history", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The status is compared as the string "1"; a missing status key throws
                        // JSONException and lands in the catch below.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("reedemHistory");
                            // Cleared before refilling so that a repeated load does not duplicate
                            // rows.
                            arrayList.clear();
                            // With an empty array, no adapter is set and the no-data layout is not
                            // shown, so the list keeps whatever it showed before.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    // Every key is required; getString throws JSONException on any
                                    // missing key, which ends the parse with the rows added so far
                                    // left in arrayList but never bound.
                                    hashMap.put("reedem_id", jsonObject1.getString("reedem_id"));
                                    hashMap.put("reedem_points", jsonObject1.getString("reedem_points"));
                                    hashMap.put("reedem_money", jsonObject1.getString("reedem_money"));
                                    hashMap.put("reedem_name", jsonObject1.getString("reedem_name"));
                                    hashMap.put("reedem_status", jsonObject1.getString("reedem_status"));
                                    hashMap.put("reedem_type", jsonObject1.getString("reedem_type"));
                                    hashMap.put("reedem_status_message", jsonObject1.getString("reedem_status_message"));

                                    hashMap.put("user_pp_email", jsonObject1.getString("user_pp_email"));
                                    hashMap.put("user_pt_mobile", jsonObject1.getString("user_pt_mobile"));


                                    String TimeStmp = jsonObject1.getString("reedem_time");
                                    // Assumes reedem_time begins with a YYYY-MM-DD form of at
                                    // least 10 characters: characters 8–9 (day), 5–6 (month) and
                                    // 0–3 (year) are reordered into DD/MM/YYYY, and anything after
                                    // character 10 is dropped.
                                    String new_TimeStmp = TimeStmp.substring(8, 10) + "/" + TimeStmp.substring(5, 7) + "/" + TimeStmp.substring(0, 4);

                                    hashMap.put("reedem_time", new_TimeStmp);
                                    arrayList.add(hashMap);
                                }
                                // A new adapter is built for each response, wrapping the same
                                // arrayList instance the fragment keeps.
                                Adp_reward adp_reward_history = new Adp_reward(view.getContext(), arrayList);
                                lv_reward.setAdapter(adp_reward_history);
                            }
                            progressDialoge.hide_diloag();
                        } else {
                            progressDialoge.hide_diloag();
                            // Hides the list and shows the placeholder; nothing here switches them
                            // back, even if a later load succeeds.
                            lv_reward.setVisibility(View.GONE);
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // A malformed response only logs and closes the dialog; no message reaches
                        // the user.
                        e.printStackTrace();
                        progressDialoge.hide_diloag();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialoge.hide_diloag();
                    // Shows the raw VolleyError text to the user.
                    Toast.makeText(view.getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Sent as form fields in the POST body; user_id falls back to an empty string
                    // when no id is stored.
                    params.put("api_key",PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(view.getContext()).getString("user_id", ""));
                    return params;
                }
            };


            // Each attempt may take up to 20 seconds, and retry rethrows the error, so a timed-out
            // attempt fails the request at once instead of being repeated.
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
            // A fresh RequestQueue is created on every call rather than shared.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }

    // Adapter for List
    class Adp_reward extends BaseAdapter {
        private Context context;
        /**
         * These view fields are overwritten in each getView call and refer only to the most
         * recently built row.
         */
        private TextView tv_reward_amount,re_tile,re_date,re_status,iv_patm_paypal;
        private ArrayList<HashMap<String, String>> rewardlist;


        /**
         * The list passed in is shown in its current order; getView reads rows from the fragment's
         * arrayList, which is this same list when built at the call above.
         */
        public Adp_reward(Context context1, ArrayList<HashMap<String, String>> rewardlist1) {
            this.context=context1;
            this.rewardlist=rewardlist1;
        }

        /**
         * Sets only the context; rewardlist stays null, so getCount and getItem need the
         * two-argument constructor.
         */
        public Adp_reward(Context context1) {
            this.context=context1;
        }

        @Override
        public int getCount() {
            return rewardlist.size();
        }
        @Override
        public Object getItem(int position) {
            return rewardlist.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, since records carry no numeric id here.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is ignored, so every row is inflated again each time it is drawn.
            View itemView = inflater.inflate(R.layout.adap_reward, null);

            tv_reward_amount = (TextView)itemView.findViewById(R.id.tv_reward_amount);
            re_tile= (TextView) itemView.findViewById(R.id.re_tile);
            re_date= (TextView) itemView.findViewById(R.id.re_date);
            re_status= (TextView) itemView.findViewById(R.id.re_status);
            // Adds the underline flag on top of the existing paint flags instead of replacing
            // them.
            re_status.setPaintFlags(re_status.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            iv_patm_paypal= (TextView) itemView.findViewById(R.id.iv_patm_paypal);

            // Type "0", "2" and "3" show the mobile number with a rupee sign before the amount,
            // and "1" shows the email with "$" after it; any other type leaves the title and
            // amount text from the layout.
            if (arrayList.get(position).get("reedem_type").equalsIgnoreCase("0")) {
                // Paytm
                re_tile.setText(arrayList.get(position).get("user_pt_mobile"));
                tv_reward_amount.setText("\u20b9"+arrayList.get(position).get("reedem_money"));
            } else if (arrayList.get(position).get("reedem_type").equalsIgnoreCase("1")) {
                // Paypal
                re_tile.setText(arrayList.get(position).get("user_pp_email"));
                tv_reward_amount.setText(arrayList.get(position).get("reedem_money")+"$");
            } else if (arrayList.get(position).get("reedem_type").equalsIgnoreCase("2")) {
                re_tile.setText(arrayList.get(position).get("user_pt_mobile"));
                tv_reward_amount.setText("\u20b9"+arrayList.get(position).get("reedem_money"));

            }else if (arrayList.get(position).get("reedem_type").equalsIgnoreCase("3")) {
                re_tile.setText(arrayList.get(position).get("user_pt_mobile"));
                tv_reward_amount.setText("\u20b9"+arrayList.get(position).get("reedem_money"));
            }
            // The redemption name is shown for every type.
            iv_patm_paypal.setText(arrayList.get(position).get("reedem_name"));

            // Status "2" becomes green "Successfull", "1" orange "Pending", "0" yellow "Requested"
            // and "3" red "Failed".
            if (arrayList.get(position).get("reedem_status").equalsIgnoreCase("2")) {
                re_status.setText("Successfull");
                re_status.setTextColor(Color.parseColor("#319916"));
            } else if (arrayList.get(position).get("reedem_status").equalsIgnoreCase("1")) {
                re_status.setText("Pending");
                re_status.setTextColor(Color.parseColor("#e36000"));
            }
            else if (arrayList.get(position).get("reedem_status").equalsIgnoreCase("0")) {
                re_status.setText("Requested");
                re_status.setTextColor(Color.parseColor("#ffc600"));
            }else if (arrayList.get(position).get("reedem_status").equalsIgnoreCase("3")) {
                re_status.setText("Failed");
                re_status.setTextColor(Color.parseColor("#c30200"));
            }else {
                // Any unrecognised status is shown the same way as "1".
                re_status.setText("Pending");
                re_status.setTextColor(Color.parseColor("#e36000"));
            }

            // Shows the DD/MM/YYYY string built when the response was parsed.
            re_date.setText(arrayList.get(position).get("reedem_time"));
            return itemView;
        }
    }

}
