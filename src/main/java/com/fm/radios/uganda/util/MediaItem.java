package com.fm.radios.uganda.util;

/**
 * One station as the list shows it: its name and its stream URL.
 */
public class MediaItem {
  private final String title;
  private final String path;

  public MediaItem(String title, String path) {
    this.title = title;
    this.path = path;
  }

  public String getTitle() {
    return title;
  }

  public String getPath() {
    return path;
  }

  /** The list row shows this. */
  @Override public String toString() {
    return title;
  }
}
