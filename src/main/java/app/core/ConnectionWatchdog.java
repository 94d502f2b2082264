/*
 * Holds a kind number and a TunnelManager, both fixed at construction; the class has no behaviour
 * of its own.
 */
package app.core;

/** Watches the running TunnelManager. */
public final class ConnectionWatchdog {
    public final int kind;
    public final TunnelManager manager;

    public ConnectionWatchdog(int kind, TunnelManager manager) {
        this.kind = kind;
        this.manager = manager;
    }
}
