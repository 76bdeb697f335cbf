/*
 * A process-wide station list; the tests clear it before each launch.
 */
package com.fm.radios.uganda.util;

import java.util.ArrayList;

public class PlayerConstants {
  public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();
}
