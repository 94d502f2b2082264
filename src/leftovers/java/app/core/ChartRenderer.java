/*
 * Abstract base for chart drawers that binds one AxisModel at construction; subclasses report
 * their width and height and paint segments, labels, items and bars onto an Android Canvas, using
 * the Paint and colors the caller passes in.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class ChartRenderer {
    /**
     * Public and final, so a renderer keeps the same model reference for its whole life.
     */
    public final AxisModel model;

    public ChartRenderer(AxisModel model) {
        this.model = model;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void drawSegment(
            Canvas canvas,
            Rect rect,
            float density,
            boolean isDark,
            boolean isPrimary);

    public abstract void drawLabel(
            Canvas canvas,
            Paint paint,
            int index,
            int color);

    public abstract void drawItem(
            Canvas canvas,
            Paint paint,
            BarData data,
            int index);

    public abstract void drawBar(
            Canvas canvas,
            Paint paint,
            float left,
            float maxHeight,
            int value,
            int alpha,
            int color);
}
