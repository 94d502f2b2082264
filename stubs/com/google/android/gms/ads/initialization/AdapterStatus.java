package com.google.android.gms.ads.initialization;

/** Stand-in for the ads SDK: the state of one ad network adapter. */
public interface AdapterStatus {
    State getInitializationState();

    enum State { NOT_READY, READY }
}
