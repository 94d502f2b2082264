/*
 * Immutable bundle of text appearance settings, all fixed by one constructor with no checks or
 * defaults.
 */
package app.core;

public final class TextStyle {
    public final String fontFamily;
    public final float size;
    public final float lineHeight;
    public final int fillColor;
    public final int strokeColor;
    public final float strokeWidth;
    public final float tracking;
    public final int justification;
    public final float baselineShift;
    public final int boxColor;

    /**
     * Arguments run in field order; fillColor and strokeColor, and several adjacent floats, share
     * types, so a swapped argument still compiles.
     */
    public TextStyle(String fontFamily, float size, float lineHeight, int fillColor, int strokeColor, float strokeWidth, float tracking, int justification, float baselineShift, int boxColor) {
        this.fontFamily = fontFamily;
        this.size = size;
        this.lineHeight = lineHeight;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.tracking = tracking;
        this.justification = justification;
        this.baselineShift = baselineShift;
        this.boxColor = boxColor;
    }
}
