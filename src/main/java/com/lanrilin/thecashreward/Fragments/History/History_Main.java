/*
 * Reuses Offer_Main's tab strip and pager, changing only the titles in its constructor and the
 * fragment returned for each position.
 */
package com.lanrilin.thecashreward.Fragments.History;

import android.support.v4.app.Fragment;

import com.lanrilin.thecashreward.Fragments.Offer.Offer_Main;

/**
 * The History section: credits, redeem and shop & earn history as tabs, in the OFFER section's pager.
 */
public class History_Main extends Offer_Main {

    public History_Main() {
        // Set in the constructor, before onCreateView runs, so the pager adapter's getCount and
        // getPageTitle see these three tabs.
        titles = new String[]{"Credits", "Redeem", "Shop & Earn"};
    }

    @Override
    protected Fragment page(int position) {
        switch (position) {
            case 0:
                return new Credits();
            case 1:
                return new Reward();
            // Position 2, the last tab, falls to the default case.
            default:
                return new History_shop_earn();
        }
    }
}
