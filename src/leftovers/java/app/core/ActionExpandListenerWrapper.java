/*
 * Forwards menu action-view expand and collapse callbacks to a wrapped listener, passing each menu
 * item through the adapter first so the listener gets the adapted item.
 */
package app.core;

import android.view.MenuItem;

public final class ActionExpandListenerWrapper implements MenuItem.OnActionExpandListener {
    public final MenuItemAdapter menuItemAdapter;
    public final MenuItem.OnActionExpandListener listener;

    public ActionExpandListenerWrapper(
            MenuItemAdapter menuItemAdapter, MenuItem.OnActionExpandListener listener) {
        this.menuItemAdapter = menuItemAdapter;
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // The listener's boolean is returned unchanged; neither field is null-checked, so a null
        // adapter or listener fails only when a callback arrives.
        return listener.onMenuItemActionCollapse(menuItemAdapter.adapt(menuItem));
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        return listener.onMenuItemActionExpand(menuItemAdapter.adapt(menuItem));
    }
}
