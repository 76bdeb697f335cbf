package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: it makes no network call,
 * every load succeeds at once with a blank ad, and showing one only logs it.
 */
public class AdRequest {
  public static class Builder {
    public Builder addTestDevice(String deviceId) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
