/*
 * Reacts to the server search menu item: expanding is always allowed, and collapsing tidies the
 * keyboard and the list.
 */
package app.core;

import android.view.MenuItem;

import com.evtefen.mlight.servers.ServersActivity;

public final class ServerSearchListener implements MenuItem.OnActionExpandListener {
    public final ServersActivity activity;

    public ServerSearchListener(ServersActivity activity) {
        this.activity = activity;
    }

    // Hides the keyboard and, when no query is left, shows the full server list again.
    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Hides only when the input method reports active; the root view supplies the window
        // token.
        if (activity.imManager.isActive()) {
            activity.imManager.hideSoftInputFromWindow(activity.rootView.getWindowToken(), 0);
        }
        if (activity.queries.isEmpty()) {
            // Passing false clears the text without submitting it.
            activity.searchView.setQuery("", false);
            activity.adapter.verListaCompleta();
        }
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;
    }
}
