package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: it makes no network call,
 * every load succeeds at once with a blank ad, and showing one only logs it.
 */
public class AdSize {
  final int width;
  final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /** A banner as wide as asked, at the height of a standard banner. */
  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    return new AdSize(width, 50);
  }
}
