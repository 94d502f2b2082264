/*
 * Wraps another MediaSource and forwards most queries and calls to it, while keeping its own start
 * and end bounds. The constructor works out those bounds through RecomposerCompanion from the
 * given values and the delegate's bounds. createPeriod and createSubSource then resolve requested
 * bounds against the stored ones the same way. When ownsDelegate is false, the delegate is asked
 * without a start bound and the resolved start is applied by wrapping the result. Mutating calls
 * such as setFormat and setTimeline never return normally.
 */
package app.core;

public final class DelegatingSource extends MediaSource {

    public final MediaSource delegate;
    public final boolean ownsDelegate;
    public final boolean propagateRelease;
    public AccessibilityCallback startBound;
    public AccessibilityCallback endBound;
    public final long createdAtMillis;

    public DelegatingSource(MediaSource delegate, AccessibilityCallback start, AccessibilityCallback end,
                            boolean ownsDelegate, boolean propagateRelease) {
        super(0, EffectScope.UNSET,
                RecomposerCompanion.resolveBound(start, initialBoundOf(delegate), ownsDelegate),
                RecomposerCompanion.clampBound(end, endBoundOf(delegate)));
        this.delegate = delegate;
        this.ownsDelegate = ownsDelegate;
        this.propagateRelease = propagateRelease;
        // Copies the inherited rangeStart and rangeEnd into the bounds that the getters,
        // createPeriod and createSubSource read.
        this.startBound = rangeStart;
        this.endBound = rangeEnd;
        this.createdAtMillis = Preconditions.currentTimeMillis();
    }

    private static AccessibilityCallback initialBoundOf(MediaSource source) {
        // A null source or a null bound falls back to defaultStart of the TimelineDefaults in
        // RecomposerCompanion.defaultHolder.
        AccessibilityCallback bound = source == null ? null : source.getInitialBound();
        return bound != null ? bound : ((TimelineDefaults) RecomposerCompanion.defaultHolder.get()).defaultStart;
    }

    private static AccessibilityCallback endBoundOf(MediaSource source) {
        AccessibilityCallback bound = source == null ? null : source.getEndBound();
        // Same fallback as initialBoundOf, but with defaultEnd.
        return bound != null ? bound : ((TimelineDefaults) RecomposerCompanion.defaultHolder.get()).defaultEnd;
    }

    public MediaSource getDelegate() {
        MediaSource source = delegate;
        // A null delegate is replaced by the object in defaultHolder, so the forwarding methods
        // never call through a null field.
        return source == null ? (MediaSource) RecomposerCompanion.defaultHolder.get() : source;
    }

    @Override
    public void clearDownstream() {
        ResultHelper.unsupported();
        // throw null makes sure the method ends with an exception even if unsupported() returns.
        throw null;
    }

    @Override
    public void prepareSeek() {
        ResultHelper.unsupported();
        throw null;
    }

    @Override
    public int getCount() {
        return getDelegate().getCount();
    }

    @Override
    public EffectScope getType() {
        return getDelegate().getType();
    }

    @Override
    public void setTrackIndex(int trackIndex) {
        ResultHelper.unsupported();
        throw null;
    }

    @Override
    public BaseSession createPeriod(AccessibilityCallback start) {
        AccessibilityCallback resolvedStart = RecomposerCompanion.resolveBound(start, startBound, true);
        // Without ownership, the delegate builds a period with no start (null), and the resolved
        // start is applied by wrapping that session.
        if (!ownsDelegate) {
            BaseSession inner = getDelegate().createPeriod(null);
            return RecomposerCompanion.wrapSession(inner, resolvedStart, true);
        }
        return getDelegate().createPeriod(resolvedStart);
    }

    @Override
    public AccessibilityCallback getInitialBound() {
        return startBound;
    }

    @Override
    public AccessibilityCallback getStartBound() {
        return startBound;
    }

    @Override
    public AccessibilityCallback getEndBound() {
        return endBound;
    }

    @Override
    public Metadata getMetadata() {
        return getDelegate().getMetadata();
    }

    @Override
    public boolean isReady() {
        return getDelegate().isReady();
    }

    @Override
    public void addListener(SourceListener listener) {
        getDelegate().addListener(listener);
    }

    @Override
    public MediaSource createSubSource(AccessibilityCallback start, AccessibilityCallback end) {
        AccessibilityCallback duration = RecomposerCompanion.resolveBound(start, startBound, true);
        AccessibilityCallback maxDuration = RecomposerCompanion.clampBound(end, endBound);
        // Without ownership, the delegate is trimmed only at the end. A new non-owning wrapper
        // then carries the resolved start and passes release down to that inner sub-source.
        if (!ownsDelegate) {
            MediaSource inner = getDelegate().createSubSource(null, maxDuration);
            return new DelegatingSource(inner, duration, maxDuration, false, true);
        }
        return getDelegate().createSubSource(duration, maxDuration);
    }

    @Override
    public void release() {
        getDelegate().release();
    }

    @Override
    public void seekTo(int position) {
        getDelegate().seekTo(position);
    }

    @Override
    public void setFormat(EffectScope mediaFormat) {
        ResultHelper.unsupported();
        throw null;
    }

    @Override
    public void releaseSource() {
        // Marks this wrapper as released. The delegate is released too only when propagateRelease
        // is set, and a null delegate is skipped, not replaced by the default.
        released = true;
        if (propagateRelease) {
            MediaSource source = delegate;
            if (source != null) {
                source.releaseSource();
            }
        }
    }

    @Override
    public Owner2 getTimeline() {
        return getDelegate().getTimeline();
    }

    @Override
    public void setTimeline(Owner2 timeline) {
        ResultHelper.unsupported();
        throw null;
    }

    @Override
    public int getTrackCount() {
        return getDelegate().getTrackCount();
    }
}
