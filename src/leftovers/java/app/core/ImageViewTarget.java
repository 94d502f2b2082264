/*
 * Shows a loader's results in one ImageView and keeps the view's current Request in its tag under
 * glideTagId. Resources are set as a Bitmap or a Drawable by resourceType. The start, fail and
 * clear callbacks drop the resource and show the drawable they are given. An Animatable resource
 * is kept so onStart and onStop can run it with the lifecycle. getSize answers at once when both
 * sides are known. Otherwise it queues the callback on the SizeDeterminer behind a single pre-draw
 * listener, which onLoadCleared removes.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.R;

import java.util.ArrayList;

public final class ImageViewTarget extends ViewTarget {
    /**
     * Keys the request tag by a resource id, so it stays apart from any plain setTag(Object) value
     * on the view.
     */
    public static final int glideTagId = R.id.glide_custom_view_target_tag;
    /**
     * Non-null only while the last loaded resource is Animatable. onStart and onStop drive it, and
     * the load callbacks null it.
     */
    public Animatable animatable;
    // 0 shows bitmaps, any other value drawables
    public final int resourceType;
    public final SizeDeterminer sizeDeterminer;
    public final ImageView view;

    public ImageViewTarget(ImageView imageView, int resourceType) {
        super();
        this.resourceType = resourceType;
        Preconditions.checkNotNull(imageView, "Argument must not be null");
        this.view = imageView;
        this.sizeDeterminer = new SizeDeterminer(imageView);
    }

    @Override
    public final String toString() {
        return "Target for: " + this.view;
    }

    @Override
    public final void removeCallback(ResourceCallback resourceCallback) {
        this.sizeDeterminer.callbacks.remove(resourceCallback);
    }

    @Override
    public final void setRequest(Request request) {
        this.view.setTag(glideTagId, request);
    }

    @Override
    public final Request getRequest() {
        Object tag = this.view.getTag(glideTagId);
        if (tag == null)
            return null;
        if (tag instanceof Request)
            return (Request) tag;
        // Any other object under this key means the tag slot was taken by other code, so this
        // fails loudly rather than return a wrong request.
        throw new IllegalArgumentException("You must not call setTag() on a view Glide is targeting");
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        Animatable animatable = this.animatable;
        if (animatable != null) {
            // Stops the previous animation before its drawable is replaced.
            animatable.stop();
        }
        setResourceInternal(null);
        this.animatable = null;
        this.view.setImageDrawable(drawable);
    }

    @Override
    public final void onStart() {
        Animatable animatable = this.animatable;
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        setResourceInternal(null);
        this.animatable = null;
        this.view.setImageDrawable(drawable);
    }

    /**
     * With type 0 the resource must be a Bitmap, and otherwise a Drawable. A mismatch fails the
     * cast with ClassCastException. Null clears the image in either case.
     */
    public final void setResourceInternal(Object resource) {
        switch (this.resourceType) {
            case 0:
                this.view.setImageBitmap((Bitmap) resource);
                return;
            default:
                this.view.setImageDrawable((Drawable) resource);
                return;
        }
    }

    @Override
    public final void getSize(ResourceCallback resourceCallback) {
        SizeDeterminer sizeDeterminer = this.sizeDeterminer;
        ArrayList arrayList = sizeDeterminer.callbacks;
        final View view = sizeDeterminer.view;
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final int width = view.getWidth();
        // Each axis is derived from the view's current size, the layout-param size (0 when there
        // are no params) and the padding sum on that axis.
        int compareDimensions = sizeDeterminer.getTargetDimension(width, layoutParams != null ? layoutParams.width : 0, paddingLeft + paddingRight);
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        final ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
        final int height = view.getHeight();
        int compareDimensions2 = sizeDeterminer.getTargetDimension(height, layoutParams2 != null ? layoutParams2.height : 0, paddingTop + paddingBottom);
        // A result of zero or below means not ready, except Integer.MIN_VALUE, which counts as
        // known and is passed to onSizeReady unchanged. For example, width 0 with height 200
        // queues the callback.
        if ((compareDimensions <= 0 && compareDimensions != Integer.MIN_VALUE)
                || (compareDimensions2 <= 0 && compareDimensions2 != Integer.MIN_VALUE)) {
            // Size not known yet: wait for the next pre-draw pass
            if (!arrayList.contains(resourceCallback)) {
                arrayList.add(resourceCallback);
            }
            // One listener per SizeDeterminer, however many callbacks are queued.
            if (sizeDeterminer.preDrawListener == null) {
                PreDrawListener preDrawListener = new PreDrawListener(sizeDeterminer);
                sizeDeterminer.preDrawListener = preDrawListener;
                view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
            return;
        }
        resourceCallback.onSizeReady(compareDimensions, compareDimensions2);
    }

    @Override
    public final void onResourceReady(Object resource) {
        setResourceInternal(resource);
        if (!(resource instanceof Animatable)) {
            // Drops any earlier Animatable so onStart cannot restart an animation that is no
            // longer shown.
            this.animatable = null;
            return;
        }
        Animatable animatable = (Animatable) resource;
        this.animatable = animatable;
        animatable.start();
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        // A cleared request stops waiting for the view's size
        SizeDeterminer sizeDeterminer = this.sizeDeterminer;
        final ViewTreeObserver viewTreeObserver = sizeDeterminer.view.getViewTreeObserver();
        // ViewTreeObserver throws when used after it is no longer alive, so removal only happens
        // on a live one.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(sizeDeterminer.preDrawListener);
        }
        // Nulling the listener lets the next getSize register a fresh one, and the queued
        // callbacks are dropped.
        sizeDeterminer.preDrawListener = null;
        sizeDeterminer.callbacks.clear();
        setResourceInternal(null);
        this.animatable = null;
        this.view.setImageDrawable(drawable);
    }

    @Override
    public final void onStop() {
        Animatable animatable = this.animatable;
        if (animatable != null) {
            animatable.stop();
        }
    }
}
