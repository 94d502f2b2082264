package com.evtefen.mlight.activities;

import android.os.Bundle;

import com.evtefen.mlight.R;

import app.core.StartStopClickListener;

/** The licence, and a button that writes to us. */
public class LicenseActivity extends show {
    public static int requestCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        findViewById(R.id.contact_button).setOnClickListener(new StartStopClickListener(2, this));
    }
}
