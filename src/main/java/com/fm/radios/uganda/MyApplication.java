/*
 * Creates the app-open ad manager once per process, at application start.
 */
package com.fm.radios.uganda;

import android.app.Application;

public class MyApplication extends Application {
  @Override public void onCreate() {
    super.onCreate();
    new AppOpenManager(this);
  }
}
