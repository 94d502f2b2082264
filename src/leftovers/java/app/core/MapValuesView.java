/*
 * Provides a live values collection over one of two map types, chosen by kind. Reads and clear go
 * straight to the backing map, and add always throws. For a LinkedMap, removals call ensureMutable
 * first and then remove by index or through the inherited logic. For a ValueMap, most bulk
 * operations fall back to AbstractCollection, which works through iterator() and size().
 */
package app.core;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView extends AbstractCollection implements Collection, MapValues {
    // 0 views a LinkedMap; any other value views a ValueMap.
    public final int kind;
    public final Object backing;

    public MapValuesView(int kind, Object backing) {
        super();
        this.kind = kind;
        this.backing = backing;
    }
    @Override
    public final boolean add(Object obj) {
        switch (kind) {
            // Case 0 falls through to the throw, so every kind rejects add.
            case 0:
        }
        throw new UnsupportedOperationException();
    }
    @Override
    public boolean addAll(Collection collection) {
        switch (kind) {
            case 0:
                Preconditions.checkNotNull(collection, "elements");
                // For a LinkedMap this throws even for an empty argument, but only after the null
                // check.
                throw new UnsupportedOperationException();
        }
        // The inherited addAll calls add once per element, so any non-empty collection throws; an
        // empty one returns false.
        return super.addAll(collection);
    }
    @Override
    public final void clear() {
        switch (kind) {
            case 0:
                ((LinkedMap) backing).clear();
                break;
            default:
                ((ValueMap) backing).clear();
                break;
        }
    }
    @Override
    public final boolean contains(Object value) {
        switch (kind) {
            case 0:
                return ((LinkedMap) backing).containsValue(value);
            default:
                return ((ValueMap) backing).containsValue(value);
        }
    }
    @Override
    public boolean isEmpty() {
        switch (kind) {
            case 0:
                return ((LinkedMap) backing).isEmpty();
        }
        // Inherited isEmpty compares size() with zero, which reads the ValueMap's size field.
        return super.isEmpty();
    }
    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                LinkedMap linkedMap = (LinkedMap) backing;
                linkedMap.getClass();
                // A new iterator is built on each call; the LinkedMap's getClass() check fails
                // fast on a null backing map.
                return new EntryIterator(linkedMap, 2);
            default:
                ValueMap valuesMap = (ValueMap) backing;
                // Each call gives its iterator a fresh array of eight segments, all created with
                // the same argument.
                Segment[] segments = new Segment[8];
                for (int i = 0; i < 8; i++) {
                    segments[i] = new ReentrantSegment(2);
                }
                return new ValueIterator(valuesMap, segments);
        }
    }
    @Override
    public boolean remove(Object value) {
        switch (kind) {
            case 0:
                LinkedMap linkedMap = (LinkedMap) backing;
                // Runs before the lookup, so it applies even when the value is absent.
                linkedMap.ensureMutable();
                int index = linkedMap.indexOfValue(value);
                if (index < 0) {
                    return false;
                }
                // indexOfValue yields a single index, so a value stored under several keys loses
                // only one entry per call.
                linkedMap.removeAt(index);
                return true;
        }
        return super.remove(value);
    }
    @Override
    public boolean removeAll(Collection collection) {
        switch (kind) {
            case 0:
                Preconditions.checkNotNull(collection, "elements");
                ((LinkedMap) backing).ensureMutable();
                // The inherited removeAll removes through iterator(), after the mutability check.
                return super.removeAll(collection);
        }
        return super.removeAll(collection);
    }
    @Override
    public boolean retainAll(Collection collection) {
        switch (kind) {
            case 0:
                Preconditions.checkNotNull(collection, "elements");
                ((LinkedMap) backing).ensureMutable();
                return super.retainAll(collection);
        }
        return super.retainAll(collection);
    }
    @Override
    public final int size() {
        switch (kind) {
            case 0:
                return ((LinkedMap) backing).size;
        }
        ValueMap valuesMap = (ValueMap) backing;
        valuesMap.getClass();
        return valuesMap.size;
    }
}
