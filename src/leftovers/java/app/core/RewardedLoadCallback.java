/*
 * Load callback for rewarded interstitial ads that keeps the ad unit id and a required, non-null
 * AdCallback.
 */
package app.core;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.Objects;

public final class RewardedLoadCallback extends RewardedInterstitialAdLoadCallback {
  public final AdCallback callback;
  public final String adUnitId;

  public RewardedLoadCallback(AdCallback callback, String adUnitId) {
    this.adUnitId = adUnitId;
    this.callback = Objects.requireNonNull(callback);
  }
}
