/*
 * Base styling that the later levels extend: parse lays the content edge to edge, picks each bar's
 * scrim from its dark flag and sets the status-bar icon appearance, while applyToWindow leaves the
 * window as it is.
 */
package core;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

/** Before API 26: content goes behind the bars, which take their scrim colours. */
public class DefaultWindowAttributes implements WindowAttributesHandler {
    @Override
    public void parse(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View decorView,
                      boolean statusBarIsDark, boolean navigationBarIsDark) {
        // With this off, the content draws under the bars, so its insets have to be applied
        // elsewhere, as WindowHelper does.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(statusBarStyle.scrim(statusBarIsDark));
        window.setNavigationBarColor(navigationBarStyle.scrim(navigationBarIsDark));
        // This is negated because a light appearance means dark icons: a dark status bar gets
        // light icons.
        WindowCompat.getInsetsController(window, decorView).setAppearanceLightStatusBars(!statusBarIsDark);
    }

    @Override
    public void applyToWindow(Window window) {
    }
}
