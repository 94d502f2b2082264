/*
 * A property descriptor that reads the seconds field of a Firebase Timestamp. SECONDS is its
 * shared instance.
 */
package app.core;

import com.google.firebase.Timestamp;

public final class TimestampSecondsProperty extends Property {
    public static final TimestampSecondsProperty SECONDS = new TimestampSecondsProperty("seconds", "getSeconds()J");

    @Override
    public final Object extractValue(Object timestamp) {
        // The input must be a Timestamp, and any other type throws ClassCastException.
        return ((Timestamp) timestamp).seconds;
    }

    public TimestampSecondsProperty(String name, String signature) {
        super(name, signature);
    }
}
