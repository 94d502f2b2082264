/*
 * Forwards ad lifecycle callbacks from AdEventListener to the collaborators passed in at
 * construction. Opening and starting drive the presenter, and clicks go to the click handler.
 * Closing and dismissal go to the visibility callback, while clearing, completion and error data
 * go to the error handler.
 */
package app.core;

import com.google.android.gms.internal.ads.zzbwo;

public final class AdListenerAdapter extends AdEventListener {
    public final AdPresenter presenter;
    public final AdClickHandler clickHandler;
    public final AdVisibilityCallback visibilityCallback;
    public final AdErrorHandler errorHandler;

    public AdListenerAdapter(AdViewHost viewHost, AdPresenter presenter,
                              AdClickHandler clickHandler, AdVisibilityCallback visibilityCallback,
                              AdErrorHandler errorHandler) {
        this.presenter = presenter;
        this.clickHandler = clickHandler;
        this.visibilityCallback = visibilityCallback;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onAdOpened(AdEvent event) {
        presenter.setState(4);
    }

    @Override
    public final void onAdClosed() {
        visibilityCallback.hide();
    }

    @Override
    public final void onAdClickedEvent(AdEvent event) {
        clickHandler.onAdClicked();
    }

    @Override
    public final void onAdStarted(AdEvent event) {
        presenter.start();
    }

    @Override
    public final void onAdCleared(AdEvent event) {
        // Clearing reuses the error path with null in place of error data, so handleError has to
        // accept null.
        errorHandler.handleError(null);
    }

    @Override
    public final void onAdCompleted(AdEvent event) {
        errorHandler.onComplete();
    }

    @Override
    public final void onAdFailed(AdEvent event, int errorCode) {
    }

    @Override
    public final void onAdErrorReceived(AdEvent event, zzbwo errorData) {
        // Error data is handed through unchanged, on the same method that clearing calls with
        // null.
        errorHandler.handleError(errorData);
    }

    @Override
    public final void onAdDismissed(AdEvent event) {
        // Dismissal is not handled by hiding directly, as onAdClosed does; a request carrying the
        // fixed code 22 goes to the visibility callback instead.
        AdDismissRequest request = new AdDismissRequest(22);
        visibilityCallback.onDismissRequested(request);
    }

    @Override
    public final void onAdSkipped() {
    }

    @Override
    public final void onAdPaused(AdEvent event) {
    }

    @Override
    public final void onAdResumed(AdEvent event) {
    }
}
