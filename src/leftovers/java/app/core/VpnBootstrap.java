/*
 * Builds two dependency bundles from seven untyped fields. get() asks each field's provider for a
 * value and packs the results, plus a new PriorityConfigBuilder and V2rayManager, into an
 * UploadDependencies. createComponents() reads the same fields as other provider kinds, adds
 * MainThread's handler and executor, and builds AdComponents. The casts at each use decide what a
 * field is, not its name. An object in a field must be of every type that both methods cast it to.
 * After the no-argument constructor every field is null, so either method throws a
 * NullPointerException at its first provider call.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.net.VpnService;
import android.os.Handler;
import android.webkit.WebView;

import com.evtefen.mlight.tunnel.vpn.TunnelVpnService;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public final class VpnBootstrap implements ErrorCallback, ApiListener {
    public Object worker;
    public Object service;
    public Object extras;
    public Object settings;
    public Object packageName;
    public Object settingsKey;
    public Object startLatch;

    public VpnBootstrap() {
    }

    /**
     * Arguments do not all go to their namesake fields: webView is stored in startLatch and
     * options in settings, while worker and extras get an empty ArrayList and HashMap.
     */
    public VpnBootstrap(BridgeHost host, WebView webView, String packageName, String settingsKey, BridgeOptions options) {
        this.worker = new ArrayList();
        this.extras = new HashMap();
        this.service = host;
        this.startLatch = webView;
        this.settings = options;
        this.packageName = packageName;
        this.settingsKey = settingsKey;
    }


    /**
     * Nothing is cached, so each call asks all seven providers again, in field order, and makes a
     * new PriorityConfigBuilder(3) and V2rayManager(27).
     */
    @Override
    public final Object get() {
        Context context = (Context) ((InstanceProvider) this.service).get();
        BackendRegistry registry = (BackendRegistry) ((InstanceProvider) this.startLatch).get();
        EventStore eventStore = (EventStore) ((InstanceProvider) this.worker).get();
        SourceProvider source = (SourceProvider) ((SourceProvider) this.extras).get();
        Executor executor = (Executor) ((InstanceProvider) this.settingsKey).get();
        SyncGuard guard = (SyncGuard) ((InstanceProvider) this.packageName).get();
        PriorityConfigBuilder priorityConfig = new PriorityConfigBuilder(3);
        V2rayManager manager = new V2rayManager(27);
        MetricsStore metricsStore = (MetricsStore) ((InstanceProvider) this.settings).get();
        UploadDependencies holder = new UploadDependencies(0);
        holder.context = context;
        holder.registry = registry;
        holder.eventStore = eventStore;
        holder.source = source;
        holder.executor = executor;
        holder.guard = guard;
        holder.priorityConfig = priorityConfig;
        holder.manager = manager;
        holder.metricsStore = metricsStore;
        return holder;
    }

    @Override
    public final AdComponents createComponents() {
        // The Application is read as a field of service rather than through a provider call,
        // unlike every other value here.
        Application application = (Application) ((ApplicationHolder) this.service).application;
        // Provided here but not passed on to the components
        ClientConfig clientConfig = (ClientConfig) ((ComponentProvider) this.startLatch).provide();
        // Handler and executor come from MainThread, not from the fields, and each passes through
        // AdSupport.checkNotNull before AdComponents is built.
        Handler handler = MainThread.handler;
        AdSupport.checkNotNull(handler);
        BackgroundExecutor backgroundExecutor = MainThread.executor;
        AdSupport.checkNotNull(backgroundExecutor);
        RequestSource requestSource = (RequestSource) ((ComponentProvider) this.worker).provide();
        SignalCollector signalCollector = (SignalCollector) ((ComponentProvider) this.extras).provide();
        Session session = ((SessionSource) this.settingsKey).current();
        ConsentInfo consentInfo = ((SourceProvider) this.packageName).provide();
        NetworkMonitor networkMonitor = (NetworkMonitor) ((ComponentProvider) this.settings).provide();
        return new AdComponents(application, handler, backgroundExecutor, requestSource, signalCollector, session, consentInfo, networkMonitor);
    }
}
