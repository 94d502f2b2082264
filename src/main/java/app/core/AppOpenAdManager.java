/*
 * init starts one app-open ad load for the fixed AD_UNIT_ID with a default request, and hands the
 * result to an AppOpenLoadCallback that holds this manager.
 */
package app.core;

import com.evtefen.mlight.MyApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/** Asks the ads SDK for an app-open ad once it has started. */
public final class AppOpenAdManager {
    public static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/9257395921";

    public void init(MyApplication application) {
        AppOpenAd.load(application, AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenLoadCallback(this));
    }
}
