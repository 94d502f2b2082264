/*
 * Plain holder that groups a view, a name, an animator, a window id and two related objects.
 */
package app.core;

import android.animation.Animator;
import android.view.View;
import android.view.WindowId;

public final class AnimationHolder {
    public View view;

    public String name;

    public Animator animator;

    public ViewCleanup transition;
    public WindowId windowId;
    public TransitionState listener;

}
