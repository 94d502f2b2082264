package app.core;

import android.view.View;

/** The action of a snackbar. */
public interface ClickAction {
    void onClick(View view);
}
