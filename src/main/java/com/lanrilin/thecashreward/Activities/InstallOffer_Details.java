/*
 * Copies the offer map from the Intent, adds the generic keys filled from the offer's tco_*
 * values, puts the copy back under the same extra, and only then lets AppnextOfferDetails.onCreate
 * run.
 */
package com.lanrilin.thecashreward.Activities;

import android.os.Bundle;

import java.util.HashMap;

/**
 * An install offer from Install_Offer. Runs the install flow of AppnextOfferDetails: the offer's
 * tco_* values are handed on under the keys AppnextOfferDetails reads.
 */
public class InstallOffer_Details extends AppnextOfferDetails {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra must be present: passing null to the HashMap copy constructor throws
        // NullPointerException. A tco_* key that is absent simply maps its generic key to null.
        HashMap<String, String> offer = (HashMap<String, String>) getIntent().getSerializableExtra("single_offer_details");
        // Works on a copy, so the original tco_* entries remain alongside the added keys.
        HashMap<String, String> hashMap = new HashMap<String, String>(offer);
        hashMap.put("title", offer.get("tco_name"));
        hashMap.put("desc", offer.get("tco_app_description"));
        hashMap.put("urlImg", offer.get("tco_app_icon"));
        hashMap.put("urlApp", offer.get("tco_app_link"));
        hashMap.put("androidPackage", offer.get("tco_package_name"));
        hashMap.put("revenueRate", offer.get("tco_total_credit"));
        hashMap.put("revenueRate_install", offer.get("tco_install_credit"));
        hashMap.put("revenueRate_after_install", offer.get("tco_after_install_credit"));
        // This replacement comes before super.onCreate, so anything the parent reads from this
        // extra during its own onCreate already sees the remapped map.
        getIntent().putExtra("single_offer_details", hashMap);
        super.onCreate(savedInstanceState);
    }
}
