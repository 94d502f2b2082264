/*
 * Animates the overlay layout's view vertically and stores the resulting ViewPropertyAnimator on
 * the layout. Kind 0 moves the view to translation zero, and any other kind slides it up by its
 * full height. In both cases the layout's own listener field is attached to the animation.
 */
package app.core;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class OverlayAnimationRunnable implements Runnable {
    public final int kind;
    public final ActionBarOverlayLayout layout;

    public OverlayAnimationRunnable(ActionBarOverlayLayout layout, int kind) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ActionBarOverlayLayout actionBarOverlayLayout = this.layout;
                actionBarOverlayLayout.ﾣﾣﾢￂﾰﾢﾄﾥﾀ();
                actionBarOverlayLayout.ﾬﾰﾩﾀﾰﾢﾀﾬￂￂ = actionBarOverlayLayout.ﾢﾀￃﾚﾄﾰﾢﾗﾈ.animate().translationY(0.0f).setListener(actionBarOverlayLayout.ﾬￂﾀﾬￂﾶﾀﾶﾥￃ);
                return;
            default:
                ActionBarOverlayLayout actionBarOverlayLayout2 = this.layout;
                actionBarOverlayLayout2.ﾣﾣﾢￂﾰﾢﾄﾥﾀ();
                // Moves the view up by its height; a 56-pixel view ends at translationY -56.
                actionBarOverlayLayout2.ﾬﾰﾩﾀﾰﾢﾀﾬￂￂ = actionBarOverlayLayout2.ﾢﾀￃﾚﾄﾰﾢﾗﾈ.animate().translationY(-actionBarOverlayLayout2.ﾢﾀￃﾚﾄﾰﾢﾗﾈ.getHeight()).setListener(actionBarOverlayLayout2.ﾬￂﾀﾬￂﾶﾀﾶﾥￃ);
                return;
        }
    }
}
