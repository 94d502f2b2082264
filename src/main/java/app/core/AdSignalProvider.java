/*
 * Supplies general and click ad signals as JSON, records touches, and resets state.
 */
package app.core;

import android.view.MotionEvent;

import org.json.JSONObject;

public interface AdSignalProvider {
    JSONObject getSignals();
    JSONObject getClickSignals();
    void reset();
    void recordTouch(MotionEvent event);
}
