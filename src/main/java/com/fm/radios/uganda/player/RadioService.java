/*
 * State lives in three fields: the current player, its URL and the last status. setStatus records
 * the status and posts the same string on the default EventBus. playOrPause reads the URL and
 * status to choose between pause, resume and a fresh start. play releases the old player and
 * prepares a new one asynchronously, and onPrepared or onError later moves LOADING to PLAYING or
 * ERROR.
 */
package com.fm.radios.uganda.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Plays one stream at a time and posts each PlaybackStatus on EventBus.
 */
public class RadioService extends Service
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
  private final IBinder binder = new LocalBinder();
  private MediaPlayer player;
  private String streamUrl;
  private String status;

  public class LocalBinder extends Binder {
    public RadioService getService() {
      return RadioService.this;
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  /** Pauses or resumes the chosen stream; any other stream, or one that failed, starts anew. */
  public void playOrPause(String url) {
    // A repeat request for the same URL while it is still LOADING also falls to the last branch,
    // so preparation restarts.
    if (url.equals(streamUrl) && PlaybackStatus.PLAYING.equals(status)) {
      player.pause();
      setStatus(PlaybackStatus.PAUSED);
    } else if (url.equals(streamUrl) && PlaybackStatus.PAUSED.equals(status)) {
      player.start();
      setStatus(PlaybackStatus.PLAYING);
    } else {
      play(url);
    }
  }

  private void play(String url) {
    release();
    streamUrl = url;
    // Posted before preparation begins, so listeners see LOADING ahead of PLAYING or ERROR.
    setStatus(PlaybackStatus.LOADING);
    player = new MediaPlayer();
    player.setOnPreparedListener(this);
    player.setOnErrorListener(this);
    try {
      player.setDataSource(url);
      player.prepareAsync();
    } catch (IOException e) {
      setStatus(PlaybackStatus.ERROR);
    }
  }

  @Override public void onPrepared(MediaPlayer mp) {
    mp.start();
    setStatus(PlaybackStatus.PLAYING);
  }

  @Override public boolean onError(MediaPlayer mp, int what, int extra) {
    setStatus(PlaybackStatus.ERROR);
    // Returning true marks the error as handled, so MediaPlayer does not go on to call an
    // OnCompletionListener.
    return true;
  }

  private void setStatus(String status) {
    this.status = status;
    EventBus.getDefault().post(status);
  }

  private void release() {
    if (player != null) {
      player.release();
    }
  }

  @Override public void onDestroy() {
    release();
    super.onDestroy();
  }
}
