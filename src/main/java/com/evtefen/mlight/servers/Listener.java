/*
 * Callback pair reporting either a completed save or an error string.
 */
package com.evtefen.mlight.servers;

public interface Listener {

    void onSaved();
    void onError(String error);
}
