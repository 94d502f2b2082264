/*
 * Builds a new RequestBundle each time zzb is called, drawing every dependency from providers
 * handed to the constructor. Most values come from a supplier's zzb method. Three are read
 * straight from holder slots, the module of a raw message source and the pairs of two module
 * providers, and are null-checked. The rest come from two factory create calls, a version getter
 * and a session result. The constructor only stores references, so no provider is invoked until
 * zzb runs, and then in the order the locals are declared.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.zzb;

import org.json.JSONObject;

public final class RequestBundleProvider implements Supplier2 {

    public final LazySupplier contextProvider;
    /**
     * Declared as LazySupplier but given a RawMessageSource; zzb casts it back to reach its module
     * field, so the argument passed here must really be a RawMessageSource or the cast fails.
     */
    public final LazySupplier configProvider;
    public final ModuleProvider primaryStore;
    public final ModuleProvider secondaryStore;
    public final RequestFactory requestFactory;
    public final LazySupplier uiObjectsProvider;
    public final ObjectSupplier signalsProvider;
    public final ObjectSupplier currentAdInfoProvider;
    public final ObjectSupplier adaptersProvider;
    public final ListenerFactory sourceFactory;
    /**
     * Like configProvider, zzb casts this back to VersionInfoSupplier to call
     * getVersionInfoParcel, so the stored object must be one.
     */
    public final LazySupplier versionProvider;
    public final ResultProvider sessionSource;
    public final ObjectSupplier nonMediatedLoaderProvider;
    public final ObjectSupplier mediatedLoaderProvider;
    public final LazySupplier clockProvider;
    public final ObjectSupplier contextHelperProvider;
    public final LazySupplier performanceMonitorProvider;
    public final LazySupplier performanceRecorderProvider;
    public final LazySupplier adManagerStateProvider;
    public final ObjectSupplier mediationQueryProvider;
    public final LazySupplier interactionTrackerProvider;
    public final ObjectSupplier mediationSpecProvider;
    public final ObjectSupplier zzb1Provider;
    public final ObjectSupplier secondaryRequestProvider;

    /**
     * Stores each argument unchanged, with nothing called, validated or null-checked here; a null
     * provider only shows up as a NullPointerException once zzb runs.
     */
    public RequestBundleProvider(
            ObjectSupplier contextProvider,
            RawMessageSource configProvider,
            ModuleProvider primaryStore,
            ModuleProvider secondaryStore,
            RequestFactory requestFactory,
            ObjectSupplier uiObjectsProvider,
            ObjectSupplier signalsProvider,
            ObjectSupplier currentAdInfoProvider,
            ObjectSupplier adaptersProvider,
            ListenerFactory sourceFactory,
            VersionInfoSupplier versionProvider,
            ResultProvider sessionSource,
            ObjectSupplier nonMediatedLoaderProvider,
            ObjectSupplier mediatedLoaderProvider,
            ObjectSupplier clockProvider,
            ObjectSupplier contextHelperProvider,
            ObjectSupplier performanceMonitorProvider,
            ObjectSupplier performanceRecorderProvider,
            ObjectSupplier adManagerStateProvider,
            ObjectSupplier mediationQueryProvider,
            ObjectSupplier interactionTrackerProvider,
            ObjectSupplier mediationSpecProvider,
            ObjectSupplier zzb1Provider,
            ObjectSupplier secondaryRequestProvider) {

        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.primaryStore = primaryStore;
        this.secondaryStore = secondaryStore;
        this.requestFactory = requestFactory;
        this.uiObjectsProvider = uiObjectsProvider;
        this.signalsProvider = signalsProvider;
        this.currentAdInfoProvider = currentAdInfoProvider;
        this.adaptersProvider = adaptersProvider;
        this.sourceFactory = sourceFactory;
        this.versionProvider = versionProvider;
        this.sessionSource = sessionSource;
        this.nonMediatedLoaderProvider = nonMediatedLoaderProvider;
        this.mediatedLoaderProvider = mediatedLoaderProvider;
        this.clockProvider = clockProvider;
        this.contextHelperProvider = contextHelperProvider;
        this.performanceMonitorProvider = performanceMonitorProvider;
        this.performanceRecorderProvider = performanceRecorderProvider;
        this.adManagerStateProvider = adManagerStateProvider;
        this.mediationQueryProvider = mediationQueryProvider;
        this.interactionTrackerProvider = interactionTrackerProvider;
        this.mediationSpecProvider = mediationSpecProvider;
        this.zzb1Provider = zzb1Provider;
        this.secondaryRequestProvider = secondaryRequestProvider;
    }

    /**
     * Fetches dependencies one after another; if any provider throws, the exception propagates,
     * later providers are never called and no bundle is built.
     */
    @Override
    public Object zzb() {

        Context context =
                (Context) this.contextProvider.zzb();

        // Reads the first element of the source's module pair directly instead of calling zzb.
        MessageEngine config =
                (MessageEngine) ((RawMessageSource) this.configProvider).module.first;
        // Only the three values read from holder slots pass through Checks.checkNotNull; values
        // returned by suppliers and factories reach RequestBundle without that check.
        Checks.checkNotNull(config);

        JSONObject userData =
                (JSONObject) this.primaryStore.holder.first;
        Checks.checkNotNull(userData);

        // Takes the second element of the secondary store's holder, whereas userData came from the
        // first element of the primary store's holder.
        CookieStore uxCookies =
                (CookieStore) this.secondaryStore.holder.second;
        Checks.checkNotNull(uxCookies);

        RequestInfo request =
                this.requestFactory.create();

        UiObjectRegistry uiObjects =
                (UiObjectRegistry) this.uiObjectsProvider.zzb();

        SignalSource signals =
                (SignalSource) this.signalsProvider.zzb();

        AdClickHandler currentAdInfo =
                (AdClickHandler) this.currentAdInfoProvider.zzb();

        AdapterRegistry adapters =
                (AdapterRegistry) this.adaptersProvider.zzb();

        AdListener mediated =
                this.sourceFactory.create();

        // The version comes from a dedicated getter rather than zzb, which is why the field is
        // cast back to its concrete type.
        VersionInfoParcel version =
                ((VersionInfoSupplier) this.versionProvider)
                        .getVersionInfoParcel();

        // The session is obtained through resolveResult instead of a zzb call.
        AdSession session =
                this.sessionSource.resolveResult();

        NonMediatedLoader nonMediatedLoader =
                (NonMediatedLoader) this.nonMediatedLoaderProvider.zzb();

        MediatedLoader mediatedLoader =
                (MediatedLoader) this.mediatedLoaderProvider.zzb();

        Clock clock =
                (Clock) this.clockProvider.zzb();

        ContextHelper contextHelper =
                (ContextHelper) this.contextHelperProvider.zzb();

        PerformanceMonitor performanceMonitor =
                (PerformanceMonitor) this.performanceMonitorProvider.zzb();

        PerformanceRecorder performanceRecorder =
                (PerformanceRecorder) this.performanceRecorderProvider.zzb();

        AdManagerState adManagerState =
                (AdManagerState) this.adManagerStateProvider.zzb();

        MediationQuery mediationQuery =
                (MediationQuery) this.mediationQueryProvider.zzb();

        InteractionTracker interactionTracker =
                (InteractionTracker) this.interactionTrackerProvider.zzb();

        MediationSpec mediationSpec =
                (MediationSpec) this.mediationSpecProvider.zzb();

        // The local's declared type is the imported class zzb, which is distinct from this class's
        // zzb method.
        zzb mx =
                (zzb) this.zzb1Provider.zzb();

        SecondaryRequest secondaryRequest =
                (SecondaryRequest) this.secondaryRequestProvider.zzb();

        // Each call constructs a fresh RequestBundle, so this provider keeps no cached bundle
        // between calls.
        return new RequestBundle(
                context,
                config,
                userData,
                uxCookies,
                request,
                uiObjects,
                signals,
                currentAdInfo,
                adapters,
                mediated,
                version,
                session,
                nonMediatedLoader,
                mediatedLoader,
                clock,
                contextHelper,
                performanceMonitor,
                performanceRecorder,
                adManagerState,
                mediationQuery,
                interactionTracker,
                mediationSpec,
                mx
        );
    }
}
