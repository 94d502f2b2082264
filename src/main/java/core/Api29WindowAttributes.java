/*
 * Chains after the API 26 styling, then turns off the system's contrast enforcement for the
 * navigation bar.
 */
package core;

import android.view.View;
import android.view.Window;

/** From API 29 the system adds no contrast scrim of its own behind the navigation bar. */
public class Api29WindowAttributes extends Api26WindowAttributes {
    @Override
    public void parse(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View decorView,
                      boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.parse(statusBarStyle, navigationBarStyle, window, decorView, statusBarIsDark, navigationBarIsDark);
        // This runs last, after the base class has set the navigation-bar colour, so that colour
        // is the one the system leaves in place.
        window.setNavigationBarContrastEnforced(false);
    }
}
