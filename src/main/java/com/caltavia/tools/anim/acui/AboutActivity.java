/*
 * Fills the about layout with the label from AppUtil and the build's version name after a fixed
 * prefix. The back view finishes the activity.
 */
package com.caltavia.tools.anim.acui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.publics.util.AppUtil;
import com.caltavia.tools.anim.BuildConfig;
import com.caltavia.tools.anim.R;

/**
 * About page: app name, version and company.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls below, or they return null.
        setContentView(R.layout.pdd_ac_about);
        ((TextView) findViewById(R.id.about_app_name)).setText(AppUtil.getAppName(this));
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + BuildConfig.VERSION_NAME);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
