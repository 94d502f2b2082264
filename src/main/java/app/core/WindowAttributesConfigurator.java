package app.core;

import android.view.Window;

public final class WindowAttributesConfigurator extends BaseConfigurator {
    @Override // app.core.BaseConfigurator
    public void configureWindow(Window window) {
        Preconditions.checkNotNull(window, "window");
        WindowAttributes.apply(window.getAttributes());
    }
}
