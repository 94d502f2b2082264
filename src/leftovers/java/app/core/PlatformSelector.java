/*
 * Chooses a cache backend for the running platform and wraps the given strategy in it, exposing
 * two shared instances built at class load.
 */
package app.core;

public final class PlatformSelector {
    public static final PlatformSelector CACHE_SMALL = new PlatformSelector(new LruStrategy(8));
    public static final PlatformSelector CACHE_LARGE = new PlatformSelector(new LruStrategy(10));
    public final CacheBackend delegate;

    public PlatformSelector(final CacheStrategy strategy) {
       // On the Android platform the backend is CryptoAdapter; otherwise a java.vendor of "The
       // Android Project" gives AndroidCache, and any other vendor gives DefaultCache with a first
       // argument of 3.
       delegate = !PlatformCheck.isAndroidPlatform() ? (!"The Android Project"
               .equals(System.getProperty("java.vendor")) ?
               new DefaultCache(3, strategy) : new AndroidCache(strategy)
       ) : new CryptoAdapter(strategy);
    }

    static {
        new PlatformSelector(new LruStrategy(11));
        new PlatformSelector(new FifoStrategy(11));
        new PlatformSelector(new FifoStrategy(9));
        new PlatformSelector(new FifoStrategy(10));
        new PlatformSelector(new LruStrategy(9));
    }

}
