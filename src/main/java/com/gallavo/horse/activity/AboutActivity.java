/*
 * Shows the app's name and its version on a screen whose header back button closes it. onCreate
 * fills the title, the application name and the versionName from the app's package info, and
 * onClick finishes the activity.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        // The header back button is made visible here and sent to this activity's onClick, which
        // finishes the screen.
        ImageView btnLeft = (ImageView) findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationName());
        ((TextView) findViewById(R.id.tv_version)).setText(
                "版本 " + GallavoHorseApp.getInstance().getPackageInfo().versionName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
