/*
 * Wraps the private SharedPreferences that ConfigUtil supplies, fetched once in the constructor.
 * getPrefsPrivate exposes that same instance for writing, and getPrivString reads from it with
 * fixed defaults.
 */
package com.evtefen.mlight.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtefen.mlight.util.ConfigUtil;

/** The app's private settings. */
public class Settings {
    private final SharedPreferences prefs;

    public Settings(Context context) {
        this.prefs = ConfigUtil.getPrefsPrivate(context);
    }

    public SharedPreferences getPrefsPrivate() {
        return prefs;
    }

    /** Never null: a missing value is "", or "1080" for the local SOCKS port. */
    public String getPrivString(String key) {
        return prefs.getString(key, "sshPortaLocal".equals(key) ? "1080" : "");
    }
}
