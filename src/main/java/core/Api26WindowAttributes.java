/*
 * Builds on the pre-26 styling: the base class sets the bar colours and status-bar icons first,
 * then the navigation-bar icons are set from the same dark flag.
 */
package core;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

/** From API 26 the navigation bar icons follow the theme too. */
public class Api26WindowAttributes extends DefaultWindowAttributes {
    @Override
    public void parse(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View decorView,
                      boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.parse(statusBarStyle, navigationBarStyle, window, decorView, statusBarIsDark, navigationBarIsDark);
        // A light appearance draws dark icons, so a dark navigation bar gets false here and light
        // icons.
        WindowCompat.getInsetsController(window, decorView).setAppearanceLightNavigationBars(!navigationBarIsDark);
    }
}
