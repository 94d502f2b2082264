/*
 * Keeps a three-valued state under a shared lock and, when the logging flag is on, logs each open
 * or close request as an event. setMbsState only moves between unknown and open, while
 * transitionState applies any change whose expected current state matches and records the time
 * when it enters active. Reads and transitions first expire a stale active state.
 */
package app.core;

import com.google.android.gms.ads.internal.client.zzbd;

public final class MbsStateController {

  static final int STATE_UNKNOWN = 1;
  static final int STATE_OPEN = 2;
  static final int STATE_ACTIVE = 3;

  public final Object lock = new Object();
  public volatile int state = STATE_UNKNOWN;
  public volatile long stateTimestamp = 0L;

  public final Clock clock;
  public final EventBuilderProvider eventBuilderProvider;

  public MbsStateController(Clock clock, EventBuilderProvider eventBuilderProvider) {
    this.clock = clock;
    this.eventBuilderProvider = eventBuilderProvider;
  }

  public void setMbsState(boolean open) {
    if ((boolean) zzbd.zzc().get(AdFlags.MBS_STATE_LOGGING_ENABLED)) {
      EventBuilder eventBuilder = eventBuilderProvider.createEventBuilder();
      eventBuilder.put("action", "mbs_state");
      eventBuilder.put("mbs_state", open ? "1" : "0");
      eventBuilder.log();
    }
    if (open) {
      transitionState(STATE_UNKNOWN, STATE_OPEN);
    } else {
      transitionState(STATE_OPEN, STATE_UNKNOWN);
    }
  }

  public boolean isActive() {
    synchronized (lock) {
      expireStateIfStale();
      return state == STATE_ACTIVE;
    }
  }

  // Falls back to STATE_UNKNOWN once the active state is older than the configured timeout.
  public void expireStateIfStale() {
    long now = System.currentTimeMillis();
    synchronized (lock) {
      // With a timestamp of 1000 and a timeout of 500, the state expires at 1500, because the
      // comparison includes equality.
      if (state == STATE_ACTIVE
          && stateTimestamp + ((long) zzbd.zzc().get(AdFlags.MBS_STATE_TIMEOUT_MS)) <= now) {
        state = STATE_UNKNOWN;
      }
    }
  }

  public void transitionState(int from, int to) {
    // Expiring first means a stale active state can no longer match from.
    expireStateIfStale();
    long now = System.currentTimeMillis();
    synchronized (lock) {
      if (state == from) {
        state = to;
        if (state == STATE_ACTIVE) {
          stateTimestamp = now;
        }
      }
    }
  }
}
