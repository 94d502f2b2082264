package app.core;

public final class RangeSubscriber extends ListBase {
    /**
     * Both setters call reset before changing the delegate's bound.
     */
    public final void setMinimum(int i) {
        reset();
        ((RangeHolder) this.delegate).setMin(i);
    }

    public final void setMaximum(int i) {
        reset();
        ((RangeHolder) this.delegate).setMax(i);
    }

    public RangeSubscriber(Scope scope) {
        super(scope);
    }
}
