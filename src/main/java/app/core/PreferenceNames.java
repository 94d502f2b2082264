package app.core;

import android.content.Context;

public final class PreferenceNames {
    /** The app keeps one settings store. */
    public static String preferencesName(Context context) {
        return "SHARED_PREFS";
    }
}
