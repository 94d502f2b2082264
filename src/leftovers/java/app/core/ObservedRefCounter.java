/*
 * Overrides two DatabaseUtil operations so that each changes a TrackedObject only while holding
 * that object's own monitor.
 */
package app.core;

import java.util.Set;

public final class ObservedRefCounter extends DatabaseUtil {
    @Override
    public final int decrementCount(TrackedObject trackedObject) {
        synchronized (trackedObject) {
            // Pre-decrement, so the returned value is the count after subtracting one.
            return --trackedObject.DEFAULT_BACKGROUND_COLOR;
        }
    }

    @Override
    public final void initObservers(TrackedObject trackedObject, Set set) {
        synchronized (trackedObject) {
            // Only the first set assigned is kept; later calls leave it unchanged.
            if (trackedObject.INSTANCE_ID == null) {
                trackedObject.INSTANCE_ID = set;
            }
        }
    }
}
