/*
 * Mutable record of a state code, a value map, a key and a timestamp.
 */
package app.core;

import java.util.HashMap;

public final class CacheEntry {
    public int state;
    public HashMap values;
    public String key;
    public long timestamp;

}
