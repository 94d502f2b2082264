/*
 * Builds a ServiceBundle from injected suppliers. The constructor only stores them, and each
 * create() call reads them again in a fixed order and passes the results positionally to the
 * ServiceBundle constructor. Most suppliers are queried through get() and the result is cast to
 * the parameter type. The version-info and internal-module suppliers are instead cast themselves
 * to a concrete type and read directly. Two bundle arguments come from no supplier at all: a value
 * from a static InternalModule getter and a constant config key that is validated before use.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.zza;

import java.util.concurrent.ScheduledExecutorService;

public final class ServiceFactoryImpl implements Supplier2 {
    /**
     * The suppliers are fixed at construction but read on every create(), so whether two bundles
     * share a value depends on each supplier, not on this class.
     */
    public final ObjectSupplier contextSupplier;
    public final LazySupplier threadPoolSupplier;
    public final LazySupplier eventLoggerSupplier;
    public final LazySupplier versionInfoSupplier;
    public final LazySupplier internalModuleSupplier;
    public final ObjectSupplier clearcutLoggerSupplier;
    public final ResultProvider adSessionProvider;
    public final ObjectSupplier networkServiceSupplier;
    public final ObjectSupplier executorHolderSupplier;
    public final LazySupplier scheduledExecutorSupplier;
    public final LazySupplier eventBuilderProviderSupplier;
    public final LazySupplier scriptRunnerSupplier;
    public final LazySupplier taskQueueSupplier;
    public final ObjectSupplier storageServiceSupplier;
    public final LazySupplier eventBusSupplier;
    public final LazySupplier loggerSupplier;
    public final ObjectSupplier configServiceSupplier;

    public ServiceFactoryImpl(ObjectSupplier contextSupplier, LazySupplier threadPoolSupplier, LazySupplier eventLoggerSupplier, LazySupplier versionInfoSupplier, LazySupplier internalModuleSupplier, ObjectSupplier clearcutLoggerSupplier, ResultProvider adSessionProvider, ObjectSupplier networkServiceSupplier, ObjectSupplier executorHolderSupplier, LazySupplier scheduledExecutorSupplier, LazySupplier eventBuilderProviderSupplier, LazySupplier scriptRunnerSupplier, LazySupplier taskQueueSupplier, ObjectSupplier storageServiceSupplier, LazySupplier eventBusSupplier, LazySupplier loggerSupplier, ObjectSupplier configServiceSupplier) {
        this.contextSupplier = contextSupplier;
        this.threadPoolSupplier = threadPoolSupplier;
        this.eventLoggerSupplier = eventLoggerSupplier;
        this.versionInfoSupplier = versionInfoSupplier;
        this.internalModuleSupplier = internalModuleSupplier;
        this.clearcutLoggerSupplier = clearcutLoggerSupplier;
        this.adSessionProvider = adSessionProvider;
        this.networkServiceSupplier = networkServiceSupplier;
        this.executorHolderSupplier = executorHolderSupplier;
        this.scheduledExecutorSupplier = scheduledExecutorSupplier;
        this.eventBuilderProviderSupplier = eventBuilderProviderSupplier;
        this.scriptRunnerSupplier = scriptRunnerSupplier;
        this.taskQueueSupplier = taskQueueSupplier;
        this.storageServiceSupplier = storageServiceSupplier;
        this.eventBusSupplier = eventBusSupplier;
        this.loggerSupplier = loggerSupplier;
        this.configServiceSupplier = configServiceSupplier;
    }

    /**
     * Each call assembles a new ServiceBundle; if any supplier read or cast fails, the exception
     * propagates and no bundle is returned.
     */
    @Override
    public final ServiceBundle create() {
        // Each cast is unchecked at compile time, so a supplier that yields an object of another
        // type fails here with ClassCastException.
        Context context = (Context) this.contextSupplier.get();
        ThreadPool threadPool = (ThreadPool) this.threadPoolSupplier.get();
        EventLogger eventLogger = (EventLogger) this.eventLoggerSupplier.get();
        // The supplier object itself must be an SdkInfoHolder, because the value comes from its
        // getter rather than from get().
        VersionInfoParcel versionInfo = ((SdkInfoHolder) this.versionInfoSupplier).getVersionInfoParcel();
        // The config is read straight from the field of the supplier, which must therefore be an
        // InternalModule instance.
        ModuleConfig moduleConfig = ((InternalModule) this.internalModuleSupplier).config;
        // This argument comes from a static call, not from any injected supplier.
        zza adsInternal = InternalModule.getInternalZza();
        ClearcutLogger clearcutLogger = (ClearcutLogger) this.clearcutLoggerSupplier.get();
        ConfigKey androidSafeBrowsingClientConfig = Constants.androidSafeBrowsingClientConfig;
        // The constant key is checked before the session and the remaining services are requested,
        // so a failing check stops creation before any of them are read.
        AdTypeChecker.validate(androidSafeBrowsingClientConfig);
        // Unlike the other inputs, the session comes from resolveResult() on a ResultProvider, not
        // from get().
        AdSession adSession = this.adSessionProvider.resolveResult();
        NetworkService networkService = (NetworkService) this.networkServiceSupplier.get();
        // The remaining suppliers are read in argument order, and the order here must match the
        // ServiceBundle constructor's parameter list.
        return new ServiceBundle(context, threadPool, eventLogger, versionInfo, adsInternal, clearcutLogger, androidSafeBrowsingClientConfig, adSession, networkService, (ExecutorHolder) this.executorHolderSupplier.get(), (ScheduledExecutorService) this.scheduledExecutorSupplier.get(), (EventBuilderProvider) this.eventBuilderProviderSupplier.get(), (ScriptRunner) this.scriptRunnerSupplier.get(), (TaskQueue) this.taskQueueSupplier.get(), (StorageService) this.storageServiceSupplier.get(), (EventBus) this.eventBusSupplier.get(), (Logger2) this.loggerSupplier.get(), (ConfigService) this.configServiceSupplier.get());
    }
}
