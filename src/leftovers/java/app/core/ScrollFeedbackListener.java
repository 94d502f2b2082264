package app.core;

import android.view.ScrollFeedbackProvider;

import androidx.core.widget.NestedScrollView;

/**
 * Forwards scroll events unchanged to a platform ScrollFeedbackProvider bound to the given view.
 */
public final class ScrollFeedbackListener implements ScrollListener {
    public final ScrollFeedbackProvider provider;

    public ScrollFeedbackListener(NestedScrollView nestedScrollView) {
        // The platform provider class is absent on older API levels, so callers check the version
        // first.
        this.provider = ScrollFeedbackProvider.createProvider(nestedScrollView);
    }

    @Override
    public final void onScrollLimit(int i, int i2, int i3, boolean z) {
        this.provider.onScrollLimit(i, i2, i3, z);
    }

    @Override
    public final void onScrollProgress(int i, int i2, int i3, int i4) {
        this.provider.onScrollProgress(i, i2, i3, i4);
    }
}
