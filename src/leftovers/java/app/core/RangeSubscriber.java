/*
 * Forwards minimum and maximum bounds to the delegate RangeHolder, calling reset() before every
 * change.
 */
package app.core;

public final class RangeSubscriber extends ListBase {
    public final void setMinimum(int minimum) {
        reset();
        ((RangeHolder) this.delegate).setMin(minimum);
    }

    public final void setMaximum(int maximum) {
        reset();
        ((RangeHolder) this.delegate).setMax(maximum);
    }

    public RangeSubscriber(Scope scope) {
        super(scope);
    }
}
