package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

/*
 * EdgeEffect calls that fall back to older methods where a newer one fails.
 */
public abstract class EdgeEffects {
    public static EdgeEffect create(Context context, AttributeSet attrs) {
        try {
            return new EdgeEffect(context, attrs);
        } catch (Throwable ignored) {
            // Fall back to the constructor without attributes.
            return new EdgeEffect(context);
        }
    }
    /*
     * Uses onPullDistance where it works; otherwise calls onPull and returns 0.
     */

    public static float pull(EdgeEffect effect, float deltaX, float deltaY) {
        try {
            return effect.onPullDistance(deltaX, deltaY);
        } catch (Throwable ignored) {
            effect.onPull(deltaX, deltaY);
            return 0f;
        }
    }
    /** Current pull distance, or 0 if the call fails. */
    public static float getDistance(EdgeEffect effect) {
        try {
            return effect.getDistance();
        } catch (Throwable ignored) {
            return 0f;
        }
    }
}
