/*
 * TimeoutException that skips capturing a stack trace. fillInStackTrace stores an empty trace and
 * returns the exception itself, which keeps construction cheap.
 */
package app.core;

import java.util.concurrent.TimeoutException;

public final class LightweightTimeoutException extends TimeoutException {
    @Override
    public final synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    public LightweightTimeoutException(String str) {
        super(str);
    }
}
