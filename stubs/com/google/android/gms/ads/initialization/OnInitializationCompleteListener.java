package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: it makes no network call,
 * every load succeeds at once with a blank ad, and showing one only logs it.
 */
public interface OnInitializationCompleteListener {
  void onInitializationComplete(InitializationStatus status);
}
