package app.core;

/** The Wi-Fi share proxy's server channel and selector, which its loop (TaskRunnable 18) runs on. */
public final class TaskState {
    public volatile Object stateHolder;
    public volatile Object selector;
    public volatile boolean stopRequested;
}
