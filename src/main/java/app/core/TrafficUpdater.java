package app.core;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.evtefen.mlight.pausa.MainActivity;

import java.util.Locale;

/** Adds the app's traffic to the main screen's rx/tx totals every second while connected. */
public final class TrafficUpdater implements Runnable {
    public final MainActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public TrafficUpdater(MainActivity activity) {
        this.activity = activity;
    }

    /** Counts from zero, from the counters as they are now. */
    public void start() {
        stop();
        int uid = Process.myUid();
        boolean perUid = TrafficStats.getUidRxBytes(uid) >= 0 && TrafficStats.getUidTxBytes(uid) >= 0;
        MainActivity.setLastRxBytes(activity, perUid ? TrafficStats.getUidRxBytes(uid) : TrafficStats.getTotalRxBytes());
        MainActivity.setLastTxBytes(activity, perUid ? TrafficStats.getUidTxBytes(uid) : TrafficStats.getTotalTxBytes());
        MainActivity.setTotalRxBytes(activity, 0);
        MainActivity.setTotalTxBytes(activity, 0);
        handler.postDelayed(this, 1000);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        new DeferredAction(this, Process.myUid(), 1).run();
        handler.postDelayed(this, 1000);
    }

    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.2f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }
}
