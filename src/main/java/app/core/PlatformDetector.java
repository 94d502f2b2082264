/*
 * Probes by reflection, once at class load, for the libcore Memory class and the Robolectric test
 * runner, and caches both results in static finals.
 */
package app.core;

/**
 * Detects whether libcore's Memory class is present outside of Robolectric.
 */
public abstract class PlatformDetector {
    public static final Class memoryClass;
    public static final boolean isRobolectric;

    static {
        Class libcoreMemoryClass = null;
        // Catching Throwable means any load or linkage failure simply leaves the class null.
        try {
            libcoreMemoryClass = Class.forName("libcore.io.Memory");
        } catch (Throwable ignore) {
            //ignore
        }
        memoryClass = libcoreMemoryClass;

        Class robolectricClass = null;
        try {
            robolectricClass = Class.forName("org.robolectric.Robolectric");
        } catch (Throwable ignore) {
            //ignore
        }
        isRobolectric = robolectricClass != null;
    }

    public static boolean isLibcoreMemoryAvailable() {
        return memoryClass != null && !isRobolectric;
    }
}
