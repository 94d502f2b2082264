/*
 * A configurator that rejects a null window, then hands the window's current layout attributes to
 * WindowAttributes.apply.
 */
package app.core;

import android.view.Window;

public final class WindowAttributesConfigurator extends BaseConfigurator {
    @Override
    public void configureWindow(Window window) {
        Preconditions.checkNotNull(window, "window");
        WindowAttributes.apply(window.getAttributes());
    }
}
