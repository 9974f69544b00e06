/*
 * Reuses Terms for the layout, banner and back handling, then replaces the title and body texts
 * with the privacy policy's.
 */
package com.lanrilin.thecashreward.Activities;

import android.os.Bundle;
import android.widget.TextView;

import com.lanrilin.thecashreward.R;

/**
 * The Terms screen with the privacy policy's title and text.
 */
public class PrivacyPolicy extends Terms {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because the views looked up below exist only after Terms
        // sets its content view.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("Privacy Policy");
        ((TextView) findViewById(R.id.tv_text)).setText(R.string.privacy_policy_text);
    }
}
