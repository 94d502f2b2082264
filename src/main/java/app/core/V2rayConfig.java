/*
 * A static slot shared between threads. It is volatile, so a new value written by one thread is
 * seen by the others.
 */
package app.core;

/** The V2Ray config that V2rayManager.startCore parsed last; null after a failed parse. */
public final class V2rayConfig {
    public static volatile ServerConfig config;
}
