package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: it makes no network call,
 * every load succeeds at once with a blank ad, and showing one only logs it and uses up the load.
 */
public class InterstitialAd {
  private String adUnitId;
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void loadAd(AdRequest request) {
    loaded = true;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    loaded = false;
    Log.i("Ads", "Interstitial shown: " + adUnitId);
  }
}
