package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: it makes no network call,
 * every load succeeds at once with a blank ad, and showing one only logs it.
 */
public class AdSize {
  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    return new AdSize();
  }
}
