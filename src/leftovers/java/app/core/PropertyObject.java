package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Script value whose identity is its key; properties live in a mutable map.
 */
public abstract class PropertyObject implements ScriptValue, ScriptConvertible {
    public final String key;
    public final HashMap properties = new HashMap();

    public PropertyObject(String str) {
        this.key = str;
    }

    /**
     * Equality and hash use only the key; a null key never equals another instance.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PropertyObject)) {
            return false;
        }
        String str = this.key;
        return str != null ? str.equals(((PropertyObject) obj).key) : false;
    }

    @Override
    public final int hashCode() {
        String str = this.key;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public final String asString() {
        return this.key;
    }

    @Override
    public final Double asNumber() {
        // Never numeric: always converts to NaN, while asBoolean is always true.
        return Double.valueOf(Double.NaN);
    }

    @Override
    public final Boolean asBoolean() {
        return Boolean.TRUE;
    }

    @Override
    public final Iterator keyIterator() {
        Iterator it = this.properties.keySet().iterator();
        return new KeyIterator(it);
    }

    @Override
    public final boolean hasProperty(String str) {
        return this.properties.containsKey(str);
    }

    @Override
    public ScriptValue asSelf() {
        return this;
    }

    @Override
    public final ScriptValue getProperty(String str) {
        // Missing keys yield UNDEFINED rather than null.
        if (this.properties.containsKey(str)) {
            return (ScriptValue) this.properties.get(str);
        }
        return ScriptValue.UNDEFINED;
    }

    public abstract ScriptValue callFunction(Environment2 environment2, List list);

    @Override
    public final ScriptValue callMethod(String str, Environment2 environment2, ArrayList arrayList) {
        // Only toString is handled here, returning the key; every other name is delegated.
        if ("toString".equals(str)) {
            return new StringValue(this.key);
        }
        return LogLevels.MIN_AGE(this, new StringValue(str), environment2, arrayList);
    }

    @Override
    public final void setProperty(String str, ScriptValue scriptValue) {
        // Setting null deletes the entry, so hasProperty then reports false.
        if (scriptValue == null) {
            this.properties.remove(str);
        } else {
            this.properties.put(str, scriptValue);
        }
    }
}
