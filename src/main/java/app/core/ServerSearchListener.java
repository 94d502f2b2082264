package app.core;

import android.view.MenuItem;

import com.evtefen.mlight.servers.ServersActivity;
import com.evtefen.mlight.servers.ServersAdapter;

public final class ServerSearchListener implements MenuItem.OnActionExpandListener {
    public final ServersActivity activity;

    public ServerSearchListener(ServersActivity activity) {
        this.activity = activity;
    }

    // Hides the keyboard and, when no query is left, shows the full server list again.
    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        int i = ServersActivity.classInit;
        ServersActivity serversActivity = this.activity;
        if (serversActivity.imManager.isActive()) {
            serversActivity.imManager.hideSoftInputFromWindow(serversActivity.rootView.getWindowToken(), 0);
        }
        // The full list is restored only when no query remains; otherwise the filtered items stay
        // shown.
        if (serversActivity.queries.isEmpty()) {
            serversActivity.searchView.setQuery("", false);
            ServersAdapter serversAdapter = serversActivity.adapter;
            serversAdapter.verListaCompleta();
        }
        // Returning true lets the action view collapse; false would keep it expanded.
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        int i = ServersActivity.classInit;
        this.activity.getClass();
        // Returning true allows the search view to expand.
        return true;
    }
}
