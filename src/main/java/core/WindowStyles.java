/*
 * Constants only; each colour is built once, when the class is first loaded.
 */
package core;

import android.graphics.Color;

/** Scrim colours of the navigation bar: translucent white on a light theme, dark grey on a dark one. */
public final class WindowStyles {
    public static final int LIGHT_SCRIM = Color.argb(0xe6, 0xff, 0xff, 0xff);
    public static final int DARK_SCRIM = Color.argb(0x80, 0x1b, 0x1b, 0x1b);
}
