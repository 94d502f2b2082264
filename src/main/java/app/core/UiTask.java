/*
 * Covers the UI side of a server load that produced no list. The kind chosen at construction
 * decides what target is and which of the two actions run takes.
 */
package app.core;

import com.evtefen.mlight.R;
import com.evtefen.mlight.servers.ServersActivity;

import java.util.ArrayList;

/** With no server data: kind 21 says so, kind 20 shows the empty list. */
public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;

    public UiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // target means different things by kind. For 21 it is a TaskRunnable whose own target is
        // the activity. For every other kind it is the ServersActivity itself.
        if (kind == 21) {
            ServersActivity activity = (ServersActivity) ((TaskRunnable) target).target;
            ToastHelper.error(activity, R.string.no_servers).show();
        } else {
            ((ServersActivity) target).showServers(new ArrayList<>());
        }
    }
}
