/*
 * Exposes one static setting built from the number 60000 and a string key.
 */
package app.core;

public abstract class RenderingConfig {

    public static final DatabaseCallback RENDERING_TIMEOUT_MS =
            DatabaseCallback.create(
                    60000L, "gads:rendering:timeout_ms");
}
