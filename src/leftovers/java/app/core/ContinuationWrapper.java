/*
 * Continuation for a suspended Channel receive. On resumption it stores the result, sets the top
 * bit of label, then calls Channel.receiveInternal again with itself.
 */
package app.core;

public final class ContinuationWrapper extends CoroutineBase {
    public Object result;
    public int label;
    public final Channel owner;

    public ContinuationWrapper(Channel channel, CoroutineBase continuation) {
        super(continuation);
        this.owner = channel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object received = Channel.receiveInternal(this.owner, this);
        // Suspension markers pass through unwrapped, while any other value is wrapped in a
        // ReceiveResult.
        if (received == CoroutineMarkers.COROUTINE_SUSPENDED) {
            return received;
        }
        return new ReceiveResult(received);
    }
}
