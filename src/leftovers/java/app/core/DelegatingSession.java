/*
 * Acts as a session that passes its status, priority, cancellation and callback registration to a
 * delegate. When no delegate was given, it passes them to whatever session
 * RecomposerCompanion.holder currently holds. Its own context is fixed at construction by merging
 * the given context with the delegate's context, or with the root session's context. getContext
 * returns that merged value, while getParentContext always returns null.
 */
package app.core;

public final class DelegatingSession extends BaseSession {
    public final BaseSession delegate;
    public final boolean propagate;
    public final long creationTime;
    public AccessibilityCallback fallbackContext;

    public DelegatingSession(BaseSession delegate, AccessibilityCallback context, boolean propagate) {
        super(0, EffectScope.DEFAULT);
        this.delegate = delegate;
        this.propagate = propagate;

        // The root session's context is used when there is no delegate, and also when the delegate
        // reports a null context.
        AccessibilityCallback parentContext = (delegate != null) ? delegate.getContext() : null;
        if (parentContext == null) {
            parentContext = ((RootSession) RecomposerCompanion.holder.get()).context;
        }
        this.fallbackContext = RecomposerCompanion.mergeContexts(context, parentContext, false);

        this.creationTime = Preconditions.currentNanos();
    }

    @Override
    public boolean isDone() {
        return resolveDelegate().isDone();
    }

    @Override
    public EffectScope getStatus() {
        return resolveDelegate().getStatus();
    }

    @Override
    public AccessibilityCallback getParentContext() {
        return null;
    }

    @Override
    public AccessibilityCallback getContext() {
        return fallbackContext;
    }

    /**
     * If throwUnsupported ever returned, the following throw null would raise a
     * NullPointerException. Either way, this method never returns normally.
     */
    @Override
    public void failWithNull2() {
        ResultHelper.throwUnsupported();
        throw null;
    }

    @Override
    public void failWithNull() {
        ResultHelper.throwUnsupported();
        throw null;
    }

    @Override
    public void cancel() {
        resolveDelegate().cancel();
    }

    @Override
    public void setCallback(SessionCallback callback) {
        resolveDelegate().setCallback(callback);
    }

    @Override
    public BaseSession withContext(AccessibilityCallback context) {
        // The new context is merged over this session's own context. The resolved delegate is
        // asked for withContext(null), and the result is wrapped together with the merged context.
        AccessibilityCallback mergedContext = RecomposerCompanion.mergeContexts(context, fallbackContext, true);
        BaseSession delegateWithContext = resolveDelegate().withContext(null);
        return RecomposerCompanion.wrapSession(delegateWithContext, mergedContext, true);
    }

    /**
     * The holder is read on every call, so without a fixed delegate, successive calls can reach
     * different sessions.
     */
    public final BaseSession resolveDelegate() {
        BaseSession session = delegate;
        if (session == null) {
            session = (BaseSession) RecomposerCompanion.holder.get();
        }
        return session;
    }

    @Override
    public void markStarted() {
        // Only an explicitly given delegate is also marked started. The holder's session is never
        // touched here.
        started = true;
        if (propagate && delegate != null) {
            delegate.markStarted();
        }
    }

    @Override
    public int getPriority() {
        return resolveDelegate().getPriority();
    }
}
