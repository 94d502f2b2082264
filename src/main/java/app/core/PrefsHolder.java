package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one private settings store. */
public final class PrefsHolder {
    public final SharedPreferences prefs;

    public PrefsHolder(Context context) {
        this.prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
    }
}
