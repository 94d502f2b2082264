/*
 * One class fills many callback roles: a provider, signal builder, session listener, event
 * handler, error logger, retry gate, protobuf group writer, regex splitter and selection builder.
 * Each method casts the single delegate object to the type its role needs. Calling a method on an
 * instance built for another role therefore fails with ClassCastException. Only onEvent reads tag,
 * to choose between scheduling an event and registering a listener. The session and gate methods
 * synchronize on their delegate, so success, clearing, error and completion updates do not
 * interleave.
 */
package app.core;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.client.zzed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MultiRoleDelegate implements SignalSource, EventCallback, SplitterCallback, MenuPresenterCallback, SignalListener, LauncherProvider, Retryable, EventSink, GroupWriter {
    /**
     * onEvent treats 7 as the scheduling role and every other value as the registration role. The
     * named constructors fix 9 or 5.
     */
    public final int tag;
    public final Object delegate;

    public MultiRoleDelegate(int tag, Object value) {
        this.tag = tag;
        this.delegate = value;
    }

    @Override
    public zzed getSettings() throws RemoteCallException {
        ConfigHolder holder = (ConfigHolder) this.delegate;
        try {
            // Keeps the RemoteException handler valid for the compiler.
            if (false) {
                throw (RemoteException) null;
            }
            // A RemoteException is wrapped in RemoteCallException, so callers handle a single
            // exception type.
            return ((ConfigService) holder.service).zze();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    @Override
    public Object get() {
        ProvidedValue value = (ProvidedValue) ((LauncherProvider) this.delegate).get();
        // A null from the underlying provider becomes a NullPointerException rather than being
        // returned.
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }

    @Override
    public Deferred getDeferredSignals() {
        AdRequestInfo info = (AdRequestInfo) this.delegate;
        FlagKey lowercaseFlag = AdFlags.LOWERCASE_IDS;
        String adUnitId;
        // Locale.ROOT keeps the lowercasing independent of the device locale; under Turkish rules,
        // for example, "I" would not map to "i".
        if (((Boolean) zzbd.zzc().get(lowercaseFlag)).booleanValue()) {
            adUnitId = info.request.adUnitId.toLowerCase(Locale.ROOT);
        } else {
            adUnitId = info.request.adUnitId;
        }
        FlagKey copyBundleFlag = AdFlags.COPY_BUNDLE;
        Bundle bundle;
        if (((Boolean) zzbd.zzc().get(copyBundleFlag)).booleanValue()) {
            BundleHolder holder = info.bundleHolder;
            // Copying under the holder's lock gives a snapshot of its mappings, taken without
            // interleaving with other code that locks the same holder.
            synchronized (holder) {
                bundle = new Bundle(holder.bundle);
            }
        } else {
            bundle = new Bundle();
        }
        ArrayList arrayList = new ArrayList();
        FlagKey sharedParamsFlag = AdFlags.USE_SHARED_PARAMS;
        // With shared params off, each lookup entry becomes one signal, paired with the request
        // extras' sub-bundle under the same key. With them on, the parser's result for the source
        // and ad unit is collected directly.
        if (!((Boolean) zzbd.zzc().get(sharedParamsFlag)).booleanValue()) {
            SignalParser parser = info.parser;
            for (Map.Entry entry : (Iterable<Map.Entry>) (Lookup) parser.lookup(info.source, adUnitId).entries()) {
                String key = (String) entry.getKey();
                List list = (List) entry.getValue();
                Bundle extras = info.request.adRequest.zzm;
                // When the request carries no extras, each signal gets a null bundle.
                arrayList.add(info.createSignal(key, list, extras != null ? extras.getBundle(key) : null, true, true));
            }
            info.collect(arrayList, parser.keys());
        } else {
            info.collect(arrayList, info.parser.get(info.source, adUnitId));
        }
        FrozenList signals = FrozenList.copyOf(arrayList);
        Wrapper2 wrapper = new Wrapper2(10, arrayList, bundle, false);
        Scheduler scheduler = info.scheduler;
        ListResult result = new ListResult(signals, true, false);
        // The task is built with a reference to the result, so it can only be attached after the
        // result exists and before init().
        result.task = new ListResultTask(result, wrapper, scheduler);
        result.init();
        return result;
    }

    @Override
    public void onCleared() {
        Session session = (Session) this.delegate;
        // Shares the session lock with onSuccess, so clearing and setting current never overlap.
        synchronized (session) {
            session.current = null;
        }
    }

    @Override
    public void onEvent(Object value) {
        int i = this.tag;
        Object target = this.delegate;
        switch (i) {
            case 7:
                ContextSource source = (ContextSource) value;
                int defaultValue = Flags.DEFAULT;
                ((EventHandler) target).getClass();
                // Schedules event code 7, carrying payload 1, on the source's own id. The target
                // is only null-checked through getClass().
                source.schedule(source.getId(), 7, new EventPayload(1));
                break;
            default:
                ((ListenerRegistry) value).register((ServiceListener) target);
                break;
        }
    }

    @Override
    public void logEvent(String origin, Bundle bundle, String extra) {
        ClientEvents events = (ClientEvents) this.delegate;
        // TextUtils.isEmpty is true for null and "", so only those origins pass. The bundle is
        // then emitted as "_err" from "auto", stamped with the current time.
        if (!TextUtils.isEmpty(origin)) {
            events.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        ((Host) events.delegate).services.getClass();
        events.emit("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    @Override
    public void onError(Throwable error) {
        Gate gate = (Gate) this.delegate;
        synchronized (gate) {
            gate.pending.set(false);
            // A RetryException with code 0 leaves by a thrown NullPointerException, after pending
            // is cleared and before finish. Every other error calls finish(true).
            if (error instanceof RetryException && ((RetryException) error).code == 0) {
                throw null;
            }
            gate.finish(true);
        }
    }

    @Override
    public void onSuccess(SuccessResult successResult) {
        Session session = (Session) this.delegate;
        Options loaded = (Options) successResult;
        synchronized (session) {
            session.current = loaded;
            FlagKey timeoutFlag = AdFlags.PROPAGATE_TIMEOUT;
            if (((Boolean) zzbd.zzc().get(timeoutFlag)).booleanValue()) {
                // Copies the session timeout into the options' delay when the flag is on, and does
                // so before start() runs.
                loaded.options.delay = session.timeout;
            }
            loaded.start();
        }
    }

    public void writeGroup(int fieldNumber, Object value, OutputSink sink) throws IOException {
        ProtoMessage message = (ProtoMessage) value;
        RewardWriter writer = (RewardWriter) this.delegate;
        // Protobuf wire types 3 and 4 are the start-group and end-group markers that bracket the
        // message's fields.
        writer.writeTag(fieldNumber, 3);
        sink.write(message, writer.handler);
        writer.writeTag(fieldNumber, 4);
    }

    @Override
    public Iterator findAll(TextSplitter splitter, CharSequence charSequence) {
        // Matches are produced lazily from one matcher over the input. The splitter argument is
        // not consulted.
        return new SplitIterator(charSequence, new CryptoAdapter(((PatternHolder) this.delegate).pattern.matcher(charSequence)), 1);
    }

    @Override
    public FlowSource build(int i, ArrayView group, int[] support) {
        Builder emptyList = FrozenList.EMPTY;
        CollectionChecks.checkCapacity(4, "initialCapacity");
        Object[] candidates = new Object[4];
        int index = 0;
        int count = 0;
        // Builds one candidate per index of group, with support[index]. support must hold at least
        // group.size entries.
        while (index < group.size) {
            SelectionCandidate candidate = new SelectionCandidate(i, group, index, (Entry) this.delegate, support[index]);
            int nextCount = count + 1;
            // Capacity starts at 4. The array grows only when expandedCapacity exceeds the current
            // length, for example when a fifth candidate needs room beyond 4.
            int expandedCapacity = Math2.expandedCapacity(candidates.length, nextCount);
            if (expandedCapacity > candidates.length) {
                candidates = Arrays.copyOf(candidates, expandedCapacity);
            }
            candidates[count] = candidate;
            index++;
            count = nextCount;
        }
        return FrozenList.create(count, candidates);
    }

    @Override
    public void onComplete(Object result) {
        Gate gate = (Gate) this.delegate;
        synchronized (gate) {
            AtomicBoolean pending = gate.pending;
            pending.set(false);
            // A non-null result resets the metrics (start back to initial, elapsed 0), marks the
            // gate ready and delivers the result. finish then receives true only when the result
            // is null.
            if (result != null) {
                Metrics metrics = gate.metrics;
                metrics.start = metrics.initial;
                metrics.elapsed = 0L;
                gate.ready.set(true);
                gate.deliver(result);
            }
            gate.finish(result == null);
        }
    }

    /**
     * Registration role: onEvent's default branch registers the listener with the registry it
     * receives.
     */
    public MultiRoleDelegate(Transport transport, ServiceListener listener, ClientConfig config) {
        this.tag = 9;
        this.delegate = listener;
    }

    public MultiRoleDelegate(RewardWriter rewardWriter) {
        this.tag = 5;
        Charset charset = ProtoCharsets.UTF_8;
        this.delegate = rewardWriter;
        // Links the writer back to this instance, so writeGroup can pass writer.handler to the
        // sink for the nested message.
        rewardWriter.handler = this;
    }
}
