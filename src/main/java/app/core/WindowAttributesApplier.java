/*
 * Overrides applyToWindow without calling the superclass. The only effect is to set the cutout
 * mode directly on the window's current attributes object.
 */
package app.core;

import android.view.Window;
import android.view.WindowManager;

import core.Api26WindowAttributes;

/** API 28: the window draws into a display cutout on the short edges. */
public final class WindowAttributesApplier extends Api26WindowAttributes {
    @Override
    public void applyToWindow(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
