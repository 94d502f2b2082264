/*
 * Sets a NestedScrollView's frame content velocity, silently skipping the call when it throws a
 * LinkageError.
 */
package app.core;

import androidx.core.widget.NestedScrollView;

public abstract class ScrollViewHelper {

    public static void setFrameVelocity(NestedScrollView scrollView, float velocity) {
        try {
            scrollView.setFrameContentVelocity(velocity);
        } catch (LinkageError e) {
            // Ignore
        }
    }
}
