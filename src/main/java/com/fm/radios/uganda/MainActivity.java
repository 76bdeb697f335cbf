/*
 * Lists radio stations from a local database, plays the one the user taps, and shows banner and
 * interstitial ads. On creation it opens the database and starts LoadSubscriptions, which seeds
 * fixed stations, fetches more from a remote JSON feed, and inserts the new ones off the main
 * thread. When that task finishes, init fills the list from the database. A tap saves the station
 * title to preferences and the database, then hands the stream to RadioManager. Playback status
 * arrives as strings on the default EventBus, and the play button icon changes to match.
 */
package com.fm.radios.uganda;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.fm.radios.uganda.player.RadioManager;
import com.fm.radios.uganda.util.CheckInternetConnectivity;
import com.fm.radios.uganda.util.JSONParser;
import com.fm.radios.uganda.util.MediaItem;
import com.fm.radios.uganda.util.PlayerConstants;
import com.fm.radios.uganda.util.RadiosDb;
import com.fm.radios.uganda.util.ShoutcastListAdapter;
import com.fm.radios.uganda.util.UtilFunctions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.linearLayoutPlayingSong) View subPlayer;
  @BindView(R.id.name) TextView textView;
  @BindView(R.id.playTrigger) ImageButton trigger;
  @BindView(R.id.listview) ListView listView;
  RadioManager radioManager;
  ProgressDialog pd;
  private InterstitialAd interstitial;
  /**
   * Set only when a list item is tapped, so the play button does nothing until a station has been
   * picked.
   */
  String streamURL;
  String stationName;
  RadiosDb database;
  private JSONParser jsonParser;
  String URL;
  CheckInternetConnectivity chk;
  CheckInternetConnectivity checkInternetConnectivty;
  /**
   * Counts taps that started a station while online, and sets the pace of the interstitial.
   */
  int clicks = 0;
  private ShareActionProvider mShareActionProvider = null;
  JSONArray subscriptions = null;
  SharedPreferences sharedpreferences;
  /**
   * Preferences file whose only key after each tap is sName, which holds the last chosen station
   * title.
   */
  public static final String MyPREFERENCES = "MyPrefs";
  public static final String sName = "nameKey";

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.share_menu, menu);
    MenuItem item = menu.findItem(R.id.menu_share);
    mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
    // Runs right after the provider is fetched, because doShare writes its intent into that
    // provider.
    doShare();
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  public void doShare() {
    // populate the share intent with data
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    String sAux = getResources().getString(R.string.getApp) + " ";
    // The shared text is the getApp string, a space, and a store link built from this app's
    // package name.
    sAux += "http://play.google.com/store/apps/details?id=" + this.getPackageName();
    intent.putExtra(Intent.EXTRA_TEXT, sAux);
    mShareActionProvider.setShareIntent(intent);
  }

  /**
   * Holds the most recent activity instance. It is reassigned on every onCreate and cleared when
   * that instance is destroyed.
   */
  static Context context;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Feed address that LoadSubscriptions fetches in the background.
    URL = getResources().getString(R.string.url);
    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    // Must follow setContentView so the bound views exist in the inflated layout.
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    radioManager = RadioManager.with(this);
    // Assigned before the progress dialog and database are built, since both take it.
    context = MainActivity.this;
    pd = new ProgressDialog(context, R.style.MyTheme);
    pd.setCancelable(false);
    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    database = new RadiosDb(context);
    jsonParser = new JSONParser();
    try {
      database.createDataBase();
    } catch (IOException ioe) {
      // An IOException becomes an Error that ends the app at launch, because every later step
      // reads this database.
      throw new Error("Unable to create database");
    }
    try {
      database.openDataBase();
    } catch (SQLException sqle) {
      throw sqle;
    }
    chk = new CheckInternetConnectivity(getApplicationContext());
    chk.checkConnectivity();

    // Started only after the database is open, since the background work queries it and inserts
    // into it.
    new LoadSubscriptions().execute();

    interstitial = new InterstitialAd(this);
    interstitial.setAdUnitId(getString(R.string.admob_interstitial));

    AdRequest adRequest1 = new AdRequest.Builder().build();
    // The first interstitial starts loading now, so it may be ready by the third station tap.
    interstitial.loadAd(adRequest1);
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });


    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });


    adContainerView = findViewById(R.id.ad_view_container);

    adView = new AdView(this);
    adView.setAdUnitId(getString(R.string.admob_adunit));
    // The view is placed in its container before loadBanner gives it a size and a request.
    adContainerView.addView(adView);
    loadBanner();



  }
  // Loads an anchored adaptive banner sized to the screen width.
  private void loadBanner() {

    AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();


    AdSize adSize = getAdSize();
    // Set the adaptive ad size to the ad view.
    adView.setAdSize(adSize);

    // Start loading the ad in the background.
    adView.loadAd(adRequest);

  }
  /** Determine the adaptive ad size from the width. */
  private AdSize getAdSize() {
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    // Converts pixels to density-independent units, e.g. 1080 px at density 2.625 gives 411.
    int adWidth = (int) (widthPixels / density);

    // Return the appropriate ad size for the orientation.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  public void displayInterstitial() {
    /* Show the interstitial only once it has loaded */
    if (interstitial.isLoaded()) {
      interstitial.show();
      // A fresh ad is requested right after showing one, so a later third tap may find one loaded;
      // when none is loaded, the tap passes with no ad and nothing is requested here.
      interstitial.loadAd(new AdRequest.Builder().build());
    }
  }
  private FrameLayout adContainerView;
  private AdView adView;

  private void init() {
    Log.d("data returned is", Arrays.toString(database.getRadio()));

    // SONGS_LIST is static, so it is built from the database only while empty; later activity
    // instances reuse the list built first, even if more stations were inserted since.
    if (PlayerConstants.SONGS_LIST.size() <= 0) {
      PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongss(getApplicationContext(),
          database.getRadio());
    }

    setListItems();
  }
  private void setListItems() {

    // A new adapter is made on each call, over the shared list.
    listView.setAdapter(new ShoutcastListAdapter(MainActivity.this, PlayerConstants.SONGS_LIST));
  }

  @Override public void onBackPressed() {

    super.onBackPressed();
  }

  @Override public void onStart() {
    super.onStart();
    // Paired with the unregister in onStop, so onEvent receives posts only between onStart and
    // onStop.
    EventBus.getDefault().register(this);  // Register
  }

  @Override public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }
  @Override protected void onDestroy() {

    radioManager.unbind();
    // Cleared only if the static field still points at this instance, so a newer instance created
    // first is not lost.
    if (context == this) {
      context = null;
    }
    super.onDestroy();
  }
  @Override protected void onResume() {
    super.onResume();
    // RadioManager is bound on each resume and unbound only in onDestroy.
    radioManager.bind();  // Bind


  }
  /**
   * Receives every String posted on the default EventBus while registered, and matches it against
   * exact status strings.
   */
  @Subscribe public void onEvent(String status) {

    switch (status) {

      case "PlaybackStatus_PLAYING":
        trigger.setImageResource(R.drawable.ic_pause_black);
        break;

      case "PlaybackStatus_ERROR":
        // This case has no break, so an error shows the toast and then falls into default, which
        // resets the icon to play; any other status also shows play.
        Toast.makeText(this, R.string.no_stream, Toast.LENGTH_SHORT).show();
      default:
        trigger.setImageResource(R.drawable.ic_play_arrow_black);
    }
  }
  @OnClick(R.id.playTrigger) public void onClicked() {



    // Replays the last tapped station with its stored URL and name.
    if (!TextUtils.isEmpty(streamURL)) {
      radioManager.playOrPause(streamURL, stationName);
    }
  }

  @OnItemClick(R.id.listview) public void onItemClick(final AdapterView<?> parent, View view,
      int pos, long id) {

    final SharedPreferences.Editor editor = sharedpreferences.edit();
    // Clearing removes every key in MyPrefs, but only once commit runs; on the offline path
    // nothing is committed, so the preferences stay unchanged.
    editor.clear();
    checkInternetConnectivty = new CheckInternetConnectivity(this);
    checkInternetConnectivty.checkConnectivity();
    // isOnline is a static flag, read right after checkConnectivity runs on a new checker.
    if(CheckInternetConnectivity.isOnline){
    MediaItem m = (MediaItem) parent.getItemAtPosition(pos);
    // A null item ends the tap with no toast, no save and no playback.
    if (null == m) {
      return;
    }

    Toast.makeText(this, "Starting..." + m.getTitle(),Toast.LENGTH_LONG).show();
    // The stored playing entry is deleted before the new title is inserted.
    database.deletePlaying();
    database.insertPlaying(m.getTitle());
    editor.putString(sName, m.getTitle());
    editor.commit();
    clicks++;
    // The ad shows on taps 3, 6, 9 and so on, for example clicks 4 gives 4 % 3 = 1, so no ad.
    if((clicks%3==0)){
    displayInterstitial();}
    textView.setText(m.getTitle());
    subPlayer.setVisibility(View.VISIBLE);
    // Both are kept so the play button can toggle this same station later.
    streamURL = m.getPath();
    stationName = m.getTitle();
    radioManager.playOrPause(streamURL, stationName);
    } else{
      showDialog();}
  }

  @Override
  protected void onPause() {
    // Dismissed on pause so the spinner is not left showing while the activity is in the
    // background.
    if (pd != null) {
      pd.dismiss();
    }
    super.onPause();
  }
  public void showDialog(){
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setTitle("No Network Connection");
    dialog.setMessage("Please connect to a network and try again");
    // The 'Settings' button opens the wireless settings.
    dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
      }
    });
    // The 'Cancel' button just closes the dialog.
    dialog.setNegativeButton("Cancel", null);

    dialog.setIcon(R.drawable.info);
    dialog.show();
  }


  /**
   * Loads stations into the database off the main thread and then fills the list back on the main
   * thread.
   */
  class LoadSubscriptions extends AsyncTask<String, String, String> {

    public LoadSubscriptions() {
    }

    @Override
    protected void onPreExecute() {
      // Runs on the main thread before doInBackground; pd.setCancelable(false) keeps the spinner
      // up until onPostExecute hides it.
      pd.show();
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {

      // Building Parameters
      ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
      Log.d("URL", URL);
      // getting JSON string from URL
      JSONObject json = null;
      // The feed is fetched before the fixed stations are seeded, but it is parsed only
      // afterwards.
      String json_str = jsonParser.getJSONFromUrl(URL, params);
      Log.d("Response is ", json_str);


      try {
        json = new JSONObject(json_str);
      } catch (JSONException e) {
        Log.e("JSON Parser", "Error parsing data " + e.toString());

      }



      // Each fixed station is inserted with id 0 only if no row has its exact name, so a relaunch
      // adds no duplicates; a renamed entry would be inserted again as a new row.
      int numberOfRows = database.getRadiosbyName("Akaboozi 87.9 FM Kampala");
      if(numberOfRows==0){

        database.insertRadio(0,"Akaboozi 87.9 FM Kampala","N/A","N/A","http://38.96.175.20:7562/","N/A","N/A","N/A","N/A");
      }
      int numberOfRows2 = database.getRadiosbyName("CBS Buganda");
      if(numberOfRows2==0){

        database.insertRadio(0,"CBS Buganda","N/A","N/A","http://live01.kezik.net/cbs888","N/A","N/A","N/A","N/A");
      }


      int numberOfRows3 = database.getRadiosbyName("Galaxy FM 100.2");
      if(numberOfRows3==0){

        database.insertRadio(0,"Galaxy FM 100.2","N/A","N/A","http://192.184.9.158:8638/","N/A","N/A","N/A","N/A");
      }

      int numberOfRows4 = database.getRadiosbyName("Radio City 97 FM");
      if(numberOfRows4==0){

        database.insertRadio(0,"Radio City 97 FM","N/A","N/A","http://192.241.115.134:9998/","N/A","N/A","N/A","N/A");
      }
      int numberOfRows5 = database.getRadiosbyName("Radio Maria Uganda");
      if(numberOfRows5==0){

        database.insertRadio(0,"Radio Maria Uganda","N/A","N/A","http://50.7.181.186:8052/","N/A","N/A","N/A","N/A");
      }
      int numberOfRows6 = database.getRadiosbyName("Radio Pacis FM");
      if(numberOfRows6==0){

        database.insertRadio(0,"Radio Pacis FM","N/A","N/A","http://s6.mediastreaming.it:9032/","N/A","N/A","N/A","N/A");
      }
      int numberOfRows7 = database.getRadiosbyName("Radio Sapientia");
      if(numberOfRows7==0){

        database.insertRadio(0,"Radio Sapientia","N/A","N/A","http://live01.kezik.net/sapientia","N/A","N/A","N/A","N/A");
      }
      int numberOfRows8 = database.getRadiosbyName("Radio Simba");
      if(numberOfRows8==0){
        database.insertRadio(0,"Radio Simba","N/A","N/A","http://www.simba.fm:8000/stream?1428822267570.mp3","N/A","N/A","N/A","N/A");

      }
      int numberOfRows9 = database.getRadiosbyName("Radio Uganda Boston");
      if(numberOfRows9==0){

        database.insertRadio(0,"Radio Uganda Boston","N/A","N/A","http://50.7.70.58:8651/","N/A","N/A","N/A","N/A");
      }
      int numberOfRows10 = database.getRadiosbyName("Ssuubi FM");
      if(numberOfRows10==0){

        database.insertRadio(0,"Ssuubi FM","N/A","N/A","http://50.22.212.195:8181","N/A","N/A","N/A","N/A");
      }
      int numberOfRows11 = database.getRadiosbyName("Connect Radio");
      if(numberOfRows11 == 0){
        database.insertRadio(0,"Connect Radio","N/A","N/A","http://www.connectuganda.com/sites/all/themes/connect2014/includes/radio/connect.m3u","N/A","N/A","N/A","N/A");
      }
      int numberOfRows12 = database.getRadiosbyName("Yofochm Radio Uganda");
      if(numberOfRows12 == 0){
        database.insertRadio(0,"Yofochm Radio Uganda","N/A","N/A","http://c13.radioboss.fm:8053/stream","N/A","N/A","N/A","N/A");
      }

      int numberOfRows13 = database.getRadiosbyName("BBC Africa");
      if(numberOfRows13 == 0){
        database.insertRadio(0,"BBC Africa","N/A","N/A","http://bbcwssc.ic.llnwd.net/stream/bbcwssc_mp1_ws-enafw","N/A","N/A","N/A","N/A");
      }
      int numberOfRows14 = database.getRadiosbyName("Africa No.1");
      if(numberOfRows14 == 0){
        database.insertRadio(0,"Africa No.1","N/A","N/A","http://african1paris.ice.infomaniak.ch/african1paris-128.mp3","N/A","N/A","N/A","N/A");
      }
      int numberOfRows15 = database.getRadiosbyName("Radio Simba 97.3 FM");
      if(numberOfRows15 == 0){
        database.insertRadio(0,"Radio Simba 97.3 FM","N/A","N/A","https://www.radiosimba.ug/stream","N/A","N/A","N/A","N/A");
      }
      try {
        // Checking for SUCCESS TAG
        boolean success = json.getBoolean("success");



        if (success ) {

          JSONArray mmain = json.getJSONArray("result");
          // Only the stations array of the first element in result is read.
          subscriptions = mmain.getJSONObject(0).getJSONArray("stations");
          for(int i = 0; i < subscriptions.length(); i++) {
            try {
              JSONObject e = subscriptions.getJSONObject(i);

              String id = e.getString("station_id");
              // station_id must be numeric. A station with a non-numeric id or a missing field is
              // skipped, and the later stations are still read.
              int id2 = Integer.parseInt(id);
              String name = e.getString("callsign");
              String genre = e.getString("genre");
              // Each empty text field is stored as "N/A", the same filler the seeded rows use.
              if(genre.equals("")){
                genre = "N/A";
              }
              String lang = e.getString("language");
              if(lang.equals("")){
                lang = "N/A";
              }
              String web = e.getString("websiteurl");
              if(web.equals("")){
                web = "N/A";
              }
              String image = e.getString("imageurl");
              if(image.equals("")){
                image = "N/A";
              }
              String desc = e.getString("description");
              if(desc.equals("")){
                desc = "N/A";
              }
              String city = e.getString("city");
              if(city.equals("")){
                city = "N/A";
              }
              String slogan = e.getString("slogan");
              if(slogan.equals("")){
                slogan = "N/A";
              }
              Log.d("Genre", genre);

              // Fetched stations are deduplicated by numeric id, so one already stored under that
              // id is not updated with new data.
              int numberOfRows16 = database.getNumRadios(id2);

              if (numberOfRows16 == 0) {
                database.insertRadio(id2, name, genre, lang, web, image, desc, city, slogan);
              }
            } catch (JSONException | NumberFormatException ex) {
              ex.printStackTrace();
            }
          }

        }

      } catch (JSONException e) {

        e.printStackTrace();
      }

      catch (Exception e){
        e.printStackTrace();
      }

      // The result is unused; onPostExecute ignores its argument.
      return null;
    }
    @Override
    protected void onPostExecute(String file_url) {
      // hide the progress dialog once the stations are loaded
      pd.hide();
      // Runs on the main thread after all inserts, so a first build of the list includes both
      // seeded and fetched stations.
      init();
      runOnUiThread(new Runnable() {
        @Override
        public void run() {

        }
      });
    }

  }

}
