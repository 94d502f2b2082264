/*
 * Hands a server list that a TaskRunnable read over to the screen. run casts the task's target to
 * ServersActivity and passes it the list as it was given. The runnable must therefore run on the
 * UI thread.
 */
package app.core;

import com.evtefen.mlight.servers.ServersActivity;
import com.evtefen.mlight.servers.ServersModel;

import java.util.List;

/** Kind 11: shows the servers that a TaskRunnable read, on the UI thread. */
public final class UiListTask implements Runnable {
    public final int kind;
    public final TaskRunnable task;
    public final List<ServersModel> servers;
    public final boolean custom;

    public UiListTask(int kind, TaskRunnable task, List<ServersModel> servers, boolean custom) {
        this.kind = kind;
        this.task = task;
        this.servers = servers;
        this.custom = custom;
    }

    /**
     * A ClassCastException is thrown here if the task's target is not a ServersActivity.
     */
    @Override
    public void run() {
        ((ServersActivity) task.target).showServers(servers);
    }
}
