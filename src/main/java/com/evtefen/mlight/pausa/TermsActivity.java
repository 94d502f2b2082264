/*
 * Shows the terms screen from its layout and paints the status bar and navigation bar in the
 * secondary background colour, taken from the app's resources.
 */
package com.evtefen.mlight.pausa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evtefen.mlight.R;

public class TermsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms);

        getWindow().setStatusBarColor(getColor(R.color.secondary_background));

        // Change navigation bar color
        getWindow().setNavigationBarColor(getColor(R.color.secondary_background));
    }
}
