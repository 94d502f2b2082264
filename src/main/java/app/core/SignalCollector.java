/*
 * Contract for producing signal strings from a context, optional view and activity, along with a
 * signal key and version, and for recording touch events, gestures, stack traces and views.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public interface SignalCollector {
    String collectSignal(Context context, String str, View view);

    String collectSignalWithActivity(Context context, String str, View view, Activity activity);

    String collectViewSignal(Context context, View view, Activity activity);

    String getSignalKey(Context context);

    String getSignalVersion(Context context);

    void recordGesture(int i, int i2, int i3);

    void recordStackTrace(StackTraceElement[] stackTraceElementArr);

    void recordTouch(MotionEvent motionEvent);

    void recordView(View view);
}
