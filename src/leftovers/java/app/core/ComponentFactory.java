/*
 * Builds one of several loader or host objects, chosen by the kind field. Each build takes a
 * Context from contextProvider and a settings object from firstProvider.source. It also takes
 * either an Executor from secondProvider.get() or version info read by casting secondProvider
 * itself. Nothing is cached, so every call to create builds a new object from fresh provider
 * values. The two constructors differ only in parameter order.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import java.util.concurrent.Executor;

public final class ComponentFactory implements Supplier2 {
    public final int kind;
    public final ObjectSupplier contextProvider;
    public final MapSourceHolder firstProvider;
    public final LazySupplier secondProvider;

    public ComponentFactory(ObjectSupplier contextProvider, MapSourceHolder firstProvider, LazySupplier secondProvider, int kind) {
        this.kind = kind;
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    /**
     * Same fields as the first constructor, with the two provider parameters swapped. Callers pick
     * whichever order matches their arguments.
     */
    public ComponentFactory(ObjectSupplier contextProvider, LazySupplier secondProvider, MapSourceHolder firstProvider, int kind) {
        this.kind = kind;
        this.contextProvider = contextProvider;
        this.secondProvider = secondProvider;
        this.firstProvider = firstProvider;
    }

    @Override
    public final Object create() {
        // Kinds 0 and 2 give a SettingsLoader tagged 1 or 2. Kinds 1 and 3 give a
        // VersionSettingsLoader. Kind 4 and every other value give an AdViewHost tagged 0 or 1.
        switch (kind) {
            case 0: {
                Context context = (Context) contextProvider.get();
                AdSettings settings = (AdSettings) firstProvider.source;
                Executor executor = (Executor) secondProvider.get();
                return new SettingsLoader(context, settings, executor, 1);
            }
            case 1: {
                Context context = (Context) contextProvider.get();
                // Here secondProvider is cast, not called through get(). The instance passed in
                // must itself implement VersionInfoSupplier, or the cast throws
                // ClassCastException.
                VersionInfoSupplier supplier = (VersionInfoSupplier) secondProvider;
                VersionInfoParcel versionInfo = supplier.getVersionInfoParcel();
                FileSettings settings = (FileSettings) firstProvider.source;
                ConfigKey key = Constants.DEFAULT_KEY;
                // The default key is validated before the loader is built, so a rejected key stops
                // construction.
                AdTypeChecker.validate(key);
                return new VersionSettingsLoader(context, versionInfo, settings, key);
            }
            case 2: {
                Context context = (Context) contextProvider.get();
                SessionSettings sessionSettings = (SessionSettings) firstProvider.source;
                Executor executor = (Executor) secondProvider.get();
                return new SettingsLoader(context, sessionSettings, executor, 2);
            }
            case 3: {
                Context context = (Context) contextProvider.get();
                SessionSettings sessionSettings = (SessionSettings) firstProvider.source;
                VersionInfoSupplier supplier = (VersionInfoSupplier) secondProvider;
                VersionInfoParcel versionInfo = supplier.getVersionInfoParcel();
                return new VersionSettingsLoader(context, sessionSettings, versionInfo);
            }
            case 4: {
                Context context = (Context) contextProvider.get();
                Executor executor = (Executor) secondProvider.get();
                return new AdViewHost(context, executor, (CacheSettings) firstProvider.source, 0);
            }
            // This catches every kind not matched above, including negative values. For example,
            // kind 5 and kind 99 both yield an AdViewHost tagged 1.
            default: {
                Context context = (Context) contextProvider.get();
                Executor executor = (Executor) secondProvider.get();
                return new AdViewHost(context, executor, (CacheSettings) firstProvider.source, 1);
            }
        }
    }
}
