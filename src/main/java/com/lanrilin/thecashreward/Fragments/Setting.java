/*
 * Settings screen with a banner ad and four rows that open the Terms, FAQ, PrivacyPolicy and
 * SupportAct screens, each after MainActivity.show_click_ad runs. init has to run after the layout
 * is inflated, since it looks the rows up in view. The fragment itself is the click listener for
 * all four rows, and it passes its own pause and resume on to the banner.
 */
package com.lanrilin.thecashreward.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrilin.thecashreward.Activities.FAQ;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.Activities.PrivacyPolicy;
import com.lanrilin.thecashreward.Activities.SupportAct;
import com.lanrilin.thecashreward.Activities.Terms;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Setting extends Fragment implements View.OnClickListener
{

    private View view;
    /**
     * The four tappable rows; onClick tells them apart by reference.
     */
    private LinearLayout ll_terms,ll_faq,ll_pp,ll_support;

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
        view=inflater.inflate(R.layout.frag_setting,container,false);
        init();

        return view;
    }

    private void init()
    {
        ll_adview=(LinearLayout)view.findViewById(R.id.ll_adview);
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        // The ad unit id comes from shared preferences under banner1, empty if never stored.
        adView.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("banner1",""));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        // The banner is placed in its container before the ad request is loaded.
        ll_adview.addView(adView);
        adView.loadAd(adRequest);


        ll_terms=(LinearLayout)view.findViewById(R.id.ll_terms);
        ll_faq=(LinearLayout)view.findViewById(R.id.ll_faq);
        ll_pp=(LinearLayout)view.findViewById(R.id.ll_pp);
        ll_support=(LinearLayout)view.findViewById(R.id.ll_support);

        ll_terms.setOnClickListener(this);
        ll_faq.setOnClickListener(this);
        ll_pp.setOnClickListener(this);
        ll_support.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {

        // Checks by reference in turn; a view that is none of the four rows starts nothing and
        // shows no ad.
        if (view==ll_terms)
        {
            MainActivity.show_click_ad();

            startActivity(new Intent(getActivity(),Terms.class));
        }else if (view==ll_faq)
        {
            MainActivity.show_click_ad();
            startActivity(new Intent(getActivity(),FAQ.class));
        }else  if (view==ll_pp)
        {
            MainActivity.show_click_ad();
            startActivity(new Intent(getActivity(),PrivacyPolicy.class));
        }else if (view==ll_support)
        {
            MainActivity.show_click_ad();
            startActivity(new Intent(getActivity(),SupportAct.class));
        }
    }



    @Override
    public void onPause()
    {
        super.onPause();
        // The null check covers a pause that comes before init has created the banner.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes banner activity paused in onPause, with the same null check.
        if (adView != null) {
            adView.resume();
        }
    }
}
