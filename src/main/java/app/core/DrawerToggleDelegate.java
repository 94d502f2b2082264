/*
 * Lets a drawer toggle reach the context and update the host's action bar indicator and
 * description.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface DrawerToggleDelegate {
    Context getContext();

    Drawable getThemeUpIndicator();

    boolean isNavigationVisible();

    void setActionBarDescription(int descriptionRes);

    void setActionBarUpIndicator(Drawable drawable, int descriptionRes);
}
