/*
 * Wraps a Runnable as a TimerTask so that run forwards to it on the Timer's thread; kind is stored
 * but not read here.
 */
package app.core;

import java.util.TimerTask;

/** Runs a task when its Timer fires. */
public final class DelayedTask extends TimerTask {
    public final int kind;
    public final Runnable task;

    public DelayedTask(int kind, Runnable task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
