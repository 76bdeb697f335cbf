/*
 * createDataBase copies radios.db from assets into the app's database directory unless a file is
 * already there. openDataBase then opens that file read-write. Every other method goes through the
 * db field, so both must run first. Stations live in the radios table, where the two count methods
 * return how many rows match a name or a station_id, and getRadio reads names and URLs back. The
 * playing table holds titles that insertPlaying adds and deletePlaying removes.
 */
package com.fm.radios.uganda.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's station database, copied on first use from the empty one in assets.
 */
public class RadiosDb {
  private static final String DB_NAME = "radios.db";
  private final Context context;
  private SQLiteDatabase db;

  public RadiosDb(Context context) {
    this.context = context;
  }

  public void createDataBase() throws IOException {
    File file = context.getDatabasePath(DB_NAME);
    if (file.exists()) {
      // An existing file is kept as it is, so rows inserted on earlier launches stay.
      return;
    }
    file.getParentFile().mkdirs();
    try (InputStream in = context.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[4096];
      // read returns -1 at end of stream, which ends the loop; the copy moves at most 4096 bytes
      // per pass.
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
    }
  }

  public void openDataBase() {
    db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
        SQLiteDatabase.OPEN_READWRITE);
  }

  public int getRadiosbyName(String name) {
    return (int) DatabaseUtils.queryNumEntries(db, "radios", "name = ?", new String[] {name});
  }

  public int getNumRadios(int id) {
    return (int) DatabaseUtils.queryNumEntries(db, "radios", "station_id = ?",
        new String[] {String.valueOf(id)});
  }

  public void insertRadio(int id, String name, String genre, String language, String url,
      String image, String description, String city, String slogan) {
    ContentValues values = new ContentValues();
    values.put("station_id", id);
    values.put("name", name);
    values.put("genre", genre);
    values.put("language", language);
    values.put("url", url);
    values.put("image", image);
    values.put("description", description);
    values.put("city", city);
    values.put("slogan", slogan);
    db.insert("radios", null, values);
  }

  /** Each station's name and url, in the order they were added. */
  public ContentValues[] getRadio() {
    Cursor cursor = db.query("radios", new String[] {"name", "url"}, null, null, null, null, "_id");
    // The array is sized by the row count, and each row goes to its cursor position, so index 0
    // holds the smallest _id.
    ContentValues[] radios = new ContentValues[cursor.getCount()];
    while (cursor.moveToNext()) {
      radios[cursor.getPosition()] = new ContentValues();
      DatabaseUtils.cursorRowToContentValues(cursor, radios[cursor.getPosition()]);
    }
    cursor.close();
    return radios;
  }

  public void deletePlaying() {
    db.delete("playing", null, null);
  }

  public void insertPlaying(String title) {
    ContentValues values = new ContentValues();
    values.put("title", title);
    db.insert("playing", null, values);
  }
}
