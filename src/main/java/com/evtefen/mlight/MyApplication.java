/*
 * At process start, creates the app-open ad manager. It then starts Mobile Ads initialization with
 * a listener that holds this application.
 */
package com.evtefen.mlight;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import app.core.AdsInitListener;
import app.core.AppOpenAdManager;

public class MyApplication extends Application {
    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenAdManager = new AppOpenAdManager();
        MobileAds.initialize(this, new AdsInitListener(this));
    }
}
