/*
 * run ignores kind: every instance casts target to AddTimeCountdown and animates its activity's
 * ADD TIME button back to scale 1 over 200 ms.
 */
package app.core;

import com.evtefen.mlight.pausa.MainActivity;

/** Runs at the end of an animation: kind 15 scales the ADD TIME button back to its size. */
public final class IndexedAction implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        MainActivity.getAddTimeButton(((AddTimeCountdown) target).activity).animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
    }
}
