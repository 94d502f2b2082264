/*
 * Callback interface whose three methods each report an Outcome with a boolean flag.
 */
package app.core;

public interface ResultCallback4 {
    void onEvent(Event event, Outcome outcome, boolean z);
    void onFinished(Outcome outcome, boolean z);
    void onResult(Outcome outcome, boolean z, int i);
}
