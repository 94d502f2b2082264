/*
 * Installs one insets listener on the content view; without a caller's listener, the content is
 * padded clear of the bars that the edge-to-edge setup draws over it.
 */
package core;

import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class WindowHelper {
    /**
     * Hands the window insets of the content to the listener; a null listener pads the content by
     * the system bars, so it stays below the status bar.
     */
    public static void applyToWindow(Window window, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(window.findViewById(android.R.id.content), listener != null ? listener : (view, insets) -> {
            // Display cutout insets are joined with the bar insets, so the content also keeps
            // clear of a cutout.
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            // Each side is padded by its own inset, e.g. the top by the status-bar height and the
            // bottom by the navigation-bar height.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }
}
