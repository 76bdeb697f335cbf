package com.fm.radios.uganda.player;

/**
 * The statuses that RadioService posts on EventBus.
 */
public class PlaybackStatus {
  public static final String LOADING = "PlaybackStatus_LOADING";
  public static final String PLAYING = "PlaybackStatus_PLAYING";
  public static final String PAUSED = "PlaybackStatus_PAUSED";
  public static final String ERROR = "PlaybackStatus_ERROR";
}
