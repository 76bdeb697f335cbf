/*
 * with() wraps a context, and bind() has the system create RadioService and deliver its binder to
 * the connection. The connection stores the service that playOrPause forwards the stream URL to.
 * That reference exists only after the system connects and returns to null on disconnect, so
 * playOrPause needs a completed bind first.
 */
package com.fm.radios.uganda.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds a context to RadioService and hands it the streams to play.
 */
public class RadioManager {
  private final Context context;
  private RadioService service;
  private final ServiceConnection connection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName name, IBinder binder) {
      service = ((RadioService.LocalBinder) binder).getService();
    }

    @Override public void onServiceDisconnected(ComponentName name) {
      service = null;
    }
  };

  private RadioManager(Context context) {
    this.context = context;
  }

  public static RadioManager with(Context context) {
    return new RadioManager(context);
  }

  public void bind() {
    context.bindService(new Intent(context, RadioService.class), connection,
        Context.BIND_AUTO_CREATE);
  }

  public void unbind() {
    // Must be the same connection object that was passed to bindService, which is why it is kept
    // in a field.
    context.unbindService(connection);
  }

  public void playOrPause(String streamUrl, String name) {
    service.playOrPause(streamUrl);
  }
}
