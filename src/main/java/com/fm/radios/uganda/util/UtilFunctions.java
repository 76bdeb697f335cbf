/*
 * listOfSongss turns each row's name and url values into a MediaItem, in array order; an empty
 * array gives an empty list.
 */
package com.fm.radios.uganda.util;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class UtilFunctions {
  public static ArrayList<MediaItem> listOfSongss(Context context, ContentValues[] radios) {
    ArrayList<MediaItem> list = new ArrayList<MediaItem>();
    for (ContentValues radio : radios) {
      list.add(new MediaItem(radio.getAsString("name"), radio.getAsString("url")));
    }
    return list;
  }
}
