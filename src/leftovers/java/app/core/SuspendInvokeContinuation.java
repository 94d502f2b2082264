/*
 * The continuation object for a suspending call on SuspendFunction. It stores the resumed result
 * and re-enters SuspendFunction.invoke with itself.
 */
package app.core;

public final class SuspendInvokeContinuation extends CoroutineBase {
    public final SuspendFunction outer;
    public SuspendFunction delegate;
    public Object result;
    public int label;

    public SuspendInvokeContinuation(SuspendFunction suspendFunction, Continuation continuation) {
        super(continuation);
        this.outer = suspendFunction;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the label as resumed, so invoke's state machine knows it is
        // continuing rather than starting fresh.
        this.label |= Integer.MIN_VALUE;
        return SuspendFunction.invoke(this.outer, null, this);
    }
}
