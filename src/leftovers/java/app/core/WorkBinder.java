/*
 * Passes a binder and descriptor to ConfigHolder, adding nothing.
 */
package app.core;

import android.os.IBinder;

public final class WorkBinder extends ConfigHolder implements Settings {
    public WorkBinder(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
