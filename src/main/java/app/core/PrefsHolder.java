package app.core;

import android.content.Context;

import com.evtefen.mlight.config.Settings;

/**
 * The app's one private settings store. The set* methods stage DNS, UDP and wake-lock settings
 * that applyChanges writes.
 */
public final class PrefsHolder {
    public final PreferencesReader prefs;
    private final Settings settings;
    private PreferencesEditor pending;

    public PrefsHolder(Context context) {
        this.settings = new Settings(context);
        this.prefs = new PreferencesReader(settings.getPrefsPrivate());
    }

    public PreferencesReader getPrefs() {
        return prefs;
    }

    public String getValue(String key) {
        return settings.getPrivString(key);
    }

    public int getSocksThreads() {
        return prefs.getInt("socksThreads", 0);
    }

    private PreferencesEditor pending() {
        if (pending == null) {
            pending = prefs.edit();
        }
        return pending;
    }

    public void setDnsForward(boolean value) {
        pending().putBoolean("dnsForward", value);
    }

    public void setDnsResolver(String value) {
        pending().putString("dnsResolver", value);
    }

    public void setDnsResolver2(String value) {
        pending().putString("dnsResolver2", value);
    }

    public void setUdpForward(boolean value) {
        pending().putBoolean("udpForward", value);
    }

    public void setUdpResolver(String value) {
        pending().putString("udpResolver", value);
    }

    public void setWakelock(boolean value) {
        pending().putBoolean("wakelock", value);
    }

    public void applyChanges() {
        if (pending != null) {
            pending.commit();
            pending = null;
        }
    }
}
