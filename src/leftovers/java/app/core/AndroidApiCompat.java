/*
 * Static wrappers that each forward one call to a newer Android platform API, so callers reach
 * these APIs through one class. Apart from currentProcessName, which passes its result through a
 * null check, none adds logic of its own. The Icon accessors accept Object and cast it internally.
 */
package app.core;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.net.Network;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public abstract class AndroidApiCompat {

    /**
     * The safe insets give, in pixels, how far content must stay from each edge to avoid the
     * cutout.
     */
    public static int getCutoutBottomInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static int getCutoutLeftInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetLeft();
    }

    public static int getCutoutRightInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static int getCutoutTopInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

    /**
     * The hover slop is scaled for the screen density, in pixels.
     */
    public static int getHoverSlop(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledHoverSlop();
    }

    /**
     * Messages on the returned Handler are asynchronous, so synchronization barriers posted to the
     * looper do not hold them back.
     */
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    /**
     * This returns ten strings, for the digits zero through nine in the locale's numbering system.
     */
    public static String[] getDigitStrings(DecimalFormatSymbols decimalFormatSymbols) {
        return decimalFormatSymbols.getDigitStrings();
    }

    /**
     * The Network is the one the job was scheduled to run on, and it may be null when the job has
     * no network.
     */
    public static Network getNetwork(JobParameters jobParameters) {
        return jobParameters.getNetwork();
    }

    public static String currentProcessName() {
        String processName = Application.getProcessName();
        // The platform value is handed to NullChecks.checkValue, labelled with the call it came
        // from, before it is returned.
        NullChecks.checkValue(processName, "getProcessName()");
        return processName;
    }

    /**
     * Sets the distance in pixels from the top of the view to the baseline of the first line.
     */
    public static void setBaselineTopHeight(TextView textView, int height) {
        textView.setFirstBaselineToTopHeight(height);
    }

    /**
     * These parameters describe how the view lays out text and can be used to precompute text to
     * match it.
     */
    public static PrecomputedText.Params getTextMetricsParams(AppCompatTextView appCompatTextView) {
        return appCompatTextView.getTextMetricsParams();
    }

    public static void clearSemanticAction(Notification.Action.Builder builder) {
        // SEMANTIC_ACTION_NONE clears any semantic action already set.
        builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
    }

    /**
     * This makes the same call as createAsyncHandler, and each call returns a new Handler.
     */
    public static Handler createAsyncHandlerFallback(Looper looper) {
        return Handler.createAsync(looper);
    }

    public static boolean shouldShowMenuShortcuts(ViewConfiguration viewConfiguration) {
        return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }

    /**
     * Passing anything other than an Icon throws ClassCastException. getResPackage and getResId
     * apply only to resource-type icons, as reported by getIconType.
     */
    public static String getIconResPackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    public static int getIconResId(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static int getIconType(Object icon) {
        return ((Icon) icon).getType();
    }

    /**
     * getUri applies only to URI-based icons.
     */
    public static Uri getIconUri(Object icon) {
        return ((Icon) icon).getUri();
    }
}
