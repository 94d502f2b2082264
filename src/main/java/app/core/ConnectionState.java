/*
 * Holds a level and an enabled flag that are set together under the object's lock. resolve returns
 * forced instead of the caller's value once cancelled is set.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnectionState {
    public float level = 0.0f;
    public boolean enabled = false;
    public boolean forced = false;
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public synchronized float getLevel() {
        return this.level;
    }

    public synchronized void setLevel(float nivel, boolean aplicado) {
        this.level = nivel;
        this.enabled = aplicado;
    }

    public synchronized boolean resolve(boolean aplicado) {
        if (this.cancelled.get()) {
            return this.forced;
        }
        return aplicado;
    }
}
