/*
 * Displays the "error" intent extra on a screen built entirely in code: a vertical layout holding
 * a toolbar above a scrolling text view.
 */
package com.evtefen.mlight;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class errors extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(getColor(R.color.background));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        setContentView(linearLayout);
        toolbar = new Toolbar(this, null);
        setSupportActionBar(toolbar);
        // The title string goes through Html.fromHtml, so markup inside the resource renders as
        // formatting.
        toolbar.setTitle(Html.fromHtml(getString(R.string.error)));
        toolbar.setBackgroundColor(getResources().getColor(R.color.holo));
        // Wrapping the label in a ScrollView lets long error text scroll instead of being cut off.
        ScrollView scrollView = new ScrollView(this);
        TextView errorLabel = new TextView(this);
        scrollView.addView(errorLabel);
        // The order of the children sets the layout, with the toolbar on top and the scrolling
        // error text beneath it.
        linearLayout.addView(toolbar);
        linearLayout.addView(scrollView);
        // A missing extra leaves the label empty, since setText accepts null.
        errorLabel.setText(getIntent().getStringExtra("error"));
        errorLabel.setTextColor(getColor(R.color.red_dark));
    }
}
