/*
 * Keeps a read-only view of a LinkedHashMap, so iteration follows insertion order and later
 * changes made through the caller's map still show.
 */
package app.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapHolderBase implements Supplier2 {
    public final Map vector;

    public MapHolderBase(LinkedHashMap linkedHashMap) {
        this.vector = Collections.unmodifiableMap(linkedHashMap);
    }
}
