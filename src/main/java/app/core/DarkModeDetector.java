/*
 * A shared, stateless instance checks whether a Resources object's current configuration is in
 * night mode.
 */
package app.core;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Tells from the resources whether they are in night mode. */
public final class DarkModeDetector {
    public static final DarkModeDetector FLAG_GETTER = new DarkModeDetector();

    public boolean isDark(Resources resources) {
        // The mask keeps only the night bits, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
        // give false.
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
