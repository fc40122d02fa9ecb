/*
 * Hosts the quote screens behind a navigation drawer. It swaps QuotesFragment, SearchFragment or
 * one reused SavedQuotesFragment into R.id.container, and keeps favorites as a JSON-serialized
 * QDatabase in the internal-storage file data/favorites.json. The public methods syncDatabase,
 * changeQuote and gotoQuote set the shared fields qDatabase, qPosition, inFavorite and quoteSaved.
 * The action bar's share and save items read that state, and the menu is inflated only while
 * qDatabase is non-null. Each resume schedules or cancels the daily QuoteJob from the
 * key_notifications preference. The activity also loads a banner and an interstitial ad, and shows
 * a consent dialog whenever showCookieHint returns true.
 */
package com.lorretia.malcolmxquotes;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lorretia.malcolmxquotes.pojos.QDatabase;
import com.lorretia.malcolmxquotes.pojos.Quotes;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity
{
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Loaded from R.array.navigation_text in onCreate; the drawer click switch assumes these
     * titles sit at positions 0 through 6 in that order.
     */
    private String[] mNavigationTitles;

    /**
     * Index of the current quote in qDatabase's list, or in the stored favorites list when
     * inFavorite is true. It is set from the launch intent, syncDatabase and changeQuote, and
     * reset to 0 when Search opens.
     */
    private int qPosition = 0;

    /**
     * Set only by changeQuote; when true, the save item deletes by index from favorites.json
     * instead of matching quote text.
     */
    private boolean inFavorite = false;

    /**
     * Drives the star icon in onPrepareOptionsMenu, and chooses between the add path and the
     * remove path when save is pressed.
     */
    private boolean quoteSaved = false;

    /**
     * While null, onCreateOptionsMenu inflates nothing, so share and save are absent. syncDatabase
     * sets it, and choosing Search clears it.
     */
    private QDatabase qDatabase;

    /**
     * Created in onCreate; every read and write of data/favorites.json goes through this handle.
     */
    private Storage storage;

    /**
     * Built once in onCreate and reused by every Favorites selection, so the quoteDeleted call in
     * the save handler reaches the instance that is on screen.
     */
    private SavedQuotesFragment savedQuotesFragment;

    private InterstitialAd interstitial;

    /**
     * Becomes true in the interstitial's onAdLoaded and is cleared right after show(). The only
     * loadAd call for the interstitial is in onCreate, so it is shown at most once per activity
     * instance.
     */
    private boolean canshow = false;

    /**
     * Read from the launch intent; a tap on a QuoteJob notification sets it to true, along with
     * the chosen index.
     */
    private boolean hasPosition = false;

    private AdView adView;

    private static final String AD_UNIT_ID_INT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /*
    * schedules the periodic quote notification job
    */
    public static void scheduleJob(long interval) {
        // Records the scheduling time in milliseconds as an extra, then builds a periodic request
        // under QuoteJob.TAG that needs a connected network. setUpdateCurrent(true) makes it
        // replace a pending job with the same tag, so repeated calls from onResume keep a single
        // job. onResume passes 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong("timeStarted", System.currentTimeMillis());

        new JobRequest.Builder(QuoteJob.TAG)
                .setPeriodic(interval)
                .setRequirementsEnforced(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .setUpdateCurrent(true)
                .setRequiresDeviceIdle(false)
                .setExtras(extras)
                .build()
                .schedule();

        Log.e("Job", "scheduleJob");
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog reappears on every start until its neutral button stores termsAccepted=true
        // in localPreferences. Dismissing it any other way leaves the flag unset. showCookieHint
        // reads that flag first and returns false once it is stored.
        if(showCookieHint())
        {
            final SharedPreferences settings = getSharedPreferences(
                    "localPreferences", Context.MODE_PRIVATE);

            new AlertDialog.Builder(this)
                    .setTitle("Cookies")
                    .setMessage("We use device identifiers to personalize " +
                            "content and ads and share such identifiers with out advertising " +
                            "partners.")
                    .setNeutralButton("Close message",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    settings.edit()
                                            .putBoolean("termsAccepted",
                                                    true).apply();
                                }
                            }).show();
        }
    }

    /*
     * Creates notification channel
    */
    private void createNotificationChannel(String CHANNEL_ID) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // onCreate passes the same channel ID that QuoteJob gives to notificationChannelId, so
            // its notifications post to this channel on API 26 and above. On older versions
            // nothing is created.
            CharSequence name = "Malcolm X notifications";
            String description = "notifications for quotes by Malcolm X";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The intent extras are read before any fragment is created, because they decide which
        // QuotesFragment variant is committed below.
        Intent intent = getIntent();

        createNotificationChannel("com.lorretia.malcolmxquotes.notifications");

        // A normal launch has no extras, which gives hasPosition=false and qPosition=0. A
        // notification launch carries the random index QuoteJob chose.
        hasPosition = intent.getBooleanExtra("hasPosition", false);

        qPosition = intent.getIntExtra("position", 0);

        Log.e("from intent", hasPosition + " | " + qPosition);

        getSupportActionBar().setIcon(getResources().getDrawable(
                R.mipmap.ic_launcher));

        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // These titles feed the drawer adapter; each click position maps to a case in
        // DrawerItemClickListener.
        mNavigationTitles = getResources().getStringArray(R.array.navigation_text);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        mDrawerList = findViewById(R.id.left_drawer);

        // Set the adapter for the list view
        mDrawerList.setAdapter(new ArrayAdapter<>(this,
                R.layout.drawer_list_item, mNavigationTitles));
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.string.app_name,  /* "open drawer" description */
                R.string.hello_world  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Storage must exist before changeQuote or the save item run, because both read
        // favorites.json through it.
        storage = SimpleStorage.getInternalStorage(this);

        // With a position, the fragment gets it as the pos argument so it can open at that quote;
        // otherwise it starts with no arguments. Both branches replace the container under the tag
        // "tag".
        if (hasPosition) {

            Bundle bundle = new Bundle();

            bundle.putInt("pos", qPosition);

            QuotesFragment fragment = new QuotesFragment();

            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "tag").commit();

        } else {
            QuotesFragment fragment = new QuotesFragment();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "tag").commit();
        }

        // Kept in a field and not recreated per selection, so the Favorites drawer entry and the
        // save handler share one instance.
        savedQuotesFragment = new SavedQuotesFragment();

        adView = findViewById(R.id.adview);

        interstitial = new InterstitialAd(MainActivity.this);

        interstitial.setAdUnitId(AD_UNIT_ID_INT);

        AdRequest adRequest = new AdRequest.Builder()
                            .build();

        adView.loadAd(adRequest);

        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();

        // Load ads into Interstitial Ads
        interstitial.loadAd(interstitialRequest);

        // When the load succeeds, canshow is set so the Search or Favorites entry can show the ad
        // once. A failed load leaves canshow false, so no interstitial is shown.
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                canshow = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // syncState runs here, after state restore, so the drawer indicator matches whether the
        // drawer is open.
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        // Runs after each invalidateOptionsMenu. The null check matches onCreateOptionsMenu: with
        // qDatabase null the menu was never inflated, and findItem would return null.
        if (qDatabase != null) {
            if (quoteSaved) {
                menu.findItem(R.id.save).setIcon(R.drawable.ic_star_filled);
            } else {
                menu.findItem(R.id.save).setIcon(R.drawable.ic_star_unfilled);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.

        if (qDatabase != null) {
            // Because syncDatabase and the Search entry both call invalidateOptionsMenu, the share
            // and save items appear or vanish as qDatabase is set or cleared.
            getMenuInflater().inflate(R.menu.main, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...

        if (id == R.id.share) {

            // Sends the current quote's full text plus a store link as plain text. It relies on
            // qDatabase and qPosition addressing the quote on screen, which is the state in which
            // the menu was inflated.
            Intent sendIntent = new Intent();

            sendIntent.setAction(Intent.ACTION_SEND);

            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            sendIntent.setType("text/plain");

            sendIntent.putExtra(Intent.EXTRA_TEXT, qDatabase.getQuotes()
                    .get(qPosition).getQuote_full() +
                    "\nMore quotes at: https://play.google.com/store/apps/" +
                    "details?id=com.lorretia.malcolmxquotes");

            startActivity(sendIntent);
        }

        if (id == R.id.save) {
            // Favorite view: qPosition is used directly as an index into the stored list. For
            // example, favorites [A, B, C] with qPosition 1 become [A, C]; the file is rewritten
            // and the saved-quotes fragment is notified. An empty list is left untouched.
            if (inFavorite) {

                String json = storage.readTextFile("data", "favorites.json");

                QDatabase json_db = new Gson().fromJson(json,
                        QDatabase.class);

                if (json_db.getQuotes().size() > 0 ) {
                    json_db.getQuotes().remove(qPosition);
                    storage.createFile("data", "favorites.json",
                            new Gson().toJson(json_db));
                    savedQuotesFragment.quoteDeleted();
                }

            } else {
                // Unsaving a quote reached from the main list: stored entries that match by text
                // are dropped, the file is rewritten, the flag is cleared and the star is redrawn.
                // If the file does not exist, nothing changes and quoteSaved stays true.
                if (quoteSaved) {

                    if (storage.isFileExist("data", "favorites.json")) {

                        String json = storage.readTextFile("data",
                                "favorites.json");

                        QDatabase json_db = new Gson()
                                .fromJson(json, QDatabase.class);

                        Log.e("json", new Gson().toJson(json_db));

                        // A stored quote matches when its full text is contained in the current
                        // one. For example, a stored "Be free" matches a current "Be free, now.",
                        // so matching is by substring, not by equality.
                        for (int k = 0; k < json_db.getQuotes().size(); k++) {
                            if (qDatabase.getQuotes()
                                    .get(qPosition).getQuote_full()
                                    .contains(json_db.getQuotes()
                                            .get(k).getQuote_full())) {
                                json_db.getQuotes().remove(k);
                            }
                        }

                        storage.createFile("data", "favorites.json",
                                new Gson().toJson(json_db));

                        quoteSaved = false;

                        invalidateOptionsMenu();
                    }
                } else {

                    //if the file exists
                    if (storage.isFileExist("data", "favorites.json")) {

                        //read the file
                        String json = storage.readTextFile("data",
                                "favorites.json");

                        //deserialize it to a QDatabase
                        QDatabase json_db = new Gson().fromJson(
                                json, QDatabase.class);

                        json_db.getQuotes().add(qDatabase.getQuotes()
                                .get(qPosition));

                        Log.e("json", new Gson().toJson(json_db));

                        storage.createFile("data",
                                "favorites.json", new Gson().toJson(json_db));

                    } else {

                        QDatabase json_db = new QDatabase();

                        List<Quotes> quotes = new ArrayList<>(0);

                        quotes.add(qDatabase.getQuotes().get(qPosition));

                        json_db.setQuotes(quotes);

                        storage.createFile("data", "favorites.json",
                                new Gson().toJson(json_db));

                        Log.e("json", new Gson().toJson(json_db));
                    }

                    // This runs after both file branches, so the star fills whether the file was
                    // extended or newly created.
                    quoteSaved = true;

                    invalidateOptionsMenu();
                }
            }
        }

        // Items handled above still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * With state true the quote comes from favorites, so it counts as saved without reading the
     * file. Otherwise saved is recomputed by the same substring test the unsave path uses, which
     * needs qDatabase already set through syncDatabase. When favorites.json is missing, quoteSaved
     * keeps its previous value and the menu is not refreshed.
     */
    public void changeQuote(int position, boolean state)
    {
        inFavorite = state;
        qPosition = position;

        if (state) {
            quoteSaved = true;

            invalidateOptionsMenu();
        } else {
            if (storage.isFileExist("data", "favorites.json")) {

                String json = storage.readTextFile("data", "favorites.json");

                QDatabase json_db = new Gson().fromJson(json,
                        QDatabase.class);

                boolean saved = false;

                // The loop keeps scanning after a match; only whether any stored entry matched is
                // kept.
                for (int k = 0; k < json_db.getQuotes().size(); k++) {
                    if (qDatabase.getQuotes().get(qPosition).getQuote_full()
                            .contains(json_db.getQuotes().get(k).getQuote_full())) {
                        saved = true;
                    }
                }

                quoteSaved = saved;

                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Resets the drawer selection and title to the main screen, then replaces the container with a
     * QuotesFragment opened at the given index, passed as pos.
     */
    public void gotoQuote(int position)
    {
        mDrawerList.setSelection(0);
        getSupportActionBar().setTitle(R.string.app_name);

        Bundle bundle = new Bundle();

        bundle.putInt("pos", position);

        QuotesFragment fragment = new QuotesFragment();

        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                fragment,
                "tag").commit();
    }

    /**
     * Records which list and index are on screen. invalidateOptionsMenu rebuilds the menu so share
     * and save appear and the star reflects quoteSaved.
     */
    public void syncDatabase(QDatabase database, int position)
    {
        qDatabase = database;
        qPosition = position;

        invalidateOptionsMenu();
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
            // Handle the selected drawer entry
            switch (position) {
                // Main quotes screen, with no pos argument, so the fragment starts without a
                // preset index.
                case 0: {
                    QuotesFragment fragment = new QuotesFragment();

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, fragment,
                                    "tag").commit();

                    getSupportActionBar().setTitle(R.string.app_name);

                    mDrawerLayout.closeDrawers();

                    break;
                }
                // Search clears qDatabase and qPosition, so the next menu rebuild drops share and
                // save. The interstitial shows only if it has loaded and has not been shown yet.
                case 1: {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new SearchFragment(),
                            "tag1").commit();

                    getSupportActionBar().setTitle("Search");

                    mDrawerLayout.closeDrawers();

                    qDatabase = null;

                    qPosition = 0;

                    invalidateOptionsMenu();

                    if(canshow) {
                        interstitial.show();
                        canshow = false;
                    }

                    break;
                }
                // Favorites reuses the single savedQuotesFragment and leaves qDatabase as it was.
                // It uses the same show-once ad rule as Search.
                case 2: {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, savedQuotesFragment,
                            "tag1").commit();

                    getSupportActionBar().setTitle("Favorites");

                    mDrawerLayout.closeDrawers();

                    if(canshow) {
                        interstitial.show();
                        canshow = false;
                    }

                    break;
                }
                // Opens the store app's developer page. When no app handles the market: scheme,
                // startActivity throws ActivityNotFoundException and the web URL is opened
                // instead.
                case 3: {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://developer?id=SampleStudio")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/" +
                                        "developer?id=SampleStudio")));
                    }

                    break;
                }
                // Opens this app's own listing, built from its package name, with the same
                // market-then-web fallback.
                case 4: {
                    final String appPackageName = getPackageName();

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(
                                        "http://play.google.com/store/apps/details?id="
                                                + appPackageName)));
                    }

                    break;
                }
                // About dialog showing R.string.credits. The Close button's empty handler leaves
                // dismissal to the dialog itself.
                case 5: {
                    AlertDialog.Builder builder = new AlertDialog.Builder( MainActivity.this);

                    builder.setTitle("About");

                    builder.setMessage(getString(R.string.credits));

                    builder.setCancelable(true);

                    builder.setNeutralButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) { }
                            });

                    AlertDialog alertDialog = builder.create();

                    alertDialog.show();

                    break;
                }
                // Settings screen; when it returns, onResume reads key_notifications again and
                // reschedules or cancels the job.
                case 6: {
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);

                    startActivity(intent);

                    break;
                }
            }
        }
    }

    /**
     * Inclusive on both ends: randInt(3, 5) calls nextInt(3), which gives 0 to 2, and adding 3
     * gives 3 to 5. It needs max >= min, since nextInt throws IllegalArgumentException for a bound
     * of zero or less.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /** Called when returning to the activity. */
    @Override
    public void onResume() {
        super.onResume();

        // The banner is resumed here and paused in onPause, matching the activity lifecycle.
        if (adView != null) {
            adView.resume();
        }

        // The preference defaults to true, so notifications are scheduled until the settings turn
        // them off.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getBoolean("key_notifications", true))
        {
            scheduleJob(24 * 60 * 60 * 1000);

            Log.e("scheduling", "mainActivity");

        } else {

            // cancelAll cancels every job the JobManager knows about, not only those tagged
            // QuoteJob.TAG.
            JobManager.instance().cancelAll();

            Log.e("canceling", "mainActivity");
        }
    }

    /** Called when leaving the activity. */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Returns false once termsAccepted is stored. Otherwise it returns true when the SIM country,
     * or the network country on non-CDMA phones, is in the list. It also returns true when the
     * default time-zone ID, lowercased and at least ten characters long, contains "euro". Any
     * exception, or an ID shorter than ten characters, sets needsPlanB and so also yields true.
     */
    boolean showCookieHint() {
        // Are we in Europe?
        final SharedPreferences settings = getSharedPreferences(
                "localPreferences", Context.MODE_PRIVATE);

        if (settings.getBoolean("termsAccepted", false)) {
            return false;
        }

        List<String> euEUcodes =
                new ArrayList<String>();

        euEUcodes.add("AT");
        euEUcodes.add("BE");
        euEUcodes.add("BG");
        euEUcodes.add("HR");
        euEUcodes.add("CY");
        euEUcodes.add("CZ");
        euEUcodes.add("DK");
        euEUcodes.add("EE");
        euEUcodes.add("FR");
        euEUcodes.add("GF");
        euEUcodes.add("PF");
        euEUcodes.add("TF");
        euEUcodes.add("DE");
        euEUcodes.add("GR");
        euEUcodes.add("HU");
        euEUcodes.add("IE");
        euEUcodes.add("IT");
        euEUcodes.add("LV");
        euEUcodes.add("LT");
        euEUcodes.add("LU");
        euEUcodes.add("MT");
        euEUcodes.add("NL");
        euEUcodes.add("PL");
        euEUcodes.add("PT");
        euEUcodes.add("RO");
        euEUcodes.add("SK");
        euEUcodes.add("SI");
        euEUcodes.add("ES");
        euEUcodes.add("SE");
        euEUcodes.add("ES");
        euEUcodes.add("GB");

        String countryCode = null;
        // Try to get country code from SIM card.
        boolean needsPlanB = false;
        try {
            TelephonyManager tm =
                    (TelephonyManager) getSystemService(
                            Context.TELEPHONY_SERVICE);

            countryCode = tm.getSimCountryIso();

            // A device without a SIM typically reports an empty string, which fails the length
            // check and falls through to the network lookup.
            if (countryCode != null && countryCode.length() == 2) {
                countryCode = countryCode.toUpperCase();

                for (int k = 0; k < euEUcodes.size(); k++) {
                    if (euEUcodes.get(k).equalsIgnoreCase(countryCode)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            needsPlanB = true;
        }

        // Try to get country code from the network. If we are roaming
        // this is the country we are currently roaming in.

        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(
                    Context.TELEPHONY_SERVICE);

            // Not on CDMA phones
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = tm.getNetworkCountryIso();

                if (countryCode != null && countryCode.length() == 2) {
                    countryCode = countryCode.toUpperCase();

                    for (int k = 0; k < euEUcodes.size(); k++) {
                        if (euEUcodes.get(k).equalsIgnoreCase(countryCode)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            needsPlanB = true;
        }

        // Fall back to the default time zone.
        try {
            // Example: "Europe/Berlin" becomes "europe/berlin", which has 13 characters and
            // contains "euro", so the method returns true. "UTC" has 3 characters and only sets
            // needsPlanB.
            String timeZone = TimeZone.getDefault().getID().toLowerCase();
            if (timeZone.length() >= 10) {
                if (timeZone.contains("euro")) {
                    return true;
                }
            } else {
                needsPlanB = true;
            }
        } catch (Exception e) {
            needsPlanB = true;
        }

        // Fall back to the default time zone.

        try {
            String timeZone = TimeZone.getDefault().getID().toLowerCase();

            if (timeZone.length() >= 10) {
                if (timeZone.contains("europe")) {
                    return true;
                }
            } else {
                needsPlanB = true;
            }
        } catch (Exception e) {
            needsPlanB = true;
        }

        // Reached when no check matched. Any failure or short time-zone ID along the way makes the
        // result true; otherwise, for example with "America/New_York", it is false.
        if (needsPlanB == true) {
            return true;
        }

        return false;
    }
}
