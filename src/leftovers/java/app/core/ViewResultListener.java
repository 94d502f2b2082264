/*
 * Result listener that holds a LottieAnimationView only weakly, so it does not keep the view
 * alive; if the view has been collected, the result is dropped. taskType 0 treats the result as a
 * failure: it shows the view's fallback image and forwards the error. Any other taskType treats it
 * as a Composition and sets it on the view.
 */
package app.core;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;

public final class ViewResultListener implements ResultListener {
    public final int taskType;
    public final WeakReference viewRef;

    public ViewResultListener(LottieAnimationView lottieAnimationView, int taskType) {
        this.taskType = taskType;
        // Both branches store the same weak reference, so taskType only affects onResult.
        switch (taskType) {
            case 1:
                this.viewRef = new WeakReference(lottieAnimationView);
                return;
            default:
                this.viewRef = new WeakReference(lottieAnimationView);
                return;
        }
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.taskType) {
            case 0:
                // The cast expects a Throwable for taskType 0.
                Throwable th = (Throwable) obj;
                LottieAnimationView lottieAnimationView = (LottieAnimationView) this.viewRef.get();
                if (lottieAnimationView != null) {
                    int i = lottieAnimationView.fallbackResource;
                    // Zero means no fallback resource was set, so the current image is left as it
                    // is.
                    if (i != 0) {
                        lottieAnimationView.setImageResource(i);
                    }
                    ResultListener resultListener = lottieAnimationView.failureListener;
                    if (resultListener == null) {
                        // With no listener set on the view, the default one receives the error, so
                        // a failure is always passed to some listener.
                        resultListener = LottieAnimationView.DEFAULT_FAILURE_LISTENER;
                    }
                    resultListener.onResult(th);
                    return;
                }
                return;
            default:
                // Any other taskType expects a Composition, and another type fails the cast.
                Composition composition = (Composition) obj;
                LottieAnimationView lottieAnimationView2 = (LottieAnimationView) this.viewRef.get();
                if (lottieAnimationView2 != null) {
                    lottieAnimationView2.setComposition(composition);
                    return;
                }
                return;
        }
    }
}
