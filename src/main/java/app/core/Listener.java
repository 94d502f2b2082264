/*
 * Pairs a kind number with the UpdateChecker it belongs to; both are final and set once.
 */
package app.core;

/** Where a JsonDownloadTask hands its answer. */
public final class Listener {
    public final int kind;
    public final UpdateChecker updateChecker;

    public Listener(int kind, UpdateChecker updateChecker) {
        this.kind = kind;
        this.updateChecker = updateChecker;
    }
}
