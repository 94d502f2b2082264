/*
 * Base script value identified by a string key and carrying a mutable name-to-value property map.
 * Equality and hash code depend only on the key, so two instances with equal keys are equal
 * whatever their properties hold. As a conversion it gives the key as text, NaN as a number and
 * true as a boolean. Missing properties read as UNDEFINED. Subclasses supply callFunction, and
 * named method calls other than toString go through ScriptMethods.call.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class PropertyObject implements ScriptValue, ScriptConvertible {
    public final String key;
    public final HashMap properties = new HashMap();

    public PropertyObject(String key) {
        this.key = key;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PropertyObject)) {
            return false;
        }
        // A null key is never equal to another instance, although the same instance still matched
        // itself above.
        return key != null ? key.equals(((PropertyObject) other).key) : false;
    }

    @Override
    public final int hashCode() {
        // A null key hashes to 0, which keeps hashCode consistent with equals.
        if (key != null) {
            return key.hashCode();
        }
        return 0;
    }

    @Override
    public final String asString() {
        return this.key;
    }

    @Override
    public final Double asNumber() {
        return Double.valueOf(Double.NaN);
    }

    @Override
    public final Boolean asBoolean() {
        return Boolean.TRUE;
    }

    @Override
    public final Iterator keyIterator() {
        return new KeyIterator(this.properties.keySet().iterator());
    }

    @Override
    public final boolean hasProperty(String name) {
        return this.properties.containsKey(name);
    }

    @Override
    public ScriptValue asSelf() {
        return this;
    }

    @Override
    public final ScriptValue getProperty(String name) {
        if (this.properties.containsKey(name)) {
            return (ScriptValue) this.properties.get(name);
        }
        return ScriptValue.UNDEFINED;
    }

    public abstract ScriptValue callFunction(Environment2 environment, List arguments);

    @Override
    public final ScriptValue callMethod(String name, Environment2 environment, ArrayList arguments) {
        // toString is answered here from the key and never reaches ScriptMethods.
        if ("toString".equals(name)) {
            return new StringValue(this.key);
        }
        return ScriptMethods.call(this, new StringValue(name), environment, arguments);
    }

    @Override
    public final void setProperty(String name, ScriptValue value) {
        // Passing null deletes the entry, so setProperty never stores a null value.
        if (value == null) {
            this.properties.remove(name);
        } else {
            this.properties.put(name, value);
        }
    }
}
