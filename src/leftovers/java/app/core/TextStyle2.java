/*
 * Holds one set of text-styling attributes in public fields, each marked unset by a sentinel or a
 * flag, and fills the gaps of one style from another. Callers set fields directly, then call
 * mergeFrom with a fallback style. Values already set on the receiver always win, so merging
 * several sources in turn gives priority to the earliest one.
 */
package app.core;

import android.text.Layout;

/**
 * Unset means -1 for ints, Float.MAX_VALUE for fontScale and null for references; buildVersion,
 * versionCode, textColor and formatColor use flags instead, as any int is a colour.
 */
public final class TextStyle2 {

    public Layout.Alignment endAlignment;

    /**
     * Has no unset marker of its own; mergeFrom copies it only together with lineSpacingMode, so
     * it counts as set whenever lineSpacingMode is not -1.
     */
    public float lineSpacingExtra;

    public TextDecor textDecoration;

    public String userText;

    public String fontFamily;

    public int fontSize = -1;
    
    public int maxLines = -1;

    public int loadPercent = -1;
    
    public float fontScale = Float.MAX_VALUE;
    public int errorValue = -1;

    public int textColor = -1;
    public boolean hasTextColor;
    
    public int formatColor = -1;
    public boolean hasFormatColor;

    public int lineSpacingMode = -1;

    public int shadowPx = -1;

    /**
     * Meaningful only when loaded is true; mergeFrom copies it together with that flag.
     */
    public int versionCode;

    public String locale;
    /**
     * Meaningful only when initialized is true, which mergeFrom copies alongside it.
     */
    public int buildVersion;

    public Layout.Alignment alignment;
    public String contentText;
    public boolean loaded;

    public boolean initialized;

    public final String getUserText() {
        return userText;
    }

    public final String getContentText() {
        return contentText;
    }

    public final String getFontFamily() {
        return fontFamily;
    }

    // Takes over every value that is still unset here from the given style
    public final void mergeFrom(TextStyle2 source) {
        // A null source leaves this style unchanged.
        if (source == null) return;
        if (!initialized && source.initialized) {
            buildVersion = source.buildVersion;
            initialized = true;
        }
        // The colours follow their flags too, so an explicit opaque white (-1) is kept.
        if (!hasTextColor && source.hasTextColor) {
            textColor = source.textColor;
            hasTextColor = true;
        }
        if (!hasFormatColor && source.hasFormatColor) {
            formatColor = source.formatColor;
            hasFormatColor = true;
        }
        if (locale == null) {
            String sourceLocale = source.locale;
            if (sourceLocale != null) {
                locale = sourceLocale;
            }
        }
        // Example: with maxLines at -1 here and 3 in the source, the result is 3; with maxLines at
        // 5 here it stays 5, and a source also at -1 leaves -1.
        if (maxLines == -1) {
            maxLines = source.maxLines;
        }
        if (loadPercent == -1) {
            loadPercent = source.loadPercent;
        }
        if (errorValue == -1) {
            errorValue = source.errorValue;
        }
        if (endAlignment == null) {
            Layout.Alignment sourceEnd = source.endAlignment;
            if (sourceEnd != null) {
                endAlignment = sourceEnd;
            }
        }
        if (alignment == null) {
            Layout.Alignment sourceAlign = source.alignment;
            if (sourceAlign != null) {
                alignment = sourceAlign;
            }
        }
        if (shadowPx == -1) {
            shadowPx = source.shadowPx;
        }
        if (lineSpacingMode == -1) {
            lineSpacingMode = source.lineSpacingMode;
            lineSpacingExtra = source.lineSpacingExtra;
        }
        if (textDecoration == null) {
            textDecoration = source.textDecoration;
        }
        // Float.MAX_VALUE is the unset marker here, so an explicit 0 or negative scale on this
        // style is kept.
        if (fontScale == Float.MAX_VALUE) {
            fontScale = source.fontScale;
        }
        if (fontFamily == null) {
            fontFamily = source.fontFamily;
        }
        if (userText == null) {
            userText = source.userText;
        }
        if (!loaded && source.loaded) {
            versionCode = source.versionCode;
            loaded = true;
        }
        if (fontSize == -1) {
            int sourceSize = source.fontSize;
            if (sourceSize != -1) {
                fontSize = sourceSize;
            }
        }
    }
}
