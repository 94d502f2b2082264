package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for the ads SDK's app-open ad: no ad is ever loaded. */
public abstract class AppOpenAd {
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
    }

    /** Told when an ad has loaded or failed to; the stand-in tells it nothing. */
    public abstract static class AppOpenAdLoadCallback {
    }
}
