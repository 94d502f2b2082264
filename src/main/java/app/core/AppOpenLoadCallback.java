/*
 * Load callback for app-open ads that only holds its manager. It overrides none of the base
 * callback methods.
 */
package app.core;

import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenAdManager loader;

    public AppOpenLoadCallback(AppOpenAdManager loader) {
        this.loader = loader;
    }
}
