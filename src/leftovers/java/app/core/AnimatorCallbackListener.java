/*
 * Dispatches animator lifecycle callbacks to one of several behaviours chosen by the integer kind,
 * each acting on the target object after casting it to the type that kind expects. Start, end,
 * repeat and cancel each switch on the same kind, and kinds without a case fall back to the
 * adapter's empty handlers. Kind 0 clears state on an ActionBarOverlayLayout whose animation is
 * started by OverlayAnimationRunnable. Kinds 1 and 12 act on both start and end, so their targets
 * see paired begin/finish calls. The target must match the kind, or the cast throws
 * ClassCastException.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.gms.ads.internal.overlay.zzu;
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;

import java.lang.ref.Reference;
import java.util.ArrayList;

/**
 * Animator listener that reacts on {@code target} in a way chosen by {@code kind}.
 */
public final class AnimatorCallbackListener extends AnimatorListenerAdapter {
    /**
     * Selects the behaviour in every callback; it is fixed at construction, so one instance always
     * does the same thing.
     */
    public final int kind;
    /**
     * Cast inside each case to the type that kind expects.
     */
    public final Object target;

    public AnimatorCallbackListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (kind) {
            case 0:
                // Clears the field that OverlayAnimationRunnable sets to the running
                // ViewPropertyAnimator, and resets a flag, whether the animation ended or was
                // cancelled.
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) target;
                actionBarOverlayLayout.ﾬﾰﾩﾀﾰﾢﾀﾬￂￂ = null;
                actionBarOverlayLayout.ﾢￃﾄﾄￃﾩﾷￂﾗ = false;
                return;
            case 12:
                // Re-enables the view and its held view on cancel, so a cancelled animation cannot
                // leave them disabled after onAnimationStart turned them off.
                zzu overlayView = (zzu) target;
                overlayView.setEnabled(true);
                overlayView.ﾜￂﾢﾄￃￂￂￃﾓ.setEnabled(true);
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 0:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) target;
                actionBarOverlayLayout.ﾬﾰﾩﾀﾰﾢﾀﾬￂￂ = null;
                actionBarOverlayLayout.ﾢￃﾄﾄￃﾩﾷￂﾗ = false;
                return;
            case 1:
                ListenerHolder listenerHolder = (ListenerHolder) target;
                // Iterates over a copy, so a listener that adds or removes listeners during the
                // callback does not disturb the loop.
                ArrayList listeners = new ArrayList(listenerHolder.listeners);
                int size = listeners.size();
                for (int index = 0; index < size; index++) {
                    ((StateListener2) listeners.get(index)).onTransitionEnd(listenerHolder);
                }
                return;
            case 2:
                super.onAnimationEnd(animator);
                com.google.android.material.slider.uffa3uffa3uffa2uffc2uffb0uffa2uff84uffa5uff80 slider = (com.google.android.material.slider.uffa3uffa3uffa2uffc2uffb0uffa2uff84uffa5uff80) target;
                View view = ConfigParser2.findView(slider);
                if (view != null) {
                    view.getOverlay();
                }
                throw null;
            case 3:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) target;
                // Hides the sheet, then requests layout on the referenced view only if the reference
                // still holds one.
                bottomSheetBehavior.ﾢￂﾀￃﾄￃￏﾜﾀﾜ(BottomSheetBehavior.STATE_HIDDEN);
                Reference reference = bottomSheetBehavior.ￂﾮﾈﾢﾂﾶﾩﾓￂￂ;
                if (reference != null && reference.get() != null) {
                    ((View) bottomSheetBehavior.ￂﾮﾈﾢﾂﾶﾩﾓￂￂ.get()).requestLayout();
                    return;
                }
                return;
            case 4:
                AnimatorHolder animatorHolder = (AnimatorHolder) target;
                // Calls prepare before start, so the animator restarts after this one ends.
                animatorHolder.prepare();
                animatorHolder.animator.start();
                return;
            case 5:
                ((ExpandableTransformationBehavior) target).ﾜￂﾮﾮﾢￂￂﾀﾀﾥ = null;
                return;
            case 6:
                ((HideBottomViewOnScrollBehavior) target).ﾢￂﾥￂﾚﾢﾀￏﾩￃ = null;
                return;
            case 7:
            default:
                super.onAnimationEnd(animator);
                return;
            // Resets the translation and the slide value both to zero, so the view returns to its
            // resting position.
            case 8:
                SlideHolder slideHolder = (SlideHolder) target;
                slideHolder.view.setTranslationY(0.0f);
                slideHolder.setSlide(0.0f);
                return;
            case 9:
                // Mirrors case 3: hides the side sheet, then requests layout only if the reference
                // still holds a view.
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                sideSheetBehavior.ﾚﾢￂￂﾶￂￂￂﾰￃ(SideSheetBehavior.STATE_HIDDEN);
                Reference reference2 = sideSheetBehavior.ﾥﾶￂﾀﾓￏﾗﾢￃﾂ;
                if (reference2 != null && reference2.get() != null) {
                    ((View) sideSheetBehavior.ﾥﾶￂﾀﾓￏﾗﾢￃﾂ.get()).requestLayout();
                    return;
                }
                return;
            case 10:
                AnimatorOwner animatorOwner = (AnimatorOwner) target;
                // Clears the owner's field only when it still holds the animator that ended; if a
                // newer animator was stored meanwhile, it is kept.
                if (animatorOwner.animator == animator) {
                    animatorOwner.animator = null;
                    return;
                }
                return;
            case 11:
                ((ViewCleanup) target).cleanup();
                animator.removeListener(this);
                return;
            case 12:
                zzu overlayView = (zzu) target;
                overlayView.setEnabled(true);
                overlayView.ﾜￂﾢﾄￃￂￂￃﾓ.setEnabled(true);
                return;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        switch (kind) {
            case 7:
                super.onAnimationRepeat(animator);
                CarouselHolder carouselHolder = (CarouselHolder) target;
                // Advances cyclically: with 3 pages, index 2 wraps to 0. The pages array must not
                // be empty, since % 0 throws ArithmeticException.
                carouselHolder.index = (carouselHolder.index + 1) % carouselHolder.pager.pages.length;
                // Marks the holder as changed after the index moves.
                carouselHolder.dirty = true;
                return;
            default:
                super.onAnimationRepeat(animator);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (kind) {
            case 1:
                ListenerHolder listenerHolder = (ListenerHolder) target;
                ArrayList listeners = new ArrayList(listenerHolder.listeners);
                int size = listeners.size();
                for (int index = 0; index < size; index++) {
                    ((StateListener2) listeners.get(index)).onTransitionStart(listenerHolder);
                }
                return;
            case 12:
                zzu overlayView = (zzu) target;
                overlayView.setEnabled(false);
                overlayView.ﾜￂﾢﾄￃￂￂￃﾓ.setEnabled(false);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
