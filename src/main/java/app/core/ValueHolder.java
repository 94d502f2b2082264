/*
 * Interface for objects that expose a value and can be reset.
 */
package app.core;

public interface ValueHolder {

    Object getValue();

    void reset();
}
