package core;

import app.core.ReflectMethod;

/**
 * A system bar style: the scrim colour for a light and for a dark theme, and the getter that
 * tells which one applies.
 */
public final class ReflectedValue {
    public final int lightScrim;
    public final int darkScrim;
    public final ReflectMethod darkModeGetter;

    public ReflectedValue(int lightScrim, int darkScrim, ReflectMethod darkModeGetter) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.darkModeGetter = darkModeGetter;
    }

    public int scrim(boolean isDark) {
        return isDark ? darkScrim : lightScrim;
    }
}
