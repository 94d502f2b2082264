/*
 * A RuntimeFailure tied to a continuation whose isRetryable returns false for every throwable,
 * including null.
 */
package app.core;

public final class NoRetryFailureHandler extends RuntimeFailure {
    @Override
    public final boolean isRetryable(Throwable th) {
        return false;
    }
    public NoRetryFailureHandler(CancellableContinuation cancellableContinuation) {
        super(cancellableContinuation);
    }
}
