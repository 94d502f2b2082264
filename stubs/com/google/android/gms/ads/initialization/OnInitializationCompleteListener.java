package com.google.android.gms.ads.initialization;

/** Stand-in for the ads SDK: told when initialization is complete. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
