package app.core;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.zzb;

import org.json.JSONObject;

public final class RequestBundleProvider implements Supplier2 {

    public final LazySupplier contextProvider;
    public final LazySupplier configProvider;
    public final ModuleProvider primaryStore;
    public final ModuleProvider secondaryStore;
    public final RequestFactory requestFactory;
    public final LazySupplier connectivityProvider;
    public final ObjectSupplier sessionProvider;
    public final ObjectSupplier locationProvider;
    public final ObjectSupplier prefsProvider;
    public final ListenerFactory sourceFactory;
    public final LazySupplier versionProvider;
    public final ResultProvider clockSource;
    public final ObjectSupplier alProvider;
    public final ObjectSupplier xtProvider;
    public final LazySupplier jiProvider;
    public final ObjectSupplier mrProvider;
    public final LazySupplier hcProvider;
    public final LazySupplier fbProvider;
    public final LazySupplier yProvider;
    public final ObjectSupplier kwProvider;
    public final LazySupplier vtProvider;
    public final ObjectSupplier ipProvider;
    public final ObjectSupplier zzb1Provider;
    public final ObjectSupplier qdProvider;

    public RequestBundleProvider(
            ObjectSupplier contextProvider,
            RawMessageSource configProvider,
            ModuleProvider primaryStore,
            ModuleProvider secondaryStore,
            RequestFactory requestFactory,
            ObjectSupplier connectivityProvider,
            ObjectSupplier sessionProvider,
            ObjectSupplier locationProvider,
            ObjectSupplier prefsProvider,
            ListenerFactory sourceFactory,
            VersionInfoSupplier versionProvider,
            ResultProvider clockSource,
            ObjectSupplier alProvider,
            ObjectSupplier xtProvider,
            ObjectSupplier jiProvider,
            ObjectSupplier mrProvider,
            ObjectSupplier hcProvider,
            ObjectSupplier fbProvider,
            ObjectSupplier yProvider,
            ObjectSupplier kwProvider,
            ObjectSupplier vtProvider,
            ObjectSupplier ipProvider,
            ObjectSupplier zzb1Provider,
            ObjectSupplier qdProvider) {

        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.primaryStore = primaryStore;
        this.secondaryStore = secondaryStore;
        this.requestFactory = requestFactory;
        this.connectivityProvider = connectivityProvider;
        this.sessionProvider = sessionProvider;
        this.locationProvider = locationProvider;
        this.prefsProvider = prefsProvider;
        this.sourceFactory = sourceFactory;
        this.versionProvider = versionProvider;
        this.clockSource = clockSource;
        this.alProvider = alProvider;
        this.xtProvider = xtProvider;
        this.jiProvider = jiProvider;
        this.mrProvider = mrProvider;
        this.hcProvider = hcProvider;
        this.fbProvider = fbProvider;
        this.yProvider = yProvider;
        this.kwProvider = kwProvider;
        this.vtProvider = vtProvider;
        this.ipProvider = ipProvider;
        this.zzb1Provider = zzb1Provider;
        this.qdProvider = qdProvider;
    }

    @Override
    public Object zzb() {

        Context context =
                (Context) this.contextProvider.zzb();

        MessageEngine config =
                (MessageEngine) ((RawMessageSource) this.configProvider).module.first;
        Checks.checkNotNull(config);

        JSONObject userData =
                (JSONObject) this.primaryStore.holder.first;
        Checks.checkNotNull(userData);

        CookieStore uxCookies =
                (CookieStore) this.secondaryStore.holder.second;
        Checks.checkNotNull(uxCookies);

        RequestInfo request =
                this.requestFactory.create();

        UiObjectRegistry uiObjects =
                (UiObjectRegistry) this.connectivityProvider.zzb();

        SignalSource signals =
                (SignalSource) this.sessionProvider.zzb();

        AdClickHandler currentAdInfo =
                (AdClickHandler) this.locationProvider.zzb();

        AdapterRegistry adapters =
                (AdapterRegistry) this.prefsProvider.zzb();

        AdListener mediated =
                this.sourceFactory.create();

        VersionInfoParcel version =
                ((VersionInfoSupplier) this.versionProvider)
                        .getVersionInfoParcel();

        AdSession session =
                this.clockSource.resolveResult();

        NonMediatedLoader iNon =
                (NonMediatedLoader) this.alProvider.zzb();

        MediatedLoader iMed =
                (MediatedLoader) this.xtProvider.zzb();

        Clock clock =
                (Clock) this.jiProvider.zzb();

        ContextHelper cx =
                (ContextHelper) this.mrProvider.zzb();

        PerformanceMonitor pm =
                (PerformanceMonitor) this.hcProvider.zzb();

        PerformanceRecorder pr =
                (PerformanceRecorder) this.fbProvider.zzb();

        AdManagerState am =
                (AdManagerState) this.yProvider.zzb();

        MediationQuery mQuery =
                (MediationQuery) this.kwProvider.zzb();

        InteractionTracker icy =
                (InteractionTracker) this.vtProvider.zzb();

        MediationSpec mspec =
                (MediationSpec) this.ipProvider.zzb();

        zzb mx =
                (zzb) this.zzb1Provider.zzb();

        SecondaryRequest request2 =
                (SecondaryRequest) this.qdProvider.zzb();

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
                iNon,
                iMed,
                clock,
                cx,
                pm,
                pr,
                am,
                mQuery,
                icy,
                mspec,
                mx
        );
    }
}
