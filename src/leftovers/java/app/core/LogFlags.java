/*
 * Holds one static flag, created from a key string and false.
 */
package app.core;

public abstract class LogFlags {

    public static final DatabaseCallback verboseLogging = DatabaseCallback.create("gads:log:verbose_enabled", false);
}
