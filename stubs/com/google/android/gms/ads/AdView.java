package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: it makes no network call,
 * every load succeeds at once with a blank ad, and showing one only logs it.
 */
public class AdView extends View {
  private String adUnitId;
  private AdSize adSize = new AdSize(0, 0);

  public AdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  /** The blank ad takes its size in dp, as a loaded banner does. */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
  }

  public void loadAd(AdRequest request) {
    Log.i("Ads", "Banner loaded: " + adUnitId);
  }
}
