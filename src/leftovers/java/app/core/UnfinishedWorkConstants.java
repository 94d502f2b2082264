/*
 * Holds the unfinished-work listener's prefixed log tag and a one-hour timeout of 3,600,000 ms.
 */
package app.core;

import java.util.concurrent.TimeUnit;

public abstract class UnfinishedWorkConstants {
    public static final String TAG;
    public static final long TIMEOUT_MILLIS;

    static {
        String tagWithPrefix = WorkLogger.tagWithPrefix("UnfinishedWorkListener");
        TAG = tagWithPrefix;
        TIMEOUT_MILLIS = TimeUnit.HOURS.toMillis(1);
    }
}
