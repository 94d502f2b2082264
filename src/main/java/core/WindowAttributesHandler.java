/*
 * The contract the API-level classes implement: parse styles both bars from two styles and two
 * dark flags, and applyToWindow takes only the window.
 */
package core;

import android.view.View;
import android.view.Window;

/** Draws the window behind the system bars, in the style of each API level. */
public interface WindowAttributesHandler {
    void parse(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View decorView,
               boolean statusBarIsDark, boolean navigationBarIsDark);

    void applyToWindow(Window window);
}
