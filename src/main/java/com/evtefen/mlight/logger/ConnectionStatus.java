/*
 * Parcelable enum written as its ordinal alone. Reading it back is left to the shared
 * MultiParcelCreator of kind 3, so writer and reader must agree on the order of the constants.
 */
package com.evtefen.mlight.logger;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

/**
 * Connection levels. The order matters: the ordinal goes on the wire, 0 is connected, 1 to 4 and
 * 6 are on the way to connecting, the others are idle.
 */
public enum ConnectionStatus implements Parcelable {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING,
    LEVEL_AUTHENTICATING,
    LEVEL_RECONNECTING,
    LEVEL_WAITING_FOR_NETWORK,
    LEVEL_WAITING_FOR_USER_INPUT,
    LEVEL_START,
    LEVEL_STOPPING,
    LEVEL_NOTCONNECTED;

    public static final Creator<ConnectionStatus> CREATOR = new MultiParcelCreator(3);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, LEVEL_START is written as 6 and LEVEL_NOTCONNECTED as 8.
        dest.writeInt(ordinal());
    }
}
