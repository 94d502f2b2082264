package app.core;

import android.content.Intent;

/** Interface that provides the parent of an {@link android.app.Activity}. */
public interface ParentActivityProvider {
    /**
     * Gets the intent of the parent {@link android.app.Activity}.
     */
    Intent getSupportParentActivityIntent();
}
