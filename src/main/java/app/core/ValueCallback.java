/*
 * Single-method callback that hands an untyped value to its receiver.
 */
package app.core;

public interface ValueCallback {
    void onValue(Object object);
}
