package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: it makes no network call,
 * every load succeeds at once with a blank ad, and showing one only logs it.
 */
public class AppOpenAd {
  public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
  private final String adUnitId;

  private AppOpenAd(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public abstract static class AppOpenAdLoadCallback {
    public abstract void onAppOpenAdLoaded(AppOpenAd ad);
  }

  public static void load(Context context, String adUnitId, AdRequest request, int orientation,
      AppOpenAdLoadCallback callback) {
    callback.onAppOpenAdLoaded(new AppOpenAd(adUnitId));
  }

  public void show(Activity activity) {
    Log.i("Ads", "App-open ad shown over " + activity.getLocalClassName() + ": " + adUnitId);
  }
}
