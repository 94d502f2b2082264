/*
 * Runs the online server-list check for the main screen. A check's JSON answer, or null on
 * failure, goes to handle, which extracts the list and passes it on for the update. It also flips
 * silent so that only the first result is reported aloud.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.evtefen.mlight.pausa.MainActivity;

import org.json.JSONObject;

/**
 * Checks the online server list for the main screen, at once and then every 5 minutes on its
 * handler (TaskRunnable 20), and hands each answer to the update of the list.
 */
public final class UpdateChecker {
    public final MainActivity activity;
    /**
     * Bound to the main looper, so posted checks and their callbacks run on the UI thread.
     * MainActivity.onDestroy clears this handler's queue.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Only the first check speaks; the periodic ones are silent. */
    public boolean silent;

    public UpdateChecker(MainActivity activity) {
        this.activity = activity;
    }

    /** The answer holds the encrypted list under "data"; a null answer is a failed download. */
    public static void handle(UpdateChecker checker, Handler handler, JSONObject answer) {
        // A missing answer and an answer without "data" both give the same error text. The
        // receiver cannot tell the two apart.
        String result = answer == null ? "Erro ao obter dados" : answer.optString("data", "Erro ao obter dados");
        new MultiTypeHolder2(1, checker.activity, checker.silent).onUpdateResult(result);
        // Set after the first result is handed on, whatever that result was. Every later result is
        // passed with silent true.
        checker.silent = true;
    }
}
