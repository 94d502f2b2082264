/*
 * Handles the crash screen's buttons. Mode 0 has the activity copy the error. Any other mode
 * restarts the app: it starts the package's launch component in a new task, finishes the crash
 * screen, then kills the current process.
 */
package app.core;

import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.evtefen.mlight.activities.ExceptionActivity;

/** Buttons of the crash screen: mode 0 copies the error, mode 1 restarts the app. */
public final class ClickHandler implements View.OnClickListener {
    public final ExceptionActivity activity;
    public final int mode;

    public ClickHandler(ExceptionActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 0) {
            activity.copyError();
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // makeRestartActivityTask clears the task and puts the launcher component at its root, so
        // no old screens come back.
        activity.startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
        activity.finish();
        // Killing the process right after queuing the new task makes the app come back in a new
        // process with fresh static state.
        Process.killProcess(Process.myPid());
    }
}
