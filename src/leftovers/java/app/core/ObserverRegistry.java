/*
 * Holds a list of observers and a lock-free queue of pending change sets, and delivers each set to
 * every observer. Producers publish into pending. dispatchPending removes one set at a time with
 * compare-and-set and then calls each observer under the lock on the observers list, which also
 * guards disposed.
 */
package app.core;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class ObserverRegistry {
    public boolean disposed;
    public final StateNotifier stateNotifier;
    public long lastVersion;
    public ComposerState currentObserver;
    public final SuspendLambdaAdapter eventNotifier;
    public final ChangeDispatcher lifecycle;
    public ObserverOwner sourceOwner;
    /**
     * Starts with room for 16 observers. Both disposed and this list are read under the lock on
     * this object.
     */
    public final EventHandler observers = new EventHandler(new ComposerState[16]);
    /**
     * Holds null, a single Set, or a List whose first element is the next Set and whose remaining
     * elements are still waiting.
     */
    public final AtomicReference pending = new AtomicReference<>();

    public ObserverRegistry(ChangeDispatcher lifecycle) {
        this.lifecycle = lifecycle;
        this.stateNotifier = new StateNotifier(5, this);
        this.eventNotifier = new SuspendLambdaAdapter(24, this);
        this.lastVersion = 0xFFFFFFFFFFFFFFFFL;
    }

    /**
     * Returns false at once if disposed. Otherwise it drains pending until it is null and returns
     * true if any observer's handle returned true. disposed is checked only on entry.
     */
    public static final boolean dispatchPending(ObserverRegistry observerRegistry) {
        synchronized (observerRegistry.observers) {
            if (observerRegistry.disposed) {
                return false;
            }
        }
        boolean handled = false;

        while (true) {
            AtomicReference atomicReference = observerRegistry.pending;
            Set set = null;
            Object next = null;
            Object pending = atomicReference.get();
            if (pending != null) {
                if (pending instanceof Set) {
                    set = (Set) pending;
                } else if (pending instanceof List) {
                    List list = (List) pending;
                    set = (Set) list.get(0);
                    // With two elements, the second alone stays pending. With more, the remaining
                    // sublist stays pending. With one, pending becomes null.
                    if (list.size() == 2) {
                        next = list.get(1);
                    } else if (list.size() > 2) {
                        next = list.subList(1, list.size());
                    }
                } else {
                    AdUnitIds.fail("Unexpected notification");
                    throw null;
                }
                // Take the first change set and leave the rest pending; re-read if another thread changed it.
                boolean taken = false;
                do {
                    if (atomicReference.compareAndSet(pending, next)) {
                        taken = true;
                        break;
                    }
                } while (atomicReference.get() == pending);
                if (!taken) {
                    continue;
                }
            }

            // Pending was null, so nothing is left to deliver.
            if (set == null) {
                return handled;
            }

            synchronized (observerRegistry.observers) {
                EventHandler eventHandler = observerRegistry.observers;
                int eventHandlerSize = eventHandler.size;
                if (eventHandlerSize > 0) {
                    Object[] items = eventHandler.items;
                    int i = 0;

                    do {
                        ComposerState observer = (ComposerState) items[i];
                        // handle is called before the OR, so every observer still sees the set
                        // after an earlier one has returned true.
                        handled = observer.handle(set) || handled;
                    } while (++i < eventHandlerSize);
                }
            }
        }
    }
}
