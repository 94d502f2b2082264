/*
 * Adapts ScrollListener callbacks to a platform ScrollFeedbackProvider built for one
 * NestedScrollView. Each limit and progress event is forwarded with its device, source and axis
 * unchanged.
 */
package app.core;

import android.view.ScrollFeedbackProvider;

import androidx.core.widget.NestedScrollView;

public final class ScrollFeedbackListener implements ScrollListener {
    public final ScrollFeedbackProvider provider;

    public ScrollFeedbackListener(NestedScrollView nestedScrollView) {
        // The provider is created once per listener and bound to this view, so every forwarded
        // event reports against it.
        this.provider = ScrollFeedbackProvider.createProvider(nestedScrollView);
    }

    @Override
    public final void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart) {
        this.provider.onScrollLimit(inputDeviceId, source, axis, isStart);
    }

    @Override
    public final void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels) {
        this.provider.onScrollProgress(inputDeviceId, source, axis, deltaInPixels);
    }
}
