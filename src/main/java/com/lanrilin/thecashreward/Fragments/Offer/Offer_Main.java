/*
 * Inflates a TabLayout and a ViewPager, fills the pager through Adp_Pager on the child fragment
 * manager, and ties the tabs to it. The adapter asks page(position) for each fragment and titles
 * for the count and tab names. A subclass therefore changes the tabs by overriding page and
 * reassigning titles, as History_Main does.
 */
package com.lanrilin.thecashreward.Fragments.Offer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilin.thecashreward.R;

/**
 * The OFFER section: the seven offer fragments as tabs (History_Main fills the same pager with its own).
 */
public class Offer_Main extends Fragment {

    private View view;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    /**
     * The array length sets the tab count, so page must return a fragment for every index from 0
     * up to length minus 1.
     */
    protected String[] titles = {"Watch & Earn", "Install Offers", "Hot Offers", "Offer Walls", "Red Offer", "Shop & Earn", "Visit & Earn"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_offer_main, container, false);
        init();
        return view;
    }

    private void init() {
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);

        // The child fragment manager is used because these pages are nested inside this fragment;
        // that keeps them apart from the activity's own fragments.
        view_pager.setAdapter(new Adp_Pager(getChildFragmentManager()));
        // Called after setAdapter, so the tabs are built from the adapter's getPageTitle.
        tab_layout.setupWithViewPager(view_pager);
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so each
     * call returns a new instance. Index 6, and any higher index, falls to the default case.
     */
    protected Fragment page(int position) {
        switch (position) {
            case 0:
                return new Watch_earn();
            case 1:
                return new Install_Offer();
            case 2:
                return new AppnextOffer();
            case 3:
                return new OfferWall();
            case 4:
                return new Redoffer();
            case 5:
                return new Shop_and_earn();
            default:
                return new Visit_and_earn();
        }
    }

    /**
     * An inner class rather than a static one, so getItem and getCount reach the enclosing
     * fragment's page and titles, including a subclass's overrides.
     */
    class Adp_Pager extends FragmentPagerAdapter {

        public Adp_Pager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return page(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
