/*
 * checkConnectivity asks ConnectivityManager for the active network and stores the answer in the
 * static isOnline, which callers read afterwards; with no active network it is false.
 */
package com.fm.radios.uganda.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnectivity {
  public static boolean isOnline;
  private final Context context;

  public CheckInternetConnectivity(Context context) {
    this.context = context;
  }

  public void checkConnectivity() {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = manager.getActiveNetworkInfo();
    isOnline = network != null && network.isConnected();
  }
}
