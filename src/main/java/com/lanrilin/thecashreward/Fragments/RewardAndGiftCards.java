/*
 * Shows the redeemable reward options in two grids, one for the INDIA choice and one for OTHER,
 * filled from a single POST to the getReedemCriteria endpoint. init builds the banner ad and wires
 * the views and listeners, then starts the request only when a connection is found. The response
 * handler sorts each criteria entry by its redeem type into paytm_arraylist or paypal_arraylist
 * and binds them through Adp_india and Adp_other. The spinner switches which grid is visible, and
 * tapping an item opens GiftCard1 or GiftCard2 only when the stored net balance is above that
 * item's points. The two lists are shared by the response handler, the click listeners and the
 * adapters.
 */
package com.lanrilin.thecashreward.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanrilin.thecashreward.Activities.GiftCard1;
import com.lanrilin.thecashreward.Activities.GiftCard2;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.InternetConnection;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.lanrilin.thecashreward.Utils.ProgressDialoge;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardAndGiftCards extends Fragment implements View.OnClickListener
{


    private View view;
   private Spinner spinner;
    /**
     * Spinner choices in order; index 0, INDIA, is the first selection, and onItemSelected
     * compares the chosen entry by this text, so renaming it changes which grid is shown.
     */
    String[] Country={"INDIA","OTHER"};
    private GridView lv_gift;
    private GridView lv_gift2;
    private ImageView iv_spineer;
    /**
     * Holds entries of redeem type 1, 3 or 4 for lv_gift; Adp_india keeps this same list object,
     * and the click listener indexes it by grid position.
     */
    private ArrayList<HashMap<String,String >> paytm_arraylist=new ArrayList<HashMap<String, String>>();
    /**
     * Holds entries of redeem type 2 for lv_gift2, read the same way by Adp_other and its click
     * listener.
     */
    private ArrayList<HashMap<String,String >> paypal_arraylist=new ArrayList<HashMap<String, String>>();
    /**
     * Created in init and shown just before the criteria request; the success, parse-failure and
     * error paths each hide it.
     */
    private ProgressDialoge progressDialoge;

    private AdView adView;
    private LinearLayout ll_adview;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false so the container attaches it; init and the response
        // handler both read this stored view.
        view=inflater.inflate(R.layout.activity_reward_and_gift_cards,container,false);
        init();

        return view;
    }

    private void init()
    {

        ll_adview=(LinearLayout)view.findViewById(R.id.ll_adview);
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        // The ad unit id is read from shared preferences under the key banner1, falling back to an
        // empty string.
        adView.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("banner1",""));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        ll_adview.addView(adView);
        adView.loadAd(adRequest);

        progressDialoge=new ProgressDialoge(getActivity());

        spinner=(Spinner)view.findViewById(R.id.sp_country_selec);
        lv_gift=(GridView)view.findViewById(R.id.lv_gift);
        lv_gift2=(GridView)view.findViewById(R.id.lv_gift2);
        iv_spineer=(ImageView)view.findViewById(R.id.iv_spineer);
        // The arrow image is a second way to open the spinner, handled in onClick.
        iv_spineer.setOnClickListener(this);

        lv_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MainActivity.show_click_ad();

                // Strict less-than, so 500 points against a balance of 500 gives the toast, while
                // a balance of 501 opens GiftCard1; i indexes paytm_arraylist because Adp_india is
                // backed by that list.
                if( Integer.parseInt(paytm_arraylist.get(i).get("ptm_points")) < Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("UserNetBalance",""))) {
                    Intent intent = new Intent(getActivity(), GiftCard1.class);
                    intent.putExtra("ptm_id", paytm_arraylist.get(i).get("ptm_id"));
                    intent.putExtra("ptm_points", paytm_arraylist.get(i).get("ptm_points"));
                    // Only this grid passes the redeem type along, since its list mixes types 1, 3
                    // and 4, while the other grid holds type 2 alone.
                    intent.putExtra("ptm_reedem_type", paytm_arraylist.get(i).get("ptm_reedem_type"));
                    startActivity(intent);
                }else
                {
                    Toast.makeText(getActivity(),"You have to collect more credits for money..",Toast.LENGTH_SHORT).show();
                }
            }

        });

        lv_gift2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                MainActivity.show_click_ad();

                // Same strict balance check as the India grid, made against paypal_arraylist,
                // whose position matches lv_gift2's items.
                if( Integer.parseInt(paypal_arraylist.get(i).get("ptm_points")) < Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("UserNetBalance","")))
                {
                    Intent intent = new Intent(getActivity(), GiftCard2.class);
                    intent.putExtra("ptm_id", paypal_arraylist.get(i).get("ptm_id"));
                    intent.putExtra("ptm_points", paypal_arraylist.get(i).get("ptm_points"));
                    startActivity(intent);

                }else
                {
                    Toast.makeText(getActivity(),"You have to collect more credits for money..",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Closed items use the app's spinner_text layout and open items use the platform's simple
        // dropdown layout.
        ArrayAdapter<CharSequence> country_adpt = new ArrayAdapter<CharSequence>(getActivity(),R.layout.spinner_text, Country);
        country_adpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(country_adpt);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                MainActivity.show_click_ad();

                // i indexes Country directly because the adapter was built from that array;
                // exactly one grid is visible, the other set to GONE so it takes no space.
                if(Country[i].equalsIgnoreCase("INDIA"))
                {
                    lv_gift.setVisibility(View.VISIBLE);
                    lv_gift2.setVisibility(View.GONE);
                }else
                {
                    lv_gift.setVisibility(View.GONE);
                    lv_gift2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });




        // Offline, no request is made, the dialog is never shown and neither grid gets an adapter.
        if(InternetConnection.checkConnection(getActivity()))
        {
            progressDialoge.show_diloag();
            Webservice(1);
        }else
        {
            Toast.makeText(getActivity(),"Internet Connection Not Available..",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View view)
    {
        if(view==iv_spineer)
        {
            spinner.performClick();
        }
    }

    /**
     * Only action 1 is handled; any other value does nothing.
     */
    private void Webservice(int action)
    {
        if(action==1)
        {
            // The URL is the Base_url string resource with getReedemCriteria appended, and the
            // form body carries only the API key from getParams.
            StringRequest stringRequest=new StringRequest(Request.Method.POST, getString(R.string.Base_url)+"getReedemCriteria",
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    Log.e("getredeemcriteria",response.toString());

                    try
                    {
                        JSONObject jsonObject=new JSONObject(response);

                        // The status is compared as text; any value other than 1 leaves both lists
                        // and grids unchanged and only hides the dialog below.
                        if (jsonObject.getString("status").equalsIgnoreCase("1"))
                        {
                            JSONArray jsonArray=jsonObject.getJSONArray("criteriaList");
                            // Both lists are emptied before refilling, so a repeated call does not
                            // append duplicates.
                            paypal_arraylist.clear();
                            paytm_arraylist.clear();

                            // With an empty criteriaList the lists stay empty and no new adapters
                            // are set.
                            if (jsonArray.length()>0)
                            {
                                for (int i=0;i<jsonArray.length();i++)
                                {
                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                    HashMap<String,String > hashMap=new HashMap<String, String>();

                                    hashMap.put("ptm_id",jsonObject1.getString("ptm_id"));
                                    hashMap.put("ptm_reedem_type",jsonObject1.getString("ptm_reedem_type"));
                                    hashMap.put("ptm_points",jsonObject1.getString("ptm_points"));
                                    hashMap.put("ptm_money",jsonObject1.getString("ptm_money"));
                                    hashMap.put("ptm_name",jsonObject1.getString("ptm_name"));
                                    // Each getString throws JSONException if its key is missing,
                                    // which jumps to the catch, hides the dialog and leaves the
                                    // lists holding only the entries read so far.
                                    hashMap.put("ptm_image",jsonObject1.getString("ptm_image"));

                                    // redeem types 1, 3 and 4 are listed under India, type 2 under other countries
                                    if (jsonObject1.getString("ptm_reedem_type").equalsIgnoreCase("1"))
                                    {
                                        paytm_arraylist.add(hashMap);
                                    }else if (jsonObject1.getString("ptm_reedem_type").equalsIgnoreCase("2"))
                                    {
                                        paypal_arraylist.add(hashMap);
                                    }else if (jsonObject1.getString("ptm_reedem_type").equalsIgnoreCase("3"))
                                    {
                                        paytm_arraylist.add(hashMap);
                                    }else if (jsonObject1.getString("ptm_reedem_type").equalsIgnoreCase("4"))
                                    {
                                        // An entry with any other redeem type value goes into
                                        // neither list.
                                        paytm_arraylist.add(hashMap);
                                    }


                                }
                                // Fresh adapters are built after every parsed list, taking their
                                // context from the fragment's root view.
                                Adp_india adp_india=new Adp_india(view.getContext(),paytm_arraylist);
                                lv_gift.setAdapter(adp_india);

                                Adp_other adp_other=new Adp_other(view.getContext(),paypal_arraylist);
                                lv_gift2.setAdapter(adp_other);
                            }
                        }

                        // Reached on every path without an exception, including a status other
                        // than 1.
                        progressDialoge.hide_diloag();
                    } catch (JSONException e1)
                    {
                        e1.printStackTrace();
                        progressDialoge.hide_diloag();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    progressDialoge.hide_diloag();
                    // The error's text is both shown to the user and logged.
                    Toast.makeText(view.getContext(),volleyError.toString(),Toast.LENGTH_SHORT).show();
                    Log.e("Error",volleyError.toString());
                }
            }){

                @Override
                protected Map<String, String> getParams()
                {
                    Map<String,String>params=new HashMap<>();
                    params.put("api_key",PreferenceUtil.Apikey);

                    return params;
                }
            };

            // A timeout of 20000 ms, that is 20 seconds; retry rethrows the error at once, so the
            // first failure goes straight to the error listener with no second attempt.
            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout()
                {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount()
                {
                    return 20000;
                }

                @Override
                public void retry(VolleyError volleyError) throws VolleyError
                {
                    throw volleyError;
                }
            });

            // A new request queue is created for each call rather than shared.
            RequestQueue requestQueue= Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Grid adapter for the India list: each row shows the image loaded by Picasso from ptm_image,
     * the ptm_money amount after a rupee sign, and the ptm_points value.
     */
    class Adp_india extends BaseAdapter
    {

        private  Context context;
        private ArrayList<HashMap<String,String >> paytmlist;
        /**
         * These view fields hold only the row most recently built; getView reassigns them on every
         * call.
         */
        private ImageView reward_icon;
        private TextView reward_amnt,tv_credits;
        public Adp_india(Context context,ArrayList<HashMap<String,String >> paytmlist)
        {
            this.context=context;
            this.paytmlist=paytmlist;
        }
        public Adp_india(Context context)
        {
            this.context=context;
        }

        @Override
        public int getCount()
        {
            return paytmlist.size();
        }

        @Override
        public Object getItem(int i)
        {
            return paytmlist.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            // A new row is inflated on every call, without the recycled view or a parent.
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1=inflater.inflate(R.layout.adap_india,null);

            reward_icon=(ImageView)view1.findViewById(R.id.reward_icon);
            reward_amnt=(TextView)view1.findViewById(R.id.reward_amnt);
            tv_credits=(TextView)view1.findViewById(R.id.tv_credits);
            Picasso.with(context).load(paytmlist.get(i).get("ptm_image")).into(reward_icon);
            // For ptm_money "10" the row shows the rupee sign followed by 10.
            reward_amnt.setText("\u20b9"+paytmlist.get(i).get("ptm_money"));
            tv_credits.setText(paytmlist.get(i).get("ptm_points"));


            return view1;
        }

    }


    /**
     * Same as Adp_india but for the type 2 list; it reuses the adap_india row layout and puts a
     * dollar sign after the amount.
     */
    class Adp_other extends BaseAdapter
    {

        private  Context context;
        private ArrayList<HashMap<String,String >> paypallist;
        private ImageView reward_icon;
        private TextView reward_amnt,tv_credits;
        public Adp_other(Context context,ArrayList<HashMap<String,String >> paypallist)
        {
            this.context=context;
            this.paypallist=paypallist;

        }
        public Adp_other(Context context)
        {
            this.context=context;
        }

        @Override
        public int getCount()
        {
            return paypallist.size();
        }

        @Override
        public Object getItem(int i)
        {
            return paypallist.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1=inflater.inflate(R.layout.adap_india,null);

            tv_credits=(TextView)view1.findViewById(R.id.tv_credits);
            reward_amnt=(TextView)view1.findViewById(R.id.reward_amnt);
            reward_icon=(ImageView)view1.findViewById(R.id.reward_icon);

            // For ptm_money "5" the row reads 5$.
            reward_amnt.setText(paypallist.get(i).get("ptm_money")+"$");
            tv_credits.setText(paypallist.get(i).get("ptm_points"));
            Picasso.with(context).load(paypallist.get(i).get("ptm_image")).into(reward_icon);

            return view1;
        }

    }


}
