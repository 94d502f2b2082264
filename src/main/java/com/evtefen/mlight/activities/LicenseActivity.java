/*
 * Shows the licence layout. Clicks on the contact button go to a ClickDispatcher of kind 2 holding
 * this activity.
 */
package com.evtefen.mlight.activities;

import android.os.Bundle;

import com.evtefen.mlight.R;

import app.core.ClickDispatcher;

/** The licence, and a button that writes to us. */
public class LicenseActivity extends show {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        findViewById(R.id.contact_button).setOnClickListener(new ClickDispatcher(2, this));
    }
}
