/*
 * Adapts a SemanticsOwner to an Action: each run invokes the owner's block directly.
 */
package app.core;

public final class InvokingRunnable implements Action {
    public final SemanticsOwner callback;

    public InvokingRunnable(SemanticsOwner callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.block.invoke();
    }
}
