package com.google.android.gms.ads.initialization;

import java.util.Map;

/** Stand-in for the ads SDK: the state of each ad network adapter by name. */
public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
