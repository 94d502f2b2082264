package app.core;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Keeps listener registrations in maps keyed by class, where each map records the Executor a
 * listener should run on. The pending queue and the shared MainDispatcher are set up at
 * construction.
 */
public final class ExecutorRegistry implements EventSource, EventSink {
    public final HashMap listenersByType;
    public ArrayDeque pendingQueue;
    public final MainDispatcher dispatcher;

    public ExecutorRegistry() {
        MainDispatcher mainDispatcher = MainDispatcher.INSTANCE;
        this.listenersByType = new HashMap();
        this.pendingQueue = new ArrayDeque();
        this.dispatcher = mainDispatcher;
    }

    /**
     * The lock makes check-then-create of the per-type map happen once. Every listener is stored
     * under the ListenerType key, and registering the same listener again replaces its executor. A
     * null executor throws at getClass before anything is stored.
     */
    public final void addListener(Executor executor, ExecutorListener executorListener) {
        synchronized (this) {
            executor.getClass();
            if (!listenersByType.containsKey(ListenerType.class)) {
                listenersByType.put(ListenerType.class, new ConcurrentHashMap());
            }
            ((ConcurrentHashMap) listenersByType.get(ListenerType.class)).put(executorListener, executor);
        }
    }
}
