/*
 * Builds its whole view in code: a single TextView with the tampered message, no layout and no
 * actions. It extends AppCompatActivity directly, not the app's base screen.
 */
package com.evtefen.mlight.adapter;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtefen.mlight.R;

/** Opened by the tamper check when the app's label or package name is not the expected one. */
public class TamperedActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(R.string.tampered_message);
        setContentView(message);
    }
}
