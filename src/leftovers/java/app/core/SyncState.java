/*
 * Groups a lock object, an initially empty pending list and a cancelled flag that starts false.
 */
package app.core;

import java.util.ArrayList;

public final class SyncState {
  public final Object lock = new Object();
  public final ArrayList pending;
  public boolean cancelled;

  public SyncState(TaskExecutor executor, TaskCallback postCallback) {
    NullChecks.checkParameterNotNull(executor, "executor");
    this.pending = new ArrayList<>();
  }
}
