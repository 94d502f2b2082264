/*
 * Activity that calls finish as soon as it is created, so starting it shows no screen.
 */
package com.evtefen.mlight.util;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();  // close it
    }
}
