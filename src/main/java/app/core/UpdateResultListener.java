/*
 * Single-method callback for the outcome of a server-list update, delivered as one string.
 */
package app.core;

/** Takes the result of an online server-list update. */
public interface UpdateResultListener {
    void onUpdateResult(String result);
}
