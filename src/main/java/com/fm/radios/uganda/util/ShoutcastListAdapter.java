/*
 * ArrayAdapter inflates R.layout.station_row for each item and fills it with that MediaItem's
 * toString.
 */
package com.fm.radios.uganda.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fm.radios.uganda.R;

import java.util.List;

/**
 * A row per station, showing its name.
 */
public class ShoutcastListAdapter extends ArrayAdapter<MediaItem> {
  public ShoutcastListAdapter(Context context, List<MediaItem> items) {
    super(context, R.layout.station_row, items);
  }
}
