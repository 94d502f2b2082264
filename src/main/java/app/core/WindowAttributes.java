/*
 * Static helper that sets only the cutout-mode field of the LayoutParams it is given. No other
 * attribute changes.
 */
package app.core;

import android.view.WindowManager;

public final class WindowAttributes {
    /** From API 30 the window also draws into the display cutout on every edge. */
    public static void apply(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
