/*
 * Shows a gallery of bundled wallpaper thumbnails with a large preview, and lets the user set,
 * save to Downloads, or share the selected image. At creation it loads quoted key/value pairs from
 * a bundled raw resource into the "madrid" preferences and copies many of them into fields. It
 * then compares a locally cached JSON config and its stamp with the "intercept" stamp of a
 * Firebase node, and uses, pushes or fetches the config before applyConfig decides whether
 * AdManager loads ads. The preferences object, its editor and the config field are shared mutable
 * state across methods and inner classes. The gallery adapter counts its getView calls and
 * triggers ads at thresholds taken from the config, while LoadWallpaperTask decodes full-size
 * previews off the UI thread.
 */
package com.prisanex.horsewallpaper.wallpaperhd;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class seat extends Activity implements Gallery.OnItemSelectedListener, View.OnClickListener {

    /**
     * Counts adapter getView calls since the last ad attempt; it is reset in setupViews and after
     * each adapter-triggered maybeShowAd.
     */
    int scrollSteps;
    /**
     * Random value in 1..range drawn once per onCreate; applyConfig compares it with
     * config.crushed to decide whether "value" stays on.
     */
    long roll;
    long threshold;
    String necklaces;
    String freebsd;
    String incurred;
    String sur;
    String email;
    String rutgers;
    String editing;
    String council;
    String sumanta;
    String witches;
    String empty;
    String resourceType;
    /**
     * Locally stored config paired with its stamp, built in onCreate from "damien" and "workout".
     */
    ConfigNode cached;
    /**
     * Last parsed config; applyConfig, maybeShowAd and every adapter getView re-parse it from
     * "damien", but onResume reads it as it stands.
     */
    RemoteConfig config;
    FirebaseDatabase database;
    DatabaseReference stampRef;
    /**
     * Stamp parsed from pref "locke"; it is written as the stamp of freshly built configs, and
     * localStamp >= baseline gates every fallback to the cached config.
     */
    long baseline;
    boolean fetched;
    /**
     * Stamp of the cached config, or baseline once a default config has been saved because none
     * was stored.
     */
    Long localStamp;
    Long remoteStamp;
    ConfigNode remote;
    /**
     * Config assembled from preference values by pushConfig and saveLocalConfig.
     */
    RemoteConfig pending;
    /**
     * Background decode for the current gallery selection; onPostExecute clears it after a
     * successful display.
     */
    private LoadWallpaperTask loadTask;

    private Bitmap currentBitmap;
    private Gallery gallery;
    private ImageView preview;
    /**
     * Gallery positions come from thumbIds (the adapter's count) and are also used to index
     * wallpaperIds and the convention array.
     */
    private ArrayList<Integer> thumbIds;
    private ArrayList<Integer> wallpaperIds;
    /**
     * When true, onItemSelected still cancels a running decode but starts no new one.
     */
    boolean selectionPaused;

    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    /**
     * Remembers which button asked for storage permission, 1 for save and 2 for share, so
     * onRequestPermissionsResult can carry it out.
     */
    int pendingAction;

    /**
     * Ad attempts made by the adapter; zero selects the first-ad threshold (everyday) and any
     * other value the repeat threshold (lifecycle).
     */
    long adCounter = 0;

    String postnuke;
    String replaced;
    String funny;
    String weave;
    String localKey;
    String discusses;
    String indicate;
    String jairam;
    String royal;
    String subtotal;
    String sockets;
    String veritas;
    String marking;
    String parasmani;
    String forwards;
    String creatine;
    String udayasooriyan;
    String habitat;
    String elango;
    String unemployed;
    String contiguous;
    String tech;
    /**
     * Set by saveWallpaper and read by finishWithSave, so a save must run before that method
     * builds "rohanlal".
     */
    String selectedName;
    String morocco;
    /**
     * onResume calls since onCreate; the first resume, right after creation, does nothing.
     */
    long resumeCount = 0;

    int permissionRequestCode;

    /**
     * Parsed from the same "locke" pref as baseline; it bounds the random draws and is passed as
     * the quality argument when the share PNG is written.
     */
    int range;

    /**
     * The order matters: the raw prefs must be loaded before the reads below, the views are built
     * next, and the stamp reconciliation runs last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;
        adCounter = 0;

        prefs = getSharedPreferences("madrid", MODE_PRIVATE);
        editor = prefs.edit();

        // Fills the preferences from the bundled resource so that the getString reads below find
        // their keys.
        loadRawPrefs();

        // empty is the fallback for every string key; necklaces is in turn the fallback for the
        // numeric keys parsed below.
        empty = "";
        necklaces = prefs.getString("necklaces", empty);
        freebsd = prefs.getString("freebsd", empty);
        incurred = prefs.getString("incurred", empty);
        sur = prefs.getString("sur", empty);
        email = prefs.getString("email", empty);
        rutgers = prefs.getString("rutgers", empty);
        editing = prefs.getString("editing", empty);
        council = prefs.getString("council", empty);
        sumanta = prefs.getString("sumanta", empty);
        witches = prefs.getString("witches", empty);
        funny = prefs.getString("funny", empty);
        discusses = prefs.getString("discusses", empty);
        postnuke = prefs.getString("postnuke", empty);
        indicate = prefs.getString("indicate", empty);
        royal = prefs.getString("royal", empty);
        replaced = prefs.getString("replaced", empty);
        weave = prefs.getString("weave", empty);
        localKey = prefs.getString("angamuthu", empty);
        jairam = prefs.getString("jairam", empty);
        subtotal = prefs.getString("subtotal", empty);
        sockets = prefs.getString("sockets", empty);
        veritas = prefs.getString("veritas", empty);
        morocco = prefs.getString("morocco", empty);
        contiguous = prefs.getString("contiguous", empty);
        marking = prefs.getString("marking", empty);
        parasmani = prefs.getString("parasmani", empty);
        forwards = prefs.getString("forwards", empty);
        creatine = prefs.getString("creatine", empty);
        udayasooriyan = prefs.getString("udayasooriyan", empty);
        habitat = prefs.getString("habitat", empty);
        elango = prefs.getString("elango", empty);
        unemployed = prefs.getString("unemployed", empty);
        resourceType = prefs.getString("stout", empty);
        tech = prefs.getString("tech", empty);

        // A missing or non-numeric value, with no numeric fallback, makes parseLong/parseInt throw
        // NumberFormatException here and stops onCreate.
        baseline = Long.parseLong(prefs.getString("locke", necklaces));
        threshold = Long.parseLong(prefs.getString("threshold", necklaces));
        range = Integer.parseInt(prefs.getString("locke", necklaces));

        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionNumber = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        scrollSteps = 0;

        // AdManager is set up before applyConfig, which may load ads through it later in this
        // method or in a callback.
        AdManager.init(this);

        Random rand = new Random();
        // nextInt(range) + 1 gives 1..range, e.g. range 100 gives 1 to 100; nextInt throws
        // IllegalArgumentException when range is 0 or negative.
        roll = rand.nextInt(range) + 1;

        editor = prefs.edit();
        editor.putString("imagined", rutgers);

        // "denoted" grows by one on every creation, e.g. 3 becomes 4, while the three counters
        // below restart at zero for each launch.
        editor.putLong("denoted", 1 + prefs.getLong("denoted", 0));

        editor.putLong("cindy", 0);
        editor.putLong("dust", 0);
        editor.putLong("receiver", 0);

        // Each of the eight "uploaded"+name keys gets its own draw in 1..range; if two names are
        // equal, the later put wins.
        editor.putLong("uploaded" + sur, rand.nextInt(range) + 1);
        editor.putLong("uploaded" + email, rand.nextInt(range) + 1);
        editor.putLong("uploaded" + editing, rand.nextInt(range) + 1);
        editor.putLong("uploaded" + council, rand.nextInt(range) + 1);
        editor.putLong("uploaded" + witches, rand.nextInt(range) + 1);
        editor.putLong("uploaded" + funny, rand.nextInt(range) + 1);
        editor.putLong("uploaded" + postnuke, rand.nextInt(range) + 1);
        editor.putLong("uploaded" + indicate, rand.nextInt(range) + 1);

        // "value" is switched on for every launch and may be switched off by applyConfig;
        // "schools" starts off and is switched on only when the config key matches localKey, which
        // enables the error toasts.
        editor.putBoolean("value", true);

        editor.putBoolean("schools", false);
        editor.putString("dhiraj", prefs.getString("sediments", empty));

        editor.apply();

        prefs = getSharedPreferences("madrid", MODE_PRIVATE);
        // The gallery exists before any config is known; the adapter's getView parses "damien"
        // itself and skips the ad logic while that parse yields null.
        setupViews();

        Gson gson = new Gson();
        String json = prefs.getString("damien", empty);
        cached = new ConfigNode();
        localStamp = 0L;

        // With no stored JSON, cached keeps an empty config and localStamp stays 0.
        if (!json.equals(empty)) {

            cached.licenses = gson.fromJson(json, RemoteConfig.class);
            localStamp = prefs.getLong("workout", 0);
            cached.intercept = localStamp;
        }

        // A zero stamp means nothing usable is cached, so a default config is saved from
        // preference values with stamp baseline, giving applyConfig JSON to parse.
        if (localStamp == 0) {
            saveLocalConfig();
            localStamp = baseline;
        }

        if (isOnline()) {

            try {

                if (isPlayServicesAvailable(this)) {

                    remoteStamp = null;

                    database = FirebaseDatabase.getInstance();

                    // The node path is royal followed by the "suits" pref; only its "intercept"
                    // child is read here, so the full config is fetched only when the stamps
                    // differ.
                    stampRef = database.getReference(royal + prefs.getString("suits", empty)).child("intercept");

                    fetched = false;

                    stampRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            fetched = true;

                            // A missing remote stamp makes pushConfig write the default config to
                            // the node, and the stamp is then treated as baseline.
                            remoteStamp = dataSnapshot.getValue(Long.class);
                            if (remoteStamp == null) {
                                pushConfig();
                                remoteStamp = baseline;

                            }

                            // Long.equals compares values, e.g. remote 5 and local 5 apply the
                            // cache without a fetch.
                            if (remoteStamp.equals(localStamp)) {

                                applyConfig();
                            } else if (remoteStamp == 999 && localStamp >= baseline) {

                                applyConfig();
                            } else {

                                // Any other mismatch fetches the full node, which replaces the
                                // cache and then calls applyConfig.
                                fetchRemoteConfig();
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // On a cancelled read the cached config is used only when its stamp
                            // has reached baseline.
                            fetched = true;
                            SharedPreferences prefs = getSharedPreferences("madrid", MODE_PRIVATE);
                            if (prefs.getBoolean("schools", false)) {
                                Toast.makeText(seat.this, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if (localStamp >= baseline) {
                                applyConfig();
                            }
                        }
                    });

                } else {
                    // Without Play Services the Firebase path is skipped, with the same stamp gate
                    // on the cached config.
                    if (getSharedPreferences("madrid", MODE_PRIVATE).getBoolean("schools", false)) {
                        Toast.makeText(seat.this, "refreshing", Toast.LENGTH_LONG).show();
                    }
                    if (localStamp >= baseline) {
                        applyConfig();
                    }
                }

            } catch (Exception ex) {

                if (getSharedPreferences("madrid", MODE_PRIVATE).getBoolean("schools", false)) {
                    Toast.makeText(seat.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (localStamp >= baseline) {
                    applyConfig();
                }
            }
        } else {

            if (localStamp >= baseline) {
                applyConfig();
            }
        }

    }

    /**
     * The outcome arrives in onRequestPermissionsResult, which reads pendingAction to finish the
     * save or share.
     */
    private void requestStoragePermission() {

        ActivityCompat.requestPermissions(seat.this,
        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);

    }

    /**
     * Builds a default config from the "teller", "horn", "muni" and "slack" longs, three string
     * prefs and jairam, with all eight unite slots empty, then writes it with stamp baseline over
     * the whole node at the shared path.
     */
    private void pushConfig() {

        pending = new RemoteConfig();
        // parseLong throws NumberFormatException if the pref is absent (the fallback is empty) or
        // not numeric.
        pending.crushed = Long.parseLong(prefs.getString("teller", empty));
        pending.ample = 0;
        pending.everyday = Long.parseLong(prefs.getString("horn", empty));
        pending.lifecycle = Long.parseLong(prefs.getString("muni", empty));
        pending.clearance = Long.parseLong(prefs.getString("slack", empty));
        pending.chosen = prefs.getString("gamers", empty);
        pending.trim = prefs.getString("republican", empty);
        pending.trustpass = prefs.getString("floor", empty);
        pending.iranian = jairam;


        pending.unite11 = empty;
        pending.unite12 = empty;

        pending.unite21 = empty;
        pending.unite22 = empty;

        pending.unite31 = empty;
        pending.unite32 = empty;

        pending.unite41 = empty;
        pending.unite42 = empty;

        ConfigNode edit = new ConfigNode();
        edit.intercept = baseline;
        edit.licenses = pending;

        database.getReference(royal + prefs.getString("suits", empty)).setValue(edit);
    }

    /**
     * Builds the same default config as pushConfig but stores it locally as JSON under "damien"
     * with "workout" set to baseline; its empty unite slots give AdSlot empty strings.
     */
    private void saveLocalConfig() {

        pending = new RemoteConfig();
        pending.crushed = Long.parseLong(prefs.getString("teller", empty));
        pending.ample = 0;
        pending.everyday = Long.parseLong(prefs.getString("horn", empty));
        pending.lifecycle = Long.parseLong(prefs.getString("muni", empty));
        pending.clearance = Long.parseLong(prefs.getString("slack", empty));
        pending.chosen = prefs.getString("gamers", empty);
        pending.trim = prefs.getString("republican", empty);
        pending.trustpass = prefs.getString("floor", empty);
        pending.iranian = jairam;

        pending.unite11 = empty;
        pending.unite12 = empty;

        pending.unite21 = empty;
        pending.unite22 = empty;

        pending.unite31 = empty;
        pending.unite32 = empty;

        pending.unite41 = empty;
        pending.unite42 = empty;

        Gson gson = new Gson();

        String json = gson.toJson(pending);

        editor.putLong("workout", baseline);
        editor.putString("damien", json);
        editor.apply();
        prefs = getSharedPreferences("madrid", MODE_PRIVATE);
    }

    /**
     * Reads the whole node as a ConfigNode, caches its licenses as JSON and its stamp under
     * "workout", then applies it; because the remote stamp is stored, the next launch finds equal
     * stamps and skips the fetch.
     */
    private void fetchRemoteConfig() {

        database.getReference(royal + prefs.getString("suits", empty)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remote = dataSnapshot.getValue(ConfigNode.class);

                // A node that is absent or cannot be mapped leaves the cache and ads untouched.
                if (remote != null) {

                    editor = prefs.edit();
                    Gson gson = new Gson();

                    String json = gson.toJson(remote.licenses);
                    editor.putString("damien", json);

                    editor.putLong("workout", remote.intercept);

                    editor.apply();
                    prefs = getSharedPreferences("madrid", MODE_PRIVATE);

                    applyConfig();

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

                // A cancelled fetch only shows a toast; no cached config is applied on this path.
                Toast.makeText(seat.this, "financial", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Reads the cached config, may switch ads off for this launch, and otherwise preloads the
     * unite21 and unite22 slots when their limits and the shared gates allow it.
     */
    private void applyConfig() {

        Gson gson = new Gson();
        config = gson.fromJson(prefs.getString("damien", empty), RemoteConfig.class);

        // e.g. crushed 70 with roll 85 turns "value" off and blocks every later ad gate this
        // launch; a roll of 40 leaves it on.
        if (roll > config.crushed) {

            editor.putBoolean("value", false);
            editor.apply(); 
            prefs = getSharedPreferences("madrid", MODE_PRIVATE);

        }

        // A matching key turns on "schools" and returns before either slot is considered, so no ad
        // loads on this path.
        if (config.iranian.equals(localKey)) {

            editor.putBoolean("schools", true);
            editor.apply(); 
            prefs = getSharedPreferences("madrid", MODE_PRIVATE);
            return;
        }

        // A missing block is replaced by empty before AdSlot parses it.
        String currentBlock21 = config.unite21;
        if (currentBlock21 == null) {
            currentBlock21 = empty;
        }
        // AdSlot parses the block string into the network, ad unit, daily limits, delay and
        // scheduling values used below.
        AdSlot slot21 = new AdSlot(currentBlock21);
        // Show and click counts for this slot are kept by AdManager under the editing key.
        long shows21 = AdManager.getShowCount(this, editing);
        long clicks21 = AdManager.getClickCount(this, editing);
        // The unite21 slot runs only when both counters are below their limits, "packaged" is
        // below 1, "value" is on and the canShowAd check passes. The unite22 slot below has no
        // canShowAd check.
        if (shows21 < slot21.dailyShows &&
                clicks21 < slot21.dailyClicks &&
                prefs.getLong("packaged", 0) < 1 &&
                prefs.getBoolean("value", false)
                && AdManager.canShowAd(this, editing, slot21.start, slot21.period, slot21.perDay)) {
            // The network is selected before the load call, which comes next.
            AdManager.setNetwork(slot21.network);
            AdManager.loadAd(slot21.adUnit, this, slot21.delayMillis, editing);
        }

        String currentBlock22 = config.unite22;
        if (currentBlock22 == null) {
            currentBlock22 = empty;
        }
        // The unite22 slot is keyed by council; it is only preloaded here, and maybeShowAd shows
        // it later.
        AdSlot slot22 = new AdSlot(currentBlock22);
        long shows22 = AdManager.getShowCount(this, council);
        long clicks22 = AdManager.getClickCount(this, council);
        if (shows22 < slot22.dailyShows &&
                clicks22 < slot22.dailyClicks
                && prefs.getLong("packaged", 0) < 1
                && prefs.getBoolean("value", false)) {

            AdManager.setNetwork(slot22.network);
            AdManager.loadAdVariant(slot22.adUnit, this, council);
        }

    }

    /**
     * Only the write permission is checked, and the result decides whether save and share run at
     * once or first ask for permission.
     */
    public boolean hasStoragePermission() {

        int writePermissionCheck = ContextCompat.checkSelfPermission(seat.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (writePermissionCheck == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * Static helpers through which LoadWallpaperTask updates the preview bitmap and the in-flight
     * task.
     */
    static void setCurrentBitmap(seat s, Bitmap b) {
        s.currentBitmap = b;
    }

    static void setLoadTask(seat s, LoadWallpaperTask t) {
        s.loadTask = t;
    }

    /**
     * Streams the full raw resource to the system wallpaper, marks the result OK and moves on to
     * finishAndSaveCache; an IOException is only logged, and the screen stays as it is.
     */
    private void setWallpaperAt(int position) {
        try {
            InputStream ins = getResources().openRawResource(wallpaperIds.get(position));
            setWallpaper(ins);
            ins.close();

            setResult(RESULT_OK);

            finishAndSaveCache();
        } catch (IOException e) {
            Log.e("mist", e.getMessage());
        }
    }

    /**
     * Uses the same gate as the unite22 block in applyConfig, plus canShowAd, and additionally
     * requires isAdReady. The config is parsed again on every call.
     */
    private void maybeShowAd() {

        Gson gson = new Gson();
        config = gson.fromJson(prefs.getString("damien", empty), RemoteConfig.class);

        String currentBlock22 = config.unite22;
        if (currentBlock22 == null) {
            currentBlock22 = empty;
        }
        AdSlot slot22 = new AdSlot(currentBlock22);
        long shows22 = AdManager.getShowCount(this, council);
        long clicks22 = AdManager.getClickCount(this, council);


        if (shows22 < slot22.dailyShows &&
                clicks22 < slot22.dailyClicks
                && prefs.getLong("packaged", 0) < 1
                && prefs.getBoolean("value", false)
                && AdManager.canShowAd(this, council, slot22.start, slot22.period, slot22.perDay)) {
            // Only an ad that is already loaded is shown; nothing is loaded here, since loading
            // happens in applyConfig and onResume.
            if (AdManager.isAdReady(this)) {

                AdManager.showAd(this, slot22.delayMillis, council);
            }
        }
    }

    /**
     * Resolves each name in the two string arrays to a resource id of type resourceType; names
     * that resolve to 0 are dropped, so the two lists can differ in length when a name fails in
     * only one array.
     */
    private void collectResources(Resources res, String packageName, int wallpaperArrayId, int thumbArrayId) {
        String[] wallpaperNames = res.getStringArray(wallpaperArrayId);
        for (String name : wallpaperNames) {
            int resId = res.getIdentifier(name, resourceType, packageName);
            if (resId != 0)
                wallpaperIds.add(resId);
        }

        String[] thumbNames = res.getStringArray(thumbArrayId);
        for (String name : thumbNames) {
            int resId = res.getIdentifier(name, resourceType, packageName);
            if (resId != 0)
                thumbIds.add(resId);
        }
    }

    private void initLists() {

        // 24 is only the starting capacity; the lists grow to however many names resolve.
        int imageCount = 24;
        thumbIds = new ArrayList<Integer>(imageCount);
        wallpaperIds = new ArrayList<Integer>(imageCount);

        collectResources(getResources(), getApplication().getPackageName(), R.array.convention, R.array.pilot);

    }

    /**
     * Copies "michaels" into "rohanlal", bumps "cindy" (reset each launch in onCreate) and "forty"
     * (never reset here), then starts quake without finishing this activity.
     */
    public void finishAndSaveCache() {

        editor = prefs.edit();

        editor.putString("rohanlal", prefs.getString("michaels", empty));

        editor.putLong("cindy", 1 + prefs.getLong("cindy", 0));
        editor.putLong("forty", 1 + prefs.getLong("forty", 0));

        editor.apply(); 
        prefs = getSharedPreferences("madrid", MODE_PRIVATE);

        Intent forthAndBack = new Intent(this, quake.class);
        startActivity(forthAndBack);
    }

    public void finishWithSave() {

        editor = prefs.edit();

        // The stored path is put together from preference parts and selectedName, so it reflects
        // the most recent saveWallpaper call.
        editor.putString("rohanlal", prefs.getString("naajy", empty) + prefs.getString("quantum", empty) + contiguous + selectedName + morocco + creatine);

        editor.putLong("dust", 1 + prefs.getLong("dust", 0));
        editor.putLong("hebrews", 1 + prefs.getLong("hebrews", 0));

        editor.apply(); 
        prefs = getSharedPreferences("madrid", MODE_PRIVATE);

        Intent forthAndBack = new Intent(this, quake.class);
        startActivity(forthAndBack);
    }

    @Override
    public void onClick(View v) {
        // Three buttons: set wallpaper, save, and share; on API 23 and later, save and share first
        // check the storage permission at runtime.
        int id = v.getId();
        switch (id) {
            case R.id.dayasagara:
                setWallpaperAt(gallery.getSelectedItemPosition());
                break;
            case R.id.paralegal:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (hasStoragePermission()) {
                        if (saveWallpaper(gallery.getSelectedItemPosition())) {
                            finishWithSave();
                        }

                    } else {

                        // The save is resumed from onRequestPermissionsResult once the permission
                        // is granted.
                        pendingAction = 1;
                        requestStoragePermission();
                    }
                } else {

                    if (saveWallpaper(gallery.getSelectedItemPosition())) {
                        finishWithSave();
                    }

                }
                break;
            case R.id.dindayal:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (hasStoragePermission()) {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    } else {
                        pendingAction = 2;
                        requestStoragePermission();
                    }
                } else {

                    shareWallpaper(gallery.getSelectedItemPosition());

                }
                break;
        }
    }

    /**
     * Decodes the selected wallpaper, writes it as PNG into a cache subdirectory named by veritas,
     * and offers it through a chooser by way of a FileProvider URI.
     */
    private void shareWallpaper(int position) {
        InputStream ins = getResources().openRawResource(wallpaperIds.get(position));
        Bitmap bitmap = BitmapFactory.decodeStream(ins);
        try {
            ins.close();
            File file = new File(getCacheDir(), veritas);
            file.mkdirs();
            // The write path appends parasmani to the directory string, while the URI below uses
            // File(imagePath, name); both point to the same file only when parasmani is a path
            // separator.
            FileOutputStream out = new FileOutputStream(file + parasmani + sockets + morocco + forwards);
            bitmap.compress(Bitmap.CompressFormat.PNG, range, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error nothing is shared.
            return;
        }
        File imagePath = new File(getCacheDir(), veritas);
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths set
        // up for this authority's FileProvider.
        Uri contentUri = FileProvider.getUriForFile(this, "com.prisanex.horsewallpaper.wallpaperhd", new File(imagePath, sockets + morocco + forwards));

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content URI without storage
            // permission of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, tech));
        }
    }

    /**
     * The ad is released first; an unfinished decode is cancelled so AsyncTask calls onCancelled
     * rather than onPostExecute on the views being torn down.
     */
    protected void onDestroy() {

        AdManager.destroyAd(this);
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {

        // cancelDecode stops an in-progress BitmapFactory decode and cancels the task, so a new
        // selection does not wait on the old one.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if (!selectionPaused) {
            // Fling callbacks are off, so this runs once the gallery settles rather than for every
            // item passed during a fling.
            loadTask = (LoadWallpaperTask) new LoadWallpaperTask(this).execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        prefs = getSharedPreferences("madrid", MODE_PRIVATE);

        resumeCount++;

        // The first resume follows onCreate and is skipped; from the second on, the unite22 slot
        // is checked again and reloaded.
        if (resumeCount > 1) {
            boolean isDesired = false;

            if (resumeCount == 2) {
                isDesired = true;
            }

            if (resumeCount > 2) {
                isDesired = true;
            }

            if (isDesired) {

                // config is used as last parsed by applyConfig, maybeShowAd or the adapter; it is
                // not re-read here.
                String currentBlock22 = config.unite22;
                if (currentBlock22 == null) {
                    currentBlock22 = empty;
                }
                AdSlot slot22 = new AdSlot(currentBlock22);

                long shows22 = AdManager.getShowCount(this, council);
                long clicks22 = AdManager.getClickCount(this, council);

                if (
                        shows22 < slot22.dailyShows &&
                                clicks22 < slot22.dailyClicks
                                && prefs.getLong("packaged", 0) < 1
                                && prefs.getBoolean("value", false)) {
                    // When isAdReady is true, the slot runs only if AdManager.variantAdUnit differs
                    // from council, and destroyAd is called first.
                    if (AdManager.isAdReady(this)) {
                        String currentUid = AdManager.variantAdUnit;
                        if (!currentUid.equals(council)) {
                            AdManager.destroyAd(this);

                            AdManager.setNetwork(slot22.network);
                            AdManager.loadAdVariant(slot22.adUnit, this, council);
                        }

                    } else {

                        AdManager.setNetwork(slot22.network);
                        AdManager.loadAdVariant(slot22.adUnit, this, council);
                    }
                }

            }

            if (!isDesired) {
                finish();

            }

        }

    }

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Only the first result, the write permission in the requested order, is checked; a denial
        // does nothing.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (pendingAction == 1) {
                if (saveWallpaper(gallery.getSelectedItemPosition())) {
                    finishWithSave();
                }

            }

            if (pendingAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());

            }
        }

    }

    /**
     * Results are handed to AdManager.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AdManager.handleResult(requestCode, resultCode, data);
    }

    /**
     * Copies the raw resource bytes unchanged into the public Downloads directory under a name
     * built from preference parts and the array name at this position, then records selectedName;
     * returns false only on IOException.
     */
    private boolean saveWallpaper(int position) {
        InputStream ins = getResources().openRawResource(wallpaperIds.get(position));
        Bitmap bitmap = BitmapFactory.decodeStream(ins);
        String[] wallpaperNames2 = getResources().getStringArray(R.array.convention);
        // Looking up by position assumes the convention array lines up with wallpaperIds, which
        // holds when every name resolved.
        selectedName = wallpaperNames2[position];
        String fileLoc = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + parasmani + prefs.getString("quantum", empty) + contiguous + selectedName + morocco + creatine;
        File f = new File(fileLoc);
        InputStream inss =
                getResources().openRawResource(getResources().getIdentifier(
                        selectedName,
                        resourceType, getPackageName()));
        try {
            ins.close();
            copyStream(inss, f);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Creates parent directories and the file, copies in 1 KB chunks until read returns -1, closes
     * both streams, then registers the file with the media store.
     */
    public void copyStream(InputStream input, File to) throws IOException {

        to.getParentFile().mkdirs();
        to.createNewFile();
        OutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        input.close();
        out.close();

        insertMedia(to);
    }

    /**
     * The column names and MIME value are built from preference strings; the row goes into the
     * external images table so the saved file appears to gallery apps.
     */
    private void insertMedia(File f) {

        ContentValues values = new ContentValues();
        values.put(contiguous + udayasooriyan, f.getAbsolutePath());
        values.put(elango, sockets + "/*");
        values.put(habitat, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the path already exists or mkdirs succeeds, and logs when creation fails.
     */
    public static boolean ensureDirectory(String path) {
        boolean done = true;
        File f = new File(path);
        if (!f.exists()) {
            done = f.mkdirs();
            if (!done) {
                Log.e("unmaivilambi :: ", "hebrew");
            }
        }
        return done;
    }

    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS, including one the user could resolve by updating, counts
        // as unavailable.
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    // Decodes the bundled config resource and stores its quoted key/value pairs in the preferences.
    private String loadRawPrefs() {

        BufferedReader r = null;

        try {

            InputStream in = getResources().openRawResource(R.raw.kane);
            r = new BufferedReader(new InputStreamReader(in));

            // The buffer is sized by available() and filled by a single read call.
            char[] buf = new char[in.available()];
            r.read(buf);
            r.close();

            // The key is the hex text xorKeyHex builds from the two strings, and the resource text
            // is decoded with it.
            String unencrypted = xorDecode(new String(buf), xorKeyHex("com.prisanex.horsewallpaper.wallpaperhdgoogle", "dhrepapllaw.repapllawesroh.repapllaw.moc"));

            editor = prefs.edit();
            String[] lines = unencrypted.split("\n");
            for (int i = 0; i < lines.length; i++) {

                // A line like "a":"b" splits on quotes into "", a, :, b, so index 1 is the key and
                // index 3 the value; lines with four or fewer parts are skipped.
                String[] lineItems = lines[i].split("\"");

                if (lineItems.length > 3) {
                    String key = lineItems[1];
                    String value = lineItems[3];
                    editor.putString(key, value);
                }
            }
            editor.apply(); 
            prefs = getSharedPreferences("madrid", MODE_PRIVATE);

            // The same empty string is returned on success and on failure, and onCreate ignores
            // it.
            return "";
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
            return "";
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
    }

    /**
     * initLists must run before the adapter is attached, because the adapter's count comes from
     * thumbIds.
     */
    private void setupViews() {

        scrollSteps = 0;
        setContentView(R.layout.nottingham);
        initLists();
        setContentView(R.layout.nottingham);
        gallery = findViewById(R.id.herman);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With fling callbacks off, onItemSelected fires only after a fling ends, which limits how
        // many decodes start.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.dayasagara).setOnClickListener(this);
        findViewById(R.id.paralegal).setOnClickListener(this);
        findViewById(R.id.dindayal).setOnClickListener(this);
        preview = findViewById(R.id.pacific);
    }

    /**
     * Decodes one full-size wallpaper per task into an ARGB_8888 bitmap without dithering, and
     * hands it to the preview on the UI thread.
     */
    class LoadWallpaperTask extends AsyncTask<Integer, Void, Bitmap> {
        seat activity;

        BitmapFactory.Options options;

        LoadWallpaperTask(seat a) {
            activity = a;
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode interrupts an in-progress decode, and cancel(true) marks the task as
         * cancelled.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) return null;

            try {
                return BitmapFactory.decodeResource(activity.getResources(),
                        activity.wallpaperIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;

            // mCancel is set by requestCancelDecode; a result that finishes after cancellation is
            // recycled instead of shown.
            if (!isCancelled() && !options.mCancel) {

                // The previous preview bitmap is recycled before the new one replaces it in the
                // view and in currentBitmap.
                if (activity.currentBitmap != null) activity.currentBitmap.recycle();

                ImageView view = activity.preview;
                view.setImageBitmap(b);

                activity.setCurrentBitmap(activity, b);

                final Drawable drawable = view.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);

                view.postInvalidate();

                // Clearing the task tells onItemSelected and onDestroy that nothing is pending.
                activity.setLoadTask(activity, null);
            } else {
                b.recycle();
            }
        }
    }

    // Turns a hex string back into text by XOR-ing each byte with a repeating key.
    private static String xorDecode(String str, String key) {
        StringBuilder buf = new StringBuilder();

        // The key is doubled until it covers one character per byte, e.g. a 10-character input (5
        // bytes) needs at least 5 key characters.
        while (key.length() < str.length() / 2) {
            key += key;
        }

        int i = 0;
        while (i < str.length()) {
            // Each two hex digits form one byte, XORed with key character i/2; e.g. "4142" with
            // key "  " (0x20) gives 0x61 and 0x62, "ab"; odd length or non-hex input throws.
            int v = Integer.parseInt(str.substring(i, i + 2), 16);
            buf.append(Character.toString((char) (v ^ key.charAt(i / 2))));
            i += 2;
        }
        return buf.toString();
    }

    /**
     * XORs each character of str with the matching key character, the key being repeated as
     * needed, and writes each result as at least two hex digits; e.g. 'A' (0x41) with 'a' (0x61)
     * gives "20", and 0x7 is padded to "07".
     */
    private static String xorKeyHex(String str, String key) {
        String j = "";
        while (key.length() < str.length()) {
            key = key + key;
        }
        for (int i = 0; i < str.length(); i++) {
            String x = Integer.toHexString(Integer.valueOf(str.charAt(i)) ^ Integer.valueOf(key.charAt(i)));

            if (x.length() < 2) {
                x = "0" + x;
            }

            if (i == 0) {
                j = x;
            } else {
                j += x;
            }
        }
        return j;
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Adapter over thumbIds whose getView also drives the scroll-based ad timing through the
     * activity's counters.
     */
    private class ImageAdapter extends BaseAdapter {
        seat activity;
        private LayoutInflater inflater;

        ImageAdapter(seat localWallpaperPicker) {
            activity = localWallpaperPicker;
            inflater = activity.getLayoutInflater();
        }

        public int getCount() {

            return activity.thumbIds.size();
        }

        public Object getItem(int position) {

            return position;
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = null;


            // Every view request, scrolling back included, counts as a step.
            scrollSteps++;

            Gson gson = new Gson();

            // The config is re-parsed from preferences on every call, so a fetch that finishes
            // later takes effect on the next view.
            config = gson.fromJson(prefs.getString("damien", empty), RemoteConfig.class);

            if (config != null) {
                if (adCounter != 0) {


                    // After the first attempt, an ad is tried when steps exceed lifecycle, e.g.
                    // lifecycle 20 means the 21st call since the last attempt.
                    if (activity.scrollSteps > config.lifecycle) {
                        activity.maybeShowAd();
                        activity.scrollSteps = 0;
                        // The counter and reset advance whether or not maybeShowAd actually showed
                        // an ad.
                        adCounter++;
                    }
                } else {

                    // The first attempt needs steps minus 5 to exceed everyday, e.g. everyday 10
                    // triggers on the 16th call.
                    if ((activity.scrollSteps - 5) > config.everyday) {
                        activity.maybeShowAd();
                        activity.scrollSteps = 0;
                        adCounter++;
                    }
                }
            }

            // A recycled view is reused when the gallery offers one; otherwise a new thumbnail
            // view is inflated.
            if (convertView == null) {
                image = (ImageView) inflater.inflate(R.layout.wards, parent, false);
            } else {
                image = (ImageView) convertView;
            }

            int thumbRes = activity.thumbIds.get(position);
            image.setImageResource(thumbRes);
            Drawable thumbDrawable = image.getDrawable();
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                Log.e("disks", String.format("anabolic", thumbRes, position));
            }

            return image;
        }
    }

}
