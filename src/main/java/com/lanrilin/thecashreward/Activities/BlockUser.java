/*
 * Shows a blocked-user screen whose message comes from the "UserStatusMsg" preference when that
 * value is non-empty. Both the back icon and the system back key start Login and close this
 * screen, so leaving it always leads to Login rather than to the activity underneath.
 */
package com.lanrilin.thecashreward.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;

public class BlockUser extends AppCompatActivity {
    private ImageView btn_back;
    private TextView whoops_text2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user);
        btn_back =(ImageView)findViewById(R.id.btn_back);
        whoops_text2 =(TextView)findViewById(R.id.whoops_text2);

        // A missing or empty value keeps the layout's own text, since the lookup falls back to "".
        if (! PreferenceUtil.getData(getApplicationContext()).getString("UserStatusMsg","").isEmpty())
            whoops_text2.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserStatusMsg",""));

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Login.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default handling closes this screen first; Login is then started so that back never
        // simply returns to the previous activity.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(),Login.class));
        finish();
    }
}
