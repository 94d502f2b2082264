/*
 * Decides whether a downloaded server-list version may replace the stored one. ConfigUtil supplies
 * the stored version and does the comparison.
 */
package app.core;

import android.content.Context;

import com.evtefen.mlight.util.ConfigUtil;

public final class UpdateCheck {
    /** An update is taken only when it is newer than the server list in use. */
    public static boolean isUpdateAllowed(Context context, String latestVersion) {
        ConfigUtil config = new ConfigUtil(context);
        String current = config.getVersion();
        // With no stored version, any update passes without a comparison.
        return current == null || config.versionCompare(latestVersion, current);
    }
}
