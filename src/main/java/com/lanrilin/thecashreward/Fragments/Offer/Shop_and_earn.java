/*
 * Shows shop offers in a two-column grid loaded from the server. When the view is created and the
 * device is online, it shows a progress dialog and POSTs getShopOfferWallList. The reply is parsed
 * into a list of string maps that backs Adp_shopOffer. Tapping a cell shows an ad through
 * MainActivity and opens ShopOffer_Details with that cell's map. The same list instance serves
 * both the adapter and the click lookup, so grid positions and list indexes always match.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.lanrilin.thecashreward.Activities.ShopOffer_Details;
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

public class Shop_and_earn extends Fragment {
    private View view;
    private ExpandableHeightGridView gv_shop_offer;
    private ProgressDialoge progressDialoge;
    /**
     * Each successful response clears and refills this list. The same instance is passed to the
     * adapter.
     */
    private ArrayList<HashMap<String, String>> shopoffer_arrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_shop_earn, container, false);
        init();
        return view;
    }

    private void init() {
        progressDialoge = new ProgressDialoge(getActivity());
        gv_shop_offer = (ExpandableHeightGridView) view.findViewById(R.id.gv_shop_offer);
        gv_shop_offer.setFocusable(true);
        gv_shop_offer.setNumColumns(2);
        // When offline, no request is made and no dialog is shown, so the grid stays empty without
        // any message.
        if (InternetConnection.checkConnection(getActivity())) {
            progressDialoge.show_diloag();
            Webservice(1);
        }
        gv_shop_offer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.show_click_ad();
                Intent intent = new Intent(getActivity(), ShopOffer_Details.class);
                // The whole HashMap for the tapped position is passed as the serializable extra
                // single_offer_details.
                intent.putExtra("single_offer_details", shopoffer_arrayList.get(position));
                startActivity(intent);
            }
        });
    }

    private void Webservice(int action) {
        if (action == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url) + "getShopOfferWallList", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("offerlist_shop", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The list is cleared before the status check, so a non-1 status leaves it
                        // empty.
                        shopoffer_arrayList.clear();
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("shopOfferWallDetails");
                            // An empty array sets no adapter, but the dialog is still hidden
                            // below.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("sow_id", jsonObject1.getString("sow_id"));
                                    hashMap.put("sow_name", jsonObject1.getString("sow_name"));
                                    hashMap.put("sow_url", jsonObject1.getString("sow_url"));
                                    hashMap.put("sow_description", jsonObject1.getString("sow_description"));
                                    hashMap.put("sow_icon", jsonObject1.getString("sow_icon"));
                                    hashMap.put("sow_status", jsonObject1.getString("sow_status"));
                                    hashMap.put("sow_time", jsonObject1.getString("sow_time"));
                                    shopoffer_arrayList.add(hashMap);
                                }
                                // The adapter is only built while the fragment is attached. After
                                // detachment the list is still filled but not shown.
                                if (getActivity() != null) {
                                    Adp_shopOffer adp_shopOffer = new Adp_shopOffer(getActivity(), shopoffer_arrayList);
                                    gv_shop_offer.setAdapter(adp_shopOffer);
                                    gv_shop_offer.setExpanded(true);
                                }
                            }
                            progressDialoge.hide_diloag();
                        } else {
                            progressDialoge.hide_diloag();
                            // A non-1 status shows the server's message field as a toast.
                            Toast.makeText(view.getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Hiding the dialog on parse errors and in the error listener keeps it
                        // from staying on screen whenever the request does not succeed.
                        progressDialoge.hide_diloag();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialoge.hide_diloag();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The list request sends only the API key, with no user id.
                    params.put("api_key", PreferenceUtil.Apikey);
                    return params;
                }
            };
            // Same policy as the credit request: a 20-second timeout, and the first failure is
            // rethrown so the request is not resent.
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
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * The grid height is set to the first cell's unconstrained measured height times the row
     * count. Example: 5 items in 2 columns gives (5-1)/2 = 2 by integer division, so rows = 3 and
     * the height is three cells. With items ≤ columns the height stays one cell. It returns early
     * when no adapter is set.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null)
            return;

        int items = listAdapter.getCount();

        View listItem = listAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight();

        if (items > columns) {
            float x = (items - 1) / columns;
            int rows = (int) (1.0F + x);
            totalHeight *= rows;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);

    }

    /**
     * Adapter that shows each offer map as an icon, a name and a fixed label. It reads the list it
     * was constructed with.
     */
    class Adp_shopOffer extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> offerwalllist1;
        private ImageView iv_shop;
        private TextView shop_title, tv_shop_credit;

        public Adp_shopOffer(Context context, ArrayList<HashMap<String, String>> shopofferwalllist) {
            this.context = context;
            offerwalllist1 = shopofferwalllist;
        }

        public Adp_shopOffer(Context context) {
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
            // Every call inflates a new row and does not reuse the passed-in view. The view fields
            // end up pointing at the most recently built row.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = layoutInflater.inflate(R.layout.adap_shopoffer, null);
            iv_shop = (ImageView) view1.findViewById(R.id.iv_shop);
            shop_title = (TextView) view1.findViewById(R.id.shop_title);
            tv_shop_credit = (TextView) view1.findViewById(R.id.tv_shop_credit);
            // Picasso loads sow_icon scaled to fit within 250×250 while keeping its aspect ratio.
            Picasso.with(context).load(offerwalllist1.get(i).get("sow_icon")).resize(250, 250).centerInside().into(iv_shop);
            shop_title.setText(offerwalllist1.get(i).get("sow_name"));
            // The credit label is the same fixed text for every offer, whatever the offer's data.
            tv_shop_credit.setText("Earn More Credits");
            return view1;
        }
    }
}
