/*
 * Resets the app in two steps. Mode 0 clears the package's data with the pm clear shell command,
 * then posts a mode-1 task to the activity's UI thread. That task relaunches the launcher activity
 * in a fresh task and ends the process.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.evtefen.mlight.servers.ServersActivity;

public final class AppDataResetTask implements Runnable {

    public final int mode;
    public final ServersController owner;

    public AppDataResetTask(ServersController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Clears the app's data, then schedules a restart on the UI thread
                ServersActivity owner = this.owner.activity;
                try {
                    String packageName = owner.getApplicationContext().getPackageName();
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec("pm clear " + packageName);
                    // The restart is posted only if exec succeeded; any exception skips both it
                    // and the flush.
                    owner.runOnUiThread(new AppDataResetTask(this.owner, 1));
                    Logger.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // Every mode other than 0 lands here, including the mode-1 task posted above.
            default:
                // Relaunches the app's launcher activity and ends the process
                Context context = this.owner.activity;
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
                Runtime.getRuntime().exit(0);
                return;
        }
    }
}
