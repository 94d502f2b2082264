/*
 * Reacts to full-screen ad lifecycle events in one of two modes, fixed by which constructor built
 * the instance. Kind 0 serves an app-open ad manager tied to an activity. In that mode it clears
 * the manager's ad and showing flag, and calls reloadAd when the ad closes or fails to show. Kind
 * 1 forwards the opened and closed events to a mediation interstitial listener, with the adapter
 * as source. The context and target fields hold different types in each mode and are cast in every
 * handler, so they must match kind.
 */
package app.core;

import android.app.Activity;
import android.util.Log;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.evtefen.mlight.MyApplication;

public final class AppOpenAdCallback extends FullScreenContentCallback {
    /**
     * 0 selects app-open manager handling; every other value takes the default (mediation) branch
     * of each switch.
     */
    public final int kind;
    public final Object context;
    public final Object target;

    @Override
    public final void onAdDismissedFullScreenContent() {
        int i = this.kind;
        Object contextRef = this.context;
        Object targetRef = this.target;
        switch (i) {
            case 0:
                AppOpenAdManager manager = (AppOpenAdManager) targetRef;
                // The ad and the showing flag are reset before reloadAd runs, so the manager holds
                // no spent ad when the next load starts.
                manager.ad = null;
                manager.isShowing = false;
                Log.d("AppOpenAdManager", "Anúncio App Open dispensado.");
                int flags = MyApplication.defaultFlags;
                Log.d("MyApplication", "App Open Ad flow completed for MainActivity on foreground.");
                manager.reloadAd((Activity) contextRef);
                break;
            default:
                ((MediationInterstitialListener) targetRef).onAdClosed((AbstractAdViewAdapter) contextRef);
                break;
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (this.kind) {
            case 0:
                AppOpenAdManager manager = (AppOpenAdManager) this.target;
                manager.ad = null;
                manager.isShowing = false;
                StringBuilder sb = new StringBuilder("Falha ao mostrar App Open: ");
                sb.append(adError.getMessage());
                Log.e("AppOpenAdManager", sb.toString());
                int i = MyApplication.defaultFlags;
                Log.d("MyApplication", "App Open Ad flow completed for MainActivity on foreground.");
                manager.reloadAd((Activity) this.context);
                break;
            default:
                // Mediation mode adds nothing on a failed show and defers to the base callback.
                super.onAdFailedToShowFullScreenContent(adError);
                break;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        switch (this.kind) {
            case 0:
                Log.d("AppOpenAdManager", "Anúncio App Open mostrado em tela cheia.");
                break;
            default:
                ((MediationInterstitialListener) this.target).onAdOpened((AbstractAdViewAdapter) this.context);
                break;
        }
    }

    /**
     * Mediation mode: the adapter is handed back as the source of onAdOpened and onAdClosed.
     */
    public AppOpenAdCallback(AbstractAdViewAdapter abstractAdViewAdapter, MediationInterstitialListener mediationInterstitialListener) {
        this.kind = 1;
        this.context = abstractAdViewAdapter;
        this.target = mediationInterstitialListener;
    }

    /**
     * App-open mode: the activity stored here is the one later passed to reloadAd.
     */
    public AppOpenAdCallback(AppOpenAdManager manager, ResultCallback3 callback, Activity activity) {
        this.kind = 0;
        this.target = manager;
        this.context = activity;
    }
}
