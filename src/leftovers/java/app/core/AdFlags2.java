/*
 * Declares two feature flags through DatabaseCallback.flag, each a string key with a default: true
 * for the first, false for the second.
 */
package app.core;

public abstract class AdFlags2 {
    public static final DatabaseCallback adKeyEnabled = DatabaseCallback.flag("gads:ad_key_enabled", true);
    public static final DatabaseCallback adShieldInstrumentation = DatabaseCallback.flag("gads:adshield:enable_adshield_instrumentation", false);
}
