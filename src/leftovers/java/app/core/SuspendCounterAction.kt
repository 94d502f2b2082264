package app.core

import java.util.concurrent.atomic.AtomicInteger

// Stamps the target with the next counter value, emits the key and optionally reports it to the host.
suspend fun ValueCollector.suspendCounterAction(target: CounterHolder, host: EventHub, key: Any?, notifyHost: Boolean) {
    // Atomic increment keeps stamps distinct across concurrent callers.
    target.kind = (host.counterSource().counter.value as AtomicInteger).incrementAndGet()
    emit(key)
    // A null key reports hash 0.
    if (notifyHost) { host.notifyHost.publish(CounterEvent(key, key?.hashCode() ?: 0, target.kind)) }
}
