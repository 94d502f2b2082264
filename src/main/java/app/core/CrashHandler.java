/*
 * An uncaught-exception handler tied to one activity. It launches ExceptionActivity in a fresh
 * task with the stack trace as text, then finishes the activity and kills the process so the
 * failed state does not go on.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.evtefen.mlight.activities.ExceptionActivity;

/** Shows any uncaught exception on the crash screen, then ends the process. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Intent intent = new Intent(activity, ExceptionActivity.class);
        // The trace goes into the extra as a string rather than the Throwable, so the crash screen
        // needs nothing serializable.
        intent.putExtra("error", Log.getStackTraceString(error));
        // NEW_TASK with CLEAR_TASK drops the old back stack, so the crash screen starts alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
