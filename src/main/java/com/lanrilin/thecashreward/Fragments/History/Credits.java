/*
 * Fetches the signed-in user's credit history from the server and shows it as a list. onCreateView
 * inflates the layout and calls init, which starts the request only when InternetConnection
 * reports a connection, and shows the progress dialog first. The Volley listener parses each
 * record into a map of strings held in arrayList. It then binds that list to the inner Adp_Credits
 * adapter, which turns each credit tag into a row title and icon. Each outcome of the request
 * hides the progress dialog: success, a non-1 status, a JSON error or a network error.
 */
package com.lanrilin.thecashreward.Fragments.History;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

/* Credits shows the list of credit history*/
public class Credits extends Fragment {
    private View view;
    private ListView lv_credits;
    /**
     * Rows parsed from the last response, keyed by credit_tag, credit_points and credit_time; the
     * adapter's getView reads this same list directly.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private LinearLayout ll_nodata;
    private ProgressDialoge progressDialoge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_credits, container, false);
        // init needs the inflated view, since every findViewById call in it searches inside view.
        init();
        return view;
    }

    private void init() {
        progressDialoge = new ProgressDialoge(getActivity());
        lv_credits = (ListView) view.findViewById(R.id.lv_credits);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);

        // Without a connection no request is sent and the dialog is never shown, so neither the
        // list nor the no-data layout changes visibility.
        if (InternetConnection.checkConnection(getActivity())) {
            progressDialoge.show_diloag();
            Webservice(1);
        } else {
            Toast.makeText(getActivity(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT).show();
        }
        lv_credits.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any row tap, whatever its position, only calls MainActivity.show_click_ad(); the
                // tapped record is not used.
                MainActivity.show_click_ad();

            }
        });
    }

    /**
     * Only action 1 is handled; any other value sends nothing.
     */
    private void Webservice(final int action) {
        if (action == 1) {
            // Posts the form fields from getParams to the base URL plus getCreditHistory; Volley
            // delivers onResponse and onErrorResponse on the main thread, so they can touch views
            // directly.
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, getString(R.string.Base_url) + "getCreditHistory", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("redeem_history", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Cleared before the status check, so a failed status also drops rows from
                        // any earlier response.
                        arrayList.clear();
                        // status is compared as a string, so both a JSON 1 and "1" match; a
                        // missing status key throws JSONException and lands in the catch.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("creditHistory");
                            // With status 1 but an empty creditHistory array no adapter is set and
                            // the no-data layout stays hidden, so the screen shows an empty list.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("credit_tag", jsonObject1.getString("credit_tag"));
                                    hashMap.put("credit_points", jsonObject1.getString("credit_points"));
                                    // reformat the timestamp as dd/MM/yyyy
                                    String TimeStmp = jsonObject1.getString("credit_time");
                                    // Reads the year from characters 0-3, the month from 5-6 and
                                    // the day from 8-9, so text beginning yyyy-MM-dd becomes
                                    // dd/MM/yyyy; a value under ten characters throws
                                    // StringIndexOutOfBoundsException, which the JSONException
                                    // catch below does not handle.
                                    String new_TimeStmp = TimeStmp.substring(8, 10) + "/" + TimeStmp.substring(5, 7) + "/" + TimeStmp.substring(0, 4);
                                    hashMap.put("credit_time", new_TimeStmp);
                                    arrayList.add(hashMap);
                                }
                                // A new adapter is built on each response, using the context of
                                // the fragment's inflated layout.
                                Adp_Credits adp_ofer_history = new Adp_Credits(view.getContext(), arrayList);
                                lv_credits.setAdapter(adp_ofer_history);
                            }
                            progressDialoge.hide_diloag();
                        } else {
                            progressDialoge.hide_diloag();
                            // Any status other than 1 swaps the list for the no-data layout.
                            lv_credits.setVisibility(View.GONE);
                            ll_nodata.setVisibility(View.VISIBLE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If parsing fails partway, rows added before the bad entry stay in
                        // arrayList but no new adapter is set.
                        progressDialoge.hide_diloag();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialoge.hide_diloag();
                    // Shows Volley's error text to the user as well as logging it.
                    Toast.makeText(view.getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sends the stored API key and the user_id saved in preferences; with no saved
                    // id an empty string is sent.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(view.getContext()).getString("user_id", ""));
                    return params;
                }
            };

            // getCurrentTimeout gives 20000 ms, about 20 seconds per attempt; retry rethrows the
            // error at once, so Volley ends the request on the first timeout or network failure
            // and calls onErrorResponse.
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
            // A new RequestQueue is created and started for each call, and this single request is
            // added to it.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * List adapter over the parsed credit rows; getCount and getItem use offerwalllist1, while
     * getView reads the fragment's arrayList, which is the same list passed in from onResponse.
     */
    class Adp_Credits extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> offerwalllist1;
        private TextView tv_credit, tv_credit_title, tv_credit_date;
        private ImageView iv_credit;


        public Adp_Credits(Context context, ArrayList<HashMap<String, String>> offerwalllist) {
            this.context = context;
            offerwalllist1 = offerwalllist;
        }

        public Adp_Credits(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return offerwalllist1.size();

        }

        @Override
        public Object getItem(int i) {
            return offerwalllist1.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a fresh row on every call rather than reusing the recycled view argument,
            // and the widget fields below are overwritten for each row.
            View rowView = inflater.inflate(R.layout.adap_credits, null);
            tv_credit_title = (TextView) rowView.findViewById(R.id.tv_credit_title);
            tv_credit_date = (TextView) rowView.findViewById(R.id.tv_credit_date);
            tv_credit = (TextView) rowView.findViewById(R.id.tv_credit);
            iv_credit = (ImageView) rowView.findViewById(R.id.iv_credit);
            // Tags VideoAd1Count to VideoAd5Count, compared ignoring case, get fixed titles; the
            // VideoAd5Count branch sets no image, so that row keeps whatever the adap_credits
            // layout gives its ImageView.
            if (arrayList.get(i).get("credit_tag").equalsIgnoreCase("VideoAd5Count")) {
                tv_credit_title.setText("Watched VideoOffer 5");
            } else if (arrayList.get(i).get("credit_tag").equalsIgnoreCase("VideoAd4Count")) {
                tv_credit_title.setText("Watched VideoOffer 4");
                iv_credit.setImageResource(R.drawable.admob3);
            } else if (arrayList.get(i).get("credit_tag").equalsIgnoreCase("VideoAd3Count")) {
                tv_credit_title.setText("Watched VideoOffer 3");
                iv_credit.setImageResource(R.drawable.admob1);
            } else if (arrayList.get(i).get("credit_tag").equalsIgnoreCase("VideoAd2Count")) {
                tv_credit_title.setText("Watched VideoOffer 2");
                iv_credit.setImageResource(R.drawable.admob4);
            } else if (arrayList.get(i).get("credit_tag").equalsIgnoreCase("VideoAd1Count")) {
                tv_credit_title.setText("Watched VideoOffer 1");
                iv_credit.setImageResource(R.drawable.admmob2);
            } else {
                // Any other tag is shown as its raw text with the common icon.
                tv_credit_title.setText(arrayList.get(i).get("credit_tag"));
                iv_credit.setImageResource(R.drawable.common);
            }
            // Points and the reformatted date are shown as the server's strings, with no number
            // parsing.
            tv_credit.setText(arrayList.get(i).get("credit_points"));
            tv_credit_date.setText(arrayList.get(i).get("credit_time"));
            return rowView;

        }
    }
}
