/*
 * Continuation frame that keeps the client, the owner, the resumed value and a state label across
 * a suspending call.
 */
package app.core;

public final class CoroutineState extends CoroutineBase {
    public Pipeline client;
    public CoroutineOwner callback;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object input) {
        this.result = input;
        // Sets label's sign bit, then re-enters runSuspend with this frame as its state.
        this.label |= Integer.MIN_VALUE;
        return CoroutineUtils.runSuspend(null, this);
    }

    public CoroutineState(ContinuationHandle continuation) {
        super(continuation);
    }
}
