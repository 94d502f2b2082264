/*
 * Serves signals through a lazily created store. Work runs as SignalsCallable tasks on the given
 * executor, and when the user is not unlocked the methods answer with results that are already
 * complete.
 */
package app.core;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;

public final class SignalsProvider implements SignalsController, SignalsStatus {

    public final LazyValue cache;

    public final Set signals;

    public final Executor executor;

    public final SchedulerProvider scheduler;

    public final Context context;

    public SignalsProvider(final Context context, String sdkName, Set querySignals,
                    SchedulerProvider scheduler, Executor executor) {
        this.cache = new LazyValue(new StoreFactory(1, context, sdkName));
        this.signals = querySignals;
        this.executor = executor;
        this.scheduler = scheduler;
        this.context = context;
    }

    /**
     * Synchronized, so checking the store and cleaning it happen together. A store due for refresh
     * at the current time is cleaned and reported as 3, otherwise the result is 1.
     */
    public synchronized int getStatus() {
        final long now = System.currentTimeMillis();
        final SignalsStore store = (SignalsStore) cache.get();
        if (store.shouldRefresh(now)) {
            store.cleanUp();
            return 3;
        }
        return 1;
    }

    public PendingResult getSignals() {
        if (!CoroutineUtils.isUserUnlocked(context)) {
            return ConfigHolder2.forResult("");
        }
        return ConfigHolder2.call(executor, new SignalsCallable(this, 0));
    }

    public void refresh() {
        // An empty signal set and a locked user both end without submitting work; only the
        // remaining case runs SignalsCallable with argument 1.
        if (signals.size() <= 0) {
            ConfigHolder2.forResult(null);
        } else if (!CoroutineUtils.isUserUnlocked(context)) {
            ConfigHolder2.forResult(null);
        } else {
            ConfigHolder2.call(executor, new SignalsCallable(this, 1));
        }
    }

}
