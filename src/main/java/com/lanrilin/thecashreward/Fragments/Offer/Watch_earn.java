/*
 * Lists four video offers, each a card whose label shows the stored credit amount, and on a tap
 * starts the matching video through a static MainActivity method only while today's count for that
 * offer is below its stored limit. Counts, limits and amounts are read from preferences as strings
 * each time, so updates made elsewhere take effect on the next tap or view creation. The fragment
 * is its own click listener and tells the cards apart by identity.
 */
package com.lanrilin.thecashreward.Fragments.Offer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.InternetConnection;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;

public class Watch_earn extends Fragment implements View.OnClickListener {

    private View view;
    private GridView gv_watch_offer;
    private CardView cv_appnext,cv_applovin,cv_startapp,cv_chartboost;

    /**
     * Labels for the four cards, filled from VideoAd1Count to VideoAd4Count in that order.
     */
    private TextView myTextView1,myTextView2,myTextView3,myTextView4;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frag_watch_earn, container, false);

        init();

        return view;
    }

    private void init() {

        myTextView1=(TextView) view.findViewById(R.id.myTextView1);
        myTextView2=(TextView) view.findViewById(R.id.myTextView2);
        myTextView3=(TextView) view.findViewById(R.id.myTextView3);
        myTextView4=(TextView) view.findViewById(R.id.myTextView4);

        // The stored value is inserted as is, so an amount of 5 reads "Get 5 Credit".
        myTextView1.setText("Get "+ PreferenceUtil.getData(getActivity()).getString("VideoAd1Count","")+" Credit");
        myTextView2.setText("Get "+PreferenceUtil.getData(getActivity()).getString("VideoAd2Count","")+" Credit");
        myTextView3.setText("Get "+PreferenceUtil.getData(getActivity()).getString("VideoAd3Count","")+" Credit");
        myTextView4.setText("Get "+PreferenceUtil.getData(getActivity()).getString("VideoAd4Count","")+" Credit");

        cv_appnext =(CardView)view.findViewById(R.id.cv_appnext);
        cv_applovin =(CardView)view.findViewById(R.id.cv_applovin);
        cv_startapp =(CardView)view.findViewById(R.id.cv_startapp);
        cv_chartboost =(CardView)view.findViewById(R.id.cv_chartboost);

        // All four cards share onClick, which compares the clicked view with these fields.
        cv_appnext.setOnClickListener(this);
        cv_applovin.setOnClickListener(this);
        cv_startapp.setOnClickListener(this);
        cv_chartboost.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        if (view == cv_appnext)
        {
            if (InternetConnection.checkConnection(getActivity())) {

                // Example: login_VideoAd1Count 4 and VideoAd1Limit 5 gives 4 < 5, so
                // MainActivity.Appnext_call() runs; at 5 of 5 the limit toast is shown instead.
                int count= Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("login_VideoAd1Count",""));
                int limit= Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("VideoAd1Limit",""));

                if (count<limit) {
                    MainActivity.Appnext_call();
                }else {
                    Toast.makeText(getActivity(),"Today's limit is over for this video Offer.",Toast.LENGTH_SHORT).show();

                }
            }
        }
        else if (view == cv_applovin)
        {
            if (InternetConnection.checkConnection(getActivity())) {

                // Same check for the second card, using the VideoAd2 keys and Applovin_call.
                int count= Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("login_VideoAd2Count",""));
                int limit= Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("VideoAd2Limit",""));

                if (count<limit) {
                    MainActivity.Applovin_call();
                }else {
                    Toast.makeText(getActivity(),"Today's limit is over for this video Offer.",Toast.LENGTH_SHORT).show();
                }

            }

        }
        else if (view == cv_startapp)
        {

            if (InternetConnection.checkConnection(getActivity())) {

                // Same check for the third card, using the VideoAd3 keys and startApp_call.
                int count= Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("login_VideoAd3Count",""));
                int limit= Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("VideoAd3Limit",""));

                if (count<limit) {
                    MainActivity.startApp_call();
                }else {
                    Toast.makeText(getActivity(),"Today's limit is over for this video Offer.",Toast.LENGTH_SHORT).show();
                }

            }

        }
        else if (view == cv_chartboost)
        {
            if (InternetConnection.checkConnection(getActivity())) {

                // The fourth card uses the VideoAd4 keys and calls show_admobVideo.
                int count= Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("login_VideoAd4Count",""));
                int limit= Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("VideoAd4Limit",""));

                if (count<limit) {
                    MainActivity.show_admobVideo();
                }else {
                    Toast.makeText(getActivity(),"Today's limit is over for this video Offer.",Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

}
