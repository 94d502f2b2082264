package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;

/** Helper class that wraps base context with an overlay theme. */
public abstract class ThemeOverlayWrapper {
    public static final int[] THEME_ATTRS = new int[] {android.R.attr.theme, R.attr.theme};
    public static final int[] MATERIAL_OVERLAY_ATTRS = new int[] {R.attr.materialThemeOverlay};

    /**
     * Returns the context unchanged when no overlay is set, or when it is already wrapped with the
     * same overlay. This keeps wrappers from stacking on each inflate.
     */
    public static Context wrapWithOverlayTheme(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Get the materialThemeOverlay for every layout.
        TypedArray a =
                context.obtainStyledAttributes(attrs, MATERIAL_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        // A resource id of 0 means no materialThemeOverlay resolved.
        final int themeOverlayResourceId = a.getResourceId(0, 0);
        a.recycle();

        // Check if we already have a wrapped context with the same theme overlay resource id.
        final boolean hasOverlayWrapper =
                (context instanceof OverlayContext)
                && ((OverlayContext) context).themeResId == themeOverlayResourceId;

        // If we have a overlay theme and we don't already have a wrapped context, wrap the
        // context with the overlay theme.
        if (themeOverlayResourceId != 0 && !hasOverlayWrapper) {
            // Retrieve both the android:theme and the app:theme attribute.
            int baseTheme = 0;
            int appContextWrapperTheme = 0;
            OverlayContext contextThemeWrapper =
                    new OverlayContext(context, themeOverlayResourceId);

            // No default style is passed, so only theme attributes set in attrs count.
            TypedArray themeA = context.obtainStyledAttributes(attrs, THEME_ATTRS);
            baseTheme = themeA.getResourceId(0, 0);
            appContextWrapperTheme =
                    themeA.getResourceId(1, 0);
            themeA.recycle();

            // Determine whether or not to use the base theme or app:theme
            final int actualBaseTheme = baseTheme != 0 ? baseTheme : appContextWrapperTheme;

            // Only add the theme if there is a theme to add to the context
            if (actualBaseTheme != 0) {
                // With force set to true, the base theme's values replace matching values already
                // in the wrapper's theme.
                contextThemeWrapper.getTheme().applyStyle(actualBaseTheme, true);
            }

            return contextThemeWrapper;
        } else {
            return context;
        }
    }
}
