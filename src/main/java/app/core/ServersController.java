package app.core;

import com.evtefen.mlight.servers.ServersActivity;

/** What the server list's background tasks need of it. */
public final class ServersController {
    public final ServersActivity activity;

    public ServersController(ServersActivity activity) {
        this.activity = activity;
    }
}
