package com.lanrilin.thecashreward.Fragments.History;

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
 * The History section: credits, redeem and shop & earn history as tabs.
 */
public class History_Main extends Fragment {

    private View view;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    private String[] titles = {"Credits", "Redeem", "Shop & Earn"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_history_main, container, false);
        init();
        return view;
    }

    private void init() {
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);

        view_pager.setAdapter(new Adp_HistoryPager(getChildFragmentManager()));
        tab_layout.setupWithViewPager(view_pager);
    }

    class Adp_HistoryPager extends FragmentPagerAdapter {

        public Adp_HistoryPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Credits();
                case 1:
                    return new Reward();
                default:
                    return new History_shop_earn();
            }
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
