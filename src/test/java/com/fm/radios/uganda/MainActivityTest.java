/*
 * Robolectric tests that drive MainActivity end to end. serve() starts a local HttpServer at the
 * host, port and path of R.string.url, so the activity's station download gets a fixed body.
 * launch() builds the activity and waits for its list. Helpers read titles, tap rows, query
 * radios.db directly and count log lines tagged Ads, which the ad classes write when they load or
 * show. Shared state is reset around each test: the static station list and the bound RadioService
 * in setUp, and the activity, lifecycle registry and server in tearDown.
 */
package com.fm.radios.uganda;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.fm.radios.uganda.player.RadioService;
import com.fm.radios.uganda.util.MediaItem;
import com.fm.radios.uganda.util.PlayerConstants;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private ActivityController<MainActivity> controller;
  private HttpServer server;

  @Before public void setUp() {
    // The static list outlives each test, so clearing it keeps one test's stations out of the next
    // launch.
    PlayerConstants.SONGS_LIST.clear();
    // Creates the provider that initializes ProcessLifecycleOwner, so process start and stop
    // events reach the AppOpenManager observer.
    Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    // Any bind to RadioService now connects with this created service's binder, so RadioManager
    // drives a real RadioService over ShadowMediaPlayer.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, RadioService.class),
        Robolectric.buildService(RadioService.class).create().get().onBind(null));
  }

  /** Each test's Application observes the process-wide owner: the next one gets a fresh registry. */
  @After public void tearDown() throws Exception {
    close();
    Field registry = ProcessLifecycleOwner.class.getDeclaredField("mRegistry");
    registry.setAccessible(true);
    registry.set(ProcessLifecycleOwner.get(), new LifecycleRegistry(ProcessLifecycleOwner.get()));
    if (server != null) {
      server.stop(0);
    }
  }

  @Test public void launchListsTheBuiltInAndServedStationsOnceAndShowsTheAds() throws Exception {
    serveStations();
    MainActivity activity = launch();
    assertFalse(activity.pd.isShowing());
    List<String> titles = titles(activity);
    // The test expects the 15 database stations seen in the no-server test, plus 3 served ones
    // appended from index 15.
    assertEquals(18, titles.size());
    assertEquals("Akaboozi 87.9 FM Kampala", titles.get(0));
    assertEquals("Radio Simba 97.3 FM", titles.get(14));
    assertEquals("Kampala Test FM", titles.get(15));
    assertEquals("Mbarara Test FM", titles.get(17));
    // Exactly one app-open ad: the process ON_START fired once, and the ad had already loaded by
    // then.
    assertEquals(1, adLogs("App-open ad shown over MainActivity"));
    assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildAt(0)
        instanceof AdView);
    assertEquals(1, adLogs("Banner loaded: " + app.getString(R.string.admob_adunit)));

    // Relaunching with the list cleared but the database kept must give the same 18 titles, so
    // served stations are not stored twice.
    PlayerConstants.SONGS_LIST.clear();
    assertEquals(titles, titles(launch()));
  }

  @Test public void launchWithNothingServingListsTheBuiltInStationsAlone() throws Exception {
    MainActivity activity = launch();
    assertFalse(activity.pd.isShowing());
    // With nothing listening at the URL, only the 15 database stations are expected, and the
    // dialog must still be dismissed.
    assertEquals(15, titles(activity).size());
  }

  @Test public void emptyFieldsAreStoredAsNaAndAStationWhoseIdIsNoNumberIsSkipped()
      throws Exception {
    // Every optional field is an empty string; the three stations differ only in id and callsign.
    String fields = "\"genre\": \"\", \"language\": \"\", \"websiteurl\": \"\", \"imageurl\": \"\","
        + " \"description\": \"\", \"city\": \"\", \"slogan\": \"\"}";
    serve(("{\"success\": true, \"result\": [{\"stations\": ["
        + "{\"station_id\": \"7\", \"callsign\": \"Blank FM\", " + fields + ","
        + "{\"station_id\": \"7b\", \"callsign\": \"Bad Id FM\", " + fields + ","
        + "{\"station_id\": \"8\", \"callsign\": \"After FM\", " + fields + "]}]}").getBytes());
    List<String> titles = titles(launch());
    assertEquals("Blank FM", titles.get(15));
    assertEquals("After FM", titles.get(16));
    // Bad Id FM, whose id "7b" is not a number, is absent, leaving 15 + 2 rows.
    assertEquals(17, titles.size());
    // Each empty field is expected to be stored as N/A, and the callsign as the name.
    assertEquals("[7, Blank FM, N/A, N/A, N/A, N/A, N/A, N/A, N/A]",
        query("SELECT station_id, name, genre, language, url, image, description, city, slogan"
            + " FROM radios WHERE name = 'Blank FM'"));
  }

  @Test public void tappingAStationPlaysItThePlayButtonPausesItAndAFailedStreamIsShown()
      throws Exception {
    serveStations();
    MainActivity activity = launch();
    List<MediaPlayer> players = new ArrayList<>();
    // Records every MediaPlayer created from here on, so players.get(0) belongs to the first tap.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    activity.onClicked();
    tap(activity, "Kampala Test FM");
    // tap() idled the main looper, so preparation finished and onPrepared started this player.
    assertTrue(players.get(0).isPlaying());
    assertEquals("Starting...Kampala Test FM", ShadowToast.getTextOfLatestToast());
    assertEquals(R.drawable.ic_pause_black, image(activity));
    assertEquals(View.VISIBLE, activity.subPlayer.getVisibility());
    assertEquals("Kampala Test FM", activity.textView.getText().toString());
    assertEquals("Kampala Test FM", app.getSharedPreferences(MainActivity.MyPREFERENCES,
        Context.MODE_PRIVATE).getString(MainActivity.sName, null));

    // A second press on the same stream pauses the same player instead of creating another.
    activity.trigger.performClick();
    assertFalse(players.get(0).isPlaying());
    assertEquals(R.drawable.ic_play_arrow_black, image(activity));
    shadowOf(getMainLooper()).idle();
    activity.trigger.performClick();
    assertTrue(players.get(0).isPlaying());
    assertEquals(R.drawable.ic_pause_black, image(activity));

    // Makes setDataSource throw IOException for this URL, so RadioService posts ERROR.
    ShadowMediaPlayer.addException(DataSource.toDataSource(item(activity, "Gulu Test FM").getPath()),
        new IOException("unreachable"));
    tap(activity, "Gulu Test FM");
    assertEquals(app.getString(R.string.no_stream), ShadowToast.getTextOfLatestToast());
    assertEquals(R.drawable.ic_play_arrow_black, image(activity));
    // Only the last tapped title remains, so each start replaces the previous row.
    assertEquals("[Gulu Test FM]", query("SELECT title FROM playing"));
  }

  @Test public void tappingOfflineOpensTheDialogAndPlaysNothing() throws Exception {
    serveStations();
    MainActivity activity = launch();
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    tap(activity, "Kampala Test FM");
    assertEquals(0, ShadowToast.shownToastCount());
    assertEquals(View.GONE, activity.subPlayer.getVisibility());
    assertEquals("[]", query("SELECT title FROM playing"));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("No Network Connection", shadowOf(dialog).getTitle().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(getMainLooper()).idle();
    assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
        shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test public void theInterstitialShowsAtTheThirdStationStart() throws Exception {
    serveStations();
    MainActivity activity = launch();
    // tap() registers each URL with ShadowMediaPlayer, so all three starts prepare and play.
    tap(activity, "Kampala Test FM");
    tap(activity, "Gulu Test FM");
    assertEquals(0, adLogs("Interstitial shown"));
    tap(activity, "Mbarara Test FM");
    assertEquals(1, adLogs("Interstitial shown"));
  }

  @Test public void shareOffersTheStoreLink() throws Exception {
    // Registers an activity that accepts text/plain ACTION_SEND, giving the share submenu one
    // entry that is invoked below by id 0.
    ComponentName target = new ComponentName("com.example.chat", "com.example.chat.Share");
    IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
    filter.addDataType("text/plain");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
    Menu menu = launch().toolbar.getMenu();
    menu.performIdentifierAction(R.id.menu_share, 0);
    menu.findItem(R.id.menu_share).getSubMenu().performIdentifierAction(0, 0);
    Intent sent = shadowOf(app).getNextStartedActivity();
    assertEquals("text/plain", sent.getType());
    assertEquals(app.getString(R.string.getApp)
        + " http://play.google.com/store/apps/details?id=com.fm.radios.uganda",
        sent.getStringExtra(Intent.EXTRA_TEXT));
  }

  private void serveStations() throws IOException {
    serve(Files.readAllBytes(Paths.get("stubs/stations.json")));
  }

  private void serve(byte[] body) throws IOException {
    // Host, port and path all come from R.string.url, so the activity's request reaches this
    // server unchanged.
    URI url = URI.create(app.getString(R.string.url));
    server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
    server.createContext(url.getPath(), exchange -> {
      // Every request to that path gets status 200 and the same body, with its exact length
      // declared.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
  }

  private static List<String> titles(MainActivity activity) {
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < activity.listView.getCount(); i++) {
      titles.add(((MediaItem) activity.listView.getItemAtPosition(i)).getTitle());
    }
    return titles;
  }

  private static MediaItem item(MainActivity activity, String title) {
    return (MediaItem) activity.listView.getItemAtPosition(titles(activity).indexOf(title));
  }

  /** Taps the station as a user does, its stream playable unless the test said otherwise. */
  private static void tap(MainActivity activity, String title) {
    int position = titles(activity).indexOf(title);
    DataSource stream = DataSource.toDataSource(
        ((MediaItem) activity.listView.getItemAtPosition(position)).getPath());
    // ShadowMediaPlayer rejects a source that has no MediaInfo; this one lasts 1000 ms and
    // prepares with 0 delay, and an existing entry is left alone.
    if (ShadowMediaPlayer.getMediaInfo(stream) == null) {
      ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
    activity.listView.performItemClick(null, position, position);
    shadowOf(getMainLooper()).idle();
  }

  private static int image(MainActivity activity) {
    // Robolectric records which resource id a drawable was created from, so the button's icon is
    // compared by id.
    return shadowOf(activity.trigger.getDrawable()).getCreatedFromResId();
  }

  private String query(String sql) {
    List<String> values = new ArrayList<>();
    // Opens the app's database file read-only and returns every column of every row as one string,
    // for example [Gulu Test FM].
    try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("radios.db").getPath(),
        null, SQLiteDatabase.OPEN_READONLY); Cursor cursor = db.rawQuery(sql, null)) {
      while (cursor.moveToNext()) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
          values.add(cursor.getString(i));
        }
      }
    }
    return values.toString();
  }

  private static long adLogs(String start) {
    // Counts Ads lines whose message starts with the given prefix; the ad classes append the ad
    // unit id after it.
    return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith(start)).count();
  }

  private MainActivity launch() throws InterruptedException {
    close();
    // setup() runs create, start and resume, and the start is what delivers the process ON_START
    // to AppOpenManager.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    // The list is filled after a background download, so this polls up to 200 × 25 ms (about 5 s),
    // idling the main looper each time so posted results run.
    for (int i = 0; i < 200 && activity.listView.getAdapter() == null; i++) {
      Thread.sleep(25);
      shadowOf(getMainLooper()).idle();
    }
    return activity;
  }

  /** Stops the activity, and lets ProcessLifecycleOwner send its delayed ON_STOP. */
  private void close() {
    if (controller != null) {
      controller.pause().stop().destroy();
      // One simulated second covers that delay, so the next launch counts as a new foreground
      // start.
      shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
  }
}
