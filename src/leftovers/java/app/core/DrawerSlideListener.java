/*
 * Drives an ArrowDrawable from drawer events and updates the action bar description when the
 * drawer finishes opening or closing. Slide offsets move the arrow's progress, and the drawable
 * only changes orientation at the fully open or fully closed ends. It gets its context and
 * description setter from the activity's DrawerToggleDelegate.
 */
package app.core;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.evtefen.mlight.pausa.MainActivity;

public final class DrawerSlideListener implements DrawerListener {
    public final ArrowDrawable arrowDrawable;
    public final int closeDescriptionRes;
    public final DrawerLayout drawerLayout;
    public final int openDescriptionRes;
    public boolean isFlipped = false;
    public final DrawerToggleDelegate toggleDelegate;

    public DrawerSlideListener(MainActivity mainActivity, DrawerLayout drawerLayout) {
        this.toggleDelegate = mainActivity.getDrawerToggleDelegate();
        this.drawerLayout = drawerLayout;
        this.openDescriptionRes = 2131952067;
        this.closeDescriptionRes = 2131951723;
        this.arrowDrawable = new ArrowDrawable(this.toggleDelegate.getContext());
        this.toggleDelegate.getThemeUpIndicator();
    }

    @Override
    public final void onDrawerSlide(float f) {
        // Clamps the offset to [0, 1]: 1.3 becomes 1.0 and -0.2 becomes 0.0.
        setArrowProgress(Math.min(1.0f, Math.max(0.0f, f)));
    }

    @Override
    public final void onDrawerOpened(View view) {
        setArrowProgress(1.0f);
        // Once open, the description is set to the close resource, and closing sets the open one.
        this.toggleDelegate.setActionBarDescription(this.closeDescriptionRes);
    }

    @Override
    public final void onDrawerClosed(View view) {
        setArrowProgress(0.0f);
        this.toggleDelegate.setActionBarDescription(this.openDescriptionRes);
    }

    public final void setArrowProgress(float arrowProgress) {
        ArrowDrawable arrowDrawable = this.arrowDrawable;
        // Flipped changes only at exactly 1 or 0, so during a slide the arrow keeps the
        // orientation of the last end it reached.
        if (arrowProgress == 1.0f) {
            if (!arrowDrawable.flipped) {
                arrowDrawable.flipped = true;
                arrowDrawable.invalidateSelf();
            }
        } else if (arrowProgress == 0.0f && arrowDrawable.flipped) {
            arrowDrawable.flipped = false;
            arrowDrawable.invalidateSelf();
        }
        // Invalidates only when progress actually changes, which avoids redundant redraws on
        // repeated equal offsets.
        if (arrowDrawable.progress != arrowProgress) {
            arrowDrawable.progress = arrowProgress;
            arrowDrawable.invalidateSelf();
        }
    }
}
