/*
 * Single-method callback taking a View; ViewFragment calls it with null.
 */
package com.evtefen.mlight.model;

import android.view.View;

public interface OnUpdateLayout {

    void updateLayout(View v);
}
