/*
 * Turns the inherited applyToWindow hook into an abstract configureWindow, so every subclass must
 * supply the window setup and the parent's body no longer runs.
 */
package app.core;

import android.view.Window;

import core.Api29WindowAttributes;

/** API 30 and later: the subclass configures the window attributes. */
public abstract class BaseConfigurator extends Api29WindowAttributes {
    public abstract void configureWindow(Window window);

    @Override
    public void applyToWindow(Window window) {
        configureWindow(window);
    }
}
