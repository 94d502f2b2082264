package app.core;

import android.content.Intent;

import com.evtefen.mlight.logger.ConnectionStatus;

/** Told by Logger of every change of the connection status. */
public interface StateListener {
    void updateState(String typeTunnel, String state, int errorID, ConnectionStatus level, Intent intent);
}
