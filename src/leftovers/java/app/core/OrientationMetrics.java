/*
 * Measures views along one axis of a layout, with subclasses supplying the start, end, padding and
 * size queries. The factory maps orientation 0 and 1 to OrientationHelperImpl and throws for
 * anything else, such as 2. A LayoutManager-based instance starts with mode Integer.MIN_VALUE and
 * a Rect scratch. A legacy one starts with mode 0 and a Bounds scratch.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

public abstract class OrientationMetrics {
    public int mode;
    public final Object tmpRect;
    public final Object layout;

    public OrientationMetrics(LayoutManager layoutManager) {
        this.mode = Integer.MIN_VALUE;
        this.tmpRect = new Rect();
        this.layout = layoutManager;
    }

    public static OrientationMetrics createOrientationHelper(LayoutManager layoutManager, int orientation) {
        if (orientation != 0) {
            if (orientation == 1) {
                return new OrientationHelperImpl(layoutManager, 1);
            }
            throw new IllegalArgumentException("invalid orientation");
        }
        return new OrientationHelperImpl(layoutManager, 0);
    }

    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getDecoratedStart(View view);

    public abstract int getEnd();

    public abstract int getEndAfterPadding();

    public abstract int getEndPadding();

    public abstract int getLayoutSize();

    public abstract int getPaddingBefore();

    public abstract int getStartAfterPadding();

    public abstract int getStartOffset();

    public abstract int getTotalSpace();

    public abstract int getTransformedStartWithDecoration(View view);

    public abstract void setOffset(int i);

    public OrientationMetrics(LayoutManagerLegacy legacy) {
        this.mode = 0;
        this.tmpRect = new Bounds();
        this.layout = legacy;
    }
}
