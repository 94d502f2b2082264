/*
 * Pairs a light and a dark scrim colour with a dark-mode getter; scrim chooses between the two
 * colours only by the flag the caller passes.
 */
package core;

import app.core.DarkModeDetector;

/**
 * A system bar style: the scrim colour for a light and for a dark theme, and the getter that
 * tells which one applies.
 */
public final class SystemBarStyle {
    public final int lightScrim;
    public final int darkScrim;
    public final DarkModeDetector darkModeGetter;

    public SystemBarStyle(int lightScrim, int darkScrim, DarkModeDetector darkModeGetter) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.darkModeGetter = darkModeGetter;
    }

    public int scrim(boolean isDark) {
        // For example, scrim(true) gives darkScrim and scrim(false) gives lightScrim.
        return isDark ? darkScrim : lightScrim;
    }
}
