/*
 * Static wrappers that build or configure Android media and window-inset objects, each forwarding
 * its arguments to one platform constructor or setter. The class is abstract and has only static
 * methods.
 */
package app.core;

import android.graphics.Insets;
import android.media.AudioAttributes;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.view.WindowInsets;

public abstract class PlatformBuilders {
    public static void noop() {}

    /**
     * Fixed performance point of 1280x720 at 60 frames per second; newPerformancePoint takes all
     * three values from the caller.
     */
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint newPerformancePointHd() {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint newPerformancePoint(int width, int height, int frameRate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }

    /**
     * Changes the builder in place and returns nothing, so callers keep using their own builder
     * reference.
     */
    public static void applyOffloadedPlayback(AudioTrack.Builder builder, boolean offloaded) {
        builder.setOffloadedPlayback(offloaded);
    }

    public static void allowCapture(AudioAttributes.Builder builder) {
        // Always applies ALLOW_CAPTURE_BY_ALL; no parameter selects another policy.
        builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * Starts from an existing WindowInsets so that inset types not set afterwards keep their
     * values.
     */
    public static WindowInsets.Builder newWindowInsetsBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    /**
     * This setter and the four after it each replace one inset type on the given builder; the
     * caller builds the result.
     */
    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void applyMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void applyTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
