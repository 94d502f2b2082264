package app.core;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** A message at the bottom of a screen. */
public final class SnackbarUtils {
    public final Snackbar snackbar;

    public SnackbarUtils(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static SnackbarUtils make(View view, String text, int duration) {
        return new SnackbarUtils(Snackbar.make(view, text, duration));
    }

    public SnackbarUtils show() {
        snackbar.show();
        return this;
    }

    /** Event 1: its action was taken, so it goes away. */
    public void execute(int event) {
        snackbar.dismiss();
    }
}
