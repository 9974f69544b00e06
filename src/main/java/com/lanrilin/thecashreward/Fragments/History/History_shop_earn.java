/*
 * Fetches the user's vcm history from the server and lists each entry with its icon, tag, points,
 * date and status. onCreateView inflates the layout and calls init. init registers the row click
 * handler and then, only when a connection is available, shows the progress dialog and posts the
 * request. onResponse fills shopofferHistory_arrayList with one map of strings per entry and binds
 * it to the inner Adp_shopearn adapter, which loads icons with Picasso and colours the status
 * text. A non-1 status hides the main layout and shows the no-data layout; errors only hide the
 * dialog and log.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*History_shop_earn shows the history of vcm offers*/
public class History_shop_earn extends Fragment {
    private View view;
    private ListView lv_shop;
    /**
     * Parsed vcm entries; each map holds the vcm_ fields from the response plus user_id, with
     * vcm_time already reformatted.
     */
    private ArrayList<HashMap<String, String>> shopofferHistory_arrayList = new ArrayList<>();
    private LinearLayout ll_nodata, ll_shophis_main;
    private ProgressDialoge progressDialoge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_history_shopearn, container, false);
        init();
        return view;
    }

    private void init() {
        progressDialoge = new ProgressDialoge(getActivity());
        lv_shop = (ListView) view.findViewById(R.id.lv_shop);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        ll_shophis_main = (LinearLayout) view.findViewById(R.id.ll_shophis_main);
        // Row taps ignore which entry was tapped and only call MainActivity.show_click_ad().
        lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MainActivity.show_click_ad();

            }
        });

        // No request is made offline, so only a toast appears and both layouts keep their initial
        // visibility.
        if (InternetConnection.checkConnection(getActivity())) {
            progressDialoge.show_diloag();
            Webservice(1);
        } else {
            Toast.makeText(getActivity(), "Internet Connection Not Available..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only action 1 sends a request; other values do nothing.
     */
    private void Webservice(final int action) {
        if (action == 1) {
            // Posts api_key and user_id to the base URL plus getVcmHistory; responses arrive on
            // the main thread, where the listeners update views.
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, getString(R.string.Base_url) + "getVcmHistory", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("offerhistory", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            // Cleared only once status is 1, so a failed status leaves earlier
                            // rows in the list while the main layout is hidden.
                            shopofferHistory_arrayList.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("vcmHistory");
                            // An empty vcmHistory array with status 1 sets no adapter and keeps
                            // the no-data layout hidden.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    // getString throws JSONException if any of these keys is
                                    // missing, which stops the loop and skips setting the adapter.
                                    hashMap.put("vcm_id", jsonObject1.getString("vcm_id"));
                                    hashMap.put("user_id", jsonObject1.getString("user_id"));
                                    hashMap.put("vcm_unique_key", jsonObject1.getString("vcm_unique_key"));
                                    hashMap.put("vcm_offer_tag", jsonObject1.getString("vcm_offer_tag"));
                                    hashMap.put("vcm_points", jsonObject1.getString("vcm_points"));
                                    hashMap.put("vcm_status", jsonObject1.getString("vcm_status"));
                                    // reformat the timestamp as dd/MM/yyyy
                                    String TimeStmp = jsonObject1.getString("vcm_time");
                                    // Takes the day from characters 8-9, the month from 5-6 and
                                    // the year from 0-3, so text beginning yyyy-MM-dd is shown as
                                    // dd/MM/yyyy; under ten characters this throws
                                    // StringIndexOutOfBoundsException, which falls outside the
                                    // JSONException catch.
                                    String new_TimeStmp = TimeStmp.substring(8, 10) + "/" + TimeStmp.substring(5, 7) + "/" + TimeStmp.substring(0, 4);
                                    hashMap.put("vcm_time", new_TimeStmp);
                                    hashMap.put("vcm_offer_icon", jsonObject1.getString("vcm_offer_icon"));
                                    shopofferHistory_arrayList.add(hashMap);
                                }
                                Adp_shopearn adp_offers = new Adp_shopearn(view.getContext(), shopofferHistory_arrayList);
                                lv_shop.setAdapter(adp_offers);

                            }
                            progressDialoge.hide_diloag();
                        } else {
                            // The whole ll_shophis_main layout is hidden, not only lv_shop, before
                            // the no-data layout is shown.
                            ll_shophis_main.setVisibility(View.GONE);
                            ll_nodata.setVisibility(View.VISIBLE);
                            progressDialoge.hide_diloag();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialoge.hide_diloag();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors and timeouts are only logged; unlike a non-1 status, they
                    // leave the layouts unchanged.
                    progressDialoge.hide_diloag();
                    Log.e("Error", error.toString());

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // user_id falls back to an empty string when preferences hold none.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(view.getContext()).getString("user_id", ""));
                    return params;
                }
            };

            // Each attempt may take 20000 ms; retry rethrows the error immediately, so the first
            // failure ends the request and reaches onErrorResponse.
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
            // Each call builds and starts its own RequestQueue for this single request.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Adapter over the vcm rows; unlike the credits adapter, every read here goes through
     * offerwalllist1, the list passed to the constructor.
     */
    class Adp_shopearn extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> offerwalllist1;
        private ImageView iv_shop;
        private TextView tv_sh_title, tv_sh_date, tv_sh_status, tv_sh_credit;

        public Adp_shopearn(Context context, ArrayList<HashMap<String, String>> offerwalllist) {
            this.context = context;
            offerwalllist1 = offerwalllist;
        }

        public Adp_shopearn(Context context) {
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
            // A new row view is inflated for each position; the recycled view argument is not
            // used.
            View rowView = inflater.inflate(R.layout.adap_shopandearn, null);
            tv_sh_title = (TextView) rowView.findViewById(R.id.tv_sh_title);
            tv_sh_date = (TextView) rowView.findViewById(R.id.tv_sh_date);
            tv_sh_status = (TextView) rowView.findViewById(R.id.tv_sh_status);
            // ORs in the underline flag so the status text keeps any paint flags it already has.
            tv_sh_status.setPaintFlags(tv_sh_status.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv_sh_credit = (TextView) rowView.findViewById(R.id.tv_sh_credit);
            iv_shop = (ImageView) rowView.findViewById(R.id.iv_shop);
            // Status 2 shows a green Successfull and 1 shows an orange Pending; any other value
            // leaves the status text and colour as the layout defines them.
            if (offerwalllist1.get(i).get("vcm_status").equalsIgnoreCase("2")) {
                tv_sh_status.setText("Successfull");
                tv_sh_status.setTextColor(Color.parseColor("#319916"));
            } else if (offerwalllist1.get(i).get("vcm_status").equalsIgnoreCase("1")) {
                tv_sh_status.setText("Pending");
                tv_sh_status.setTextColor(Color.parseColor("#e36000"));
            }

            // Picasso loads the icon URL asynchronously, scales it to fit within 150x150 pixels
            // while keeping its aspect ratio, and sets it on this row's ImageView.
            Picasso.with(context).load(offerwalllist1.get(i).get("vcm_offer_icon")).resize(150, 150).centerInside().into(iv_shop);
            // Tag, points and date are shown exactly as stored in the map.
            tv_sh_title.setText(offerwalllist1.get(i).get("vcm_offer_tag"));
            tv_sh_credit.setText(offerwalllist1.get(i).get("vcm_points"));
            tv_sh_date.setText(offerwalllist1.get(i).get("vcm_time"));
            return rowView;
        }
    }

}
