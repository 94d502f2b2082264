/*
 * A lazily created, process-wide singleton owning one UsageCounter. getInstance is synchronized,
 * so concurrent first calls still create only one registry.
 */
package app.core;

/** The app's one traffic counter. */
public final class UsageRegistry {
    private static UsageRegistry instance;
    private final UsageCounter holder = new UsageCounter();

    public static synchronized UsageRegistry getInstance() {
        if (instance == null) {
            instance = new UsageRegistry();
        }
        return instance;
    }

    public UsageCounter getHolder() {
        return holder;
    }
}
