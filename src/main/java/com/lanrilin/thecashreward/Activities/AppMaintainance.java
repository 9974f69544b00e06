/*
 * Shows a maintenance screen and closes it when the back icon is tapped. The second message is
 * replaced with the text of the "MaintenanceMsg" preference when that text is non-empty.
 */
package com.lanrilin.thecashreward.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;

public class AppMaintainance extends AppCompatActivity {
    private ImageView btn_back;
    private TextView whoops_text2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_maintainance);
        btn_back =(ImageView)findViewById(R.id.btn_back);
        whoops_text2 =(TextView)findViewById(R.id.whoops_text2);

        // An empty or missing preference leaves the layout's default message in place, because
        // getString falls back to the empty string.
        if (! PreferenceUtil.getData(getApplicationContext()).getString("MaintenanceMsg","").isEmpty())
            whoops_text2.setText(PreferenceUtil.getData(getApplicationContext()).getString("MaintenanceMsg",""));
        
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
