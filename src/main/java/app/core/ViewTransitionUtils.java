/*
 * Static helper passing a visibility value straight to View.setTransitionVisibility.
 */
package app.core;

import android.view.View;

public abstract class ViewTransitionUtils {
  public static void setTransitionVisibility(View view, int visibility) {
    view.setTransitionVisibility(visibility);
  }
}
