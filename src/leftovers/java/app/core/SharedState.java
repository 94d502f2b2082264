/*
 * Holds a fixed owner plus two volatile fields that any thread may read or replace.
 */
package app.core;

public final class SharedState {
    public volatile SolverContext listener;
    public volatile Request pendingAd;
    public final AdOwner owner;

    public SharedState(AdOwner owner) {
        this.owner = owner;
    }
}
