/*
 * The constructor starts a first load and registers this object with the process-wide lifecycle.
 * At each process ON_START, the ad held at that moment is shown over the activity in
 * MainActivity.context. A new load then begins whether or not an ad was shown.
 */
package com.fm.radios.uganda;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground, and keeps the next one loaded.
 */
public class AppOpenManager implements LifecycleObserver {
  private final Application application;
  private AppOpenAd appOpenAd;

  public AppOpenManager(Application application) {
    this.application = application;
    fetchAd();
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  private void fetchAd() {
    AppOpenAd.load(application, application.getString(R.string.admob_appopen),
        new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
        new AppOpenAd.AppOpenAdLoadCallback() {
          @Override public void onAppOpenAdLoaded(AppOpenAd ad) {
            appOpenAd = ad;
          }
        });
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    if (appOpenAd != null) {
      appOpenAd.show((Activity) MainActivity.context);
      // Cleared before the reload, so one loaded ad object is shown at one start only.
      appOpenAd = null;
    }
    fetchAd();
  }
}
