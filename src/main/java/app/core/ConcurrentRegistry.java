/*
 * Groups a lock object with three concurrent hash maps that callers can share; it defines no
 * operations of its own.
 */
package app.core;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentRegistry {
    public final Object lock = new Object();
    public final ConcurrentHashMap keyedEntries = new ConcurrentHashMap();
    public final ConcurrentHashMap indexedEntries = new ConcurrentHashMap();
    public final ConcurrentHashMap namedEntries = new ConcurrentHashMap();
}
