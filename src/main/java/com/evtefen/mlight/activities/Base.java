/*
 * Returning true after finish tells the action bar the up navigation was handled.
 */
package com.evtefen.mlight.activities;

/** A screen below the main one: the up arrow closes it. */
public abstract class Base extends show {
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
