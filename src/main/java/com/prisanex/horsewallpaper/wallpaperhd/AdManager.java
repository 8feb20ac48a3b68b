/*
 * Runs the interstitial cycle for the app's screens. init reads the network type names and the
 * request code once, setNetwork picks the network, a load method creates the ad, and a show method
 * counts the request and then either shows the ad or first sends the user through TimerActivity.
 * Every field and method is static, so all callers share one current ad per set, one host activity
 * and one preferences handle, and each new load replaces what an earlier one left. The timed path
 * runs from showAd or showLoadedAd to TimerActivity, then through the host's result callback to
 * handleResult, then to showPendingAd, which picks the set by the fromLoadAd flag the show method
 * stored. Each "pits" or "circa" day counter increment is also added to a total under the name
 * stored at "misal", and every catch toasts its message only when the "schools" preference is
 * true.
 */
package com.prisanex.horsewallpaper.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import static android.content.Context.MODE_PRIVATE;

/**
 * Static helper that loads and shows interstitials from AdMob, Facebook Audience Network or Unity
 * Ads, picked by comparing networkName with type names read from the "madrid" preferences. It
 * holds two sets of ads: loadAd shows its ad as soon as it loads (fromLoadAd true), while
 * loadAdVariant preloads one for isAdReady and showAd (fromLoadAd false). Daily counters share the
 * same file: "pits" for show requests, "circa" for clicks and finished Unity plays.
 */
public class AdManager {

    /**
     * Activity passed to the most recent loadAd or loadAdVariant call; later ad callbacks,
     * isAdReady's class check, and the timer and Unity show calls use whatever it holds when they
     * run, not the activity that started their own load.
     */
    private static Activity hostActivity;
    /**
     * AdMob ad of the loadAdVariant set, replaced on each variant load and cleared by destroyAd;
     * isAdReady reports its loaded state.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Facebook ad of the loadAdVariant set, checked by isAdReady and shown by showPendingAd when
     * fromLoadAd is false.
     */
    private static InterstitialAd facebookInterstitial;
    /**
     * Rebuilt by each AdMob load in either set, so it only ever holds the latest request.
     */
    private static AdRequest adRequest;
    /**
     * AdMob ad of the loadAd set; its listener shows it through showLoadedAd once it has loaded.
     */
    private static com.google.android.gms.ads.InterstitialAd admobAd;
    private static InterstitialAd facebookAd;
    /**
     * Game id and placement of the loadAd set, parsed from an adUnitId of the form id#placement;
     * both are reset to empty before each parse and by isAdReady.
     */
    public static String unityGameId = "";
    public static String unityPlacement = "";
    /**
     * Same pair for the loadAdVariant set, shown by showPendingAd when fromLoadAd is false and
     * checked by isAdReady.
     */
    public static String variantUnityGameId = "";
    public static String variantUnityPlacement = "";

    /**
     * Text appended to logged or toasted error messages, read once in init.
     */
    private static String logSuffix;
    /**
     * Fallback text for the request code when no "technician" value is stored; it must parse as a
     * decimal int.
     */
    private static String technicianDefault;
    /**
     * Network type names read in init. networkName must equal one of them exactly, and because
     * networkName is lowercased, a stored name with capitals never matches.
     */
    private static String admobType;
    private static String facebookType;
    private static String unityType;
    /**
     * Context of the latest load, used for toasts from load callbacks and for the TimerActivity
     * intent that showLoadedAd starts.
     */
    private static Context appContext;
    /**
     * Request code for TimerActivity; handleResult ignores results that carry any other code.
     */
    private static int requestCode;
    /**
     * Number of load calls in this process, for either set and any network; isAdReady only tests
     * it against zero.
     */
    private static int loadCount;
    /**
     * Reassigned by almost every method, so showPendingAd and the callbacks read and write through
     * whichever activity set it last.
     */
    private static SharedPreferences prefs;
    private static String emptyString;
    private static Activity launchActivity;
    /**
     * Application context stored by showAd and used for showPendingAd's toasts.
     */
    private static Context toastContext;
    private static String networkName;
    /**
     * True when showLoadedAd ran last and false after showAd; showPendingAd uses it to choose
     * which set to show.
     */
    private static boolean fromLoadAd;
    /**
     * Holds the callerContext of the latest showAd or showLoadedAd call.
     */
    public static String adKey;
    /**
     * Ad unit name given to the latest load of either set.
     */
    public static String lastAdUnit;
    /**
     * Name used in the loadAd set's daily click keys; each loadAd call replaces it, so a click on
     * an older ad counts under the newest name.
     */
    public static String adUnit;
    /**
     * Name used in the daily click keys of the loadAdVariant set.
     */
    public static String variantAdUnit;
    /**
     * Set only by init; the day keys strip it from the yyyy-mm-dd date text so the date part is
     * eight digits.
     */
    private static String dateSeparator;

    /**
     * Must run before any load, show or isAdReady call, since those read networkName; a null
     * argument throws NullPointerException here.
     */
    public static void setNetwork(String network) {
        networkName = network.toLowerCase();
    }

    /**
     * Runs its body only while facebookType is null, so the first call in a process loads the
     * settings and later calls do nothing, even from another activity.
     */
    public static void init(Activity activity) {
        if (facebookType == null) {
            // All state lives in the private "madrid" preferences file, which TimerActivity also
            // reads and writes.
            prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);
            loadCount = 0;
            emptyString = "";
            logSuffix = prefs.getString("subtotal", emptyString);
            technicianDefault = prefs.getString("necklaces", emptyString);
            facebookType = prefs.getString("pontiac", emptyString);
            admobType = prefs.getString("chirayu", emptyString);
            unityType = prefs.getString("unsafe", emptyString);
            // The request code comes from "technician", falling back to the "necklaces" value;
            // parseInt throws NumberFormatException if the text is not a decimal int, and init
            // does not catch it.
            requestCode = Integer.parseInt(prefs.getString(
                    "technician", technicianDefault));
            // The day keys depend on this, so getShowCount and getClickCount throw if called
            // before init.
            dateSeparator = "-";
        }
    }

    /**
     * Returns how many show requests were counted today for adKey, read from "pits" plus the
     * eight-digit local date plus adKey.
     */
    public static long getShowCount(Activity activity, String adKey) {
        // java.sql.Date.toString gives yyyy-mm-dd in the default time zone, so removing the dashes
        // leaves eight digits and the key changes at local midnight.
        String today = "pits"
                + new java.sql.Date((new java.util.Date()).getTime()).toString()
                .replace(dateSeparator, emptyString) + adKey;
        prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);
        // A missing key gives 0.
        return prefs.getLong(today, 0);
    }

    /**
     * Same as getShowCount but for the "circa" day counter, which the AdMob leave-app handlers,
     * Facebook click handlers and finished Unity play handlers increment.
     */
    public static long getClickCount(Activity activity, String adKey) {
        String today = "circa"
                + new java.sql.Date((new java.util.Date()).getTime()).toString()
                .replace(dateSeparator, emptyString) + adKey;
        prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);
        return prefs.getLong(today, 0);
    }

    /**
     * Counts one more view for adKey under "efficiency" and reports whether an ad may show on this
     * view: only after startIndex views, then once every perSession views, and only while the
     * stored "uploaded" count for adKey is below maxPerDay.
     */
    public static Boolean canShowAd(Activity activity, String adKey,
                                    Long startIndex, Long perSession, Long maxPerDay) {
        prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        String efficiency = "efficiency" + adKey;
        // viewCount includes this call, so the first call sees 1; the new count is stored before
        // the check, whatever the result.
        long viewCount = prefs.getLong(efficiency, 0) + 1;
        editor.putLong(efficiency, viewCount);
        editor.apply();
        prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);
        // The daily cap reads "uploaded" plus adKey as stored, with no date in the key.
        long dailyCount = prefs.getLong("uploaded" + adKey, 0);
        // Example: with startIndex 2 and perSession 3, views 3, 6 and 9 give offsets 0, 3 and 6
        // and pass, while views 1, 2, 4 and 5 fail. Once views pass startIndex, a perSession of 0
        // throws ArithmeticException, and any null Long argument throws NullPointerException on
        // unboxing.
        long offset = viewCount - startIndex - 1;
        if (viewCount > startIndex && (offset % perSession) == 0
                && dailyCount < maxPerDay) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads an interstitial on the chosen network and shows it as soon as it loads, using the
     * fromLoadAd set (admobAd, facebookAd, unityPlacement). For an unknown network nothing happens
     * and no toast is shown.
     */
    public static void loadAd(final String adUnitId, final Activity activity,
                              final Long adPeriod, final String adUnitSelected) {
        // Read before the try so the catch below can use it for the toast check.
        prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);

        try {
            // Stored statically for the listeners, which fire later and read these fields at that
            // time.
            hostActivity = activity;

            appContext = activity;

            adUnit = adUnitSelected;
            lastAdUnit = adUnit;

            // Counted even when the network matches no type.
            loadCount++;

            // networkName must already be set; a null value throws here and the catch reports it.
            if (networkName.equals(admobType)) {
                admobAd = new com.google.android.gms.ads.InterstitialAd(activity);
                admobAd.setAdUnitId(adUnitId);

                // A default request with no extras.
                adRequest = new AdRequest.Builder().build();

                // A successful load hands off to showLoadedAd, which counts the request and may
                // delay the show through TimerActivity.
                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Checks the static field, so an ad whose load finishes after destroyAd
                        // has cleared it is not shown.
                        if (admobAd != null) {
                            // Passes hostActivity as it is now and adUnitSelected as the
                            // callerContext, so the show count goes under the selected unit.
                            showLoadedAd(hostActivity, adPeriod, adUnitSelected);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        /*
                         * ERROR_CODE_INTERNAL_ERROR 0
                         * ERROR_CODE_INVALID_REQUEST 1
                         * ERROR_CODE_NETWORK_ERROR 2
                         * ERROR_CODE_NO_FILL 3
                         */
                        System.out.println(errorCode + logSuffix);
                        // The toast appears only when the "schools" preference is true; otherwise
                        // the error is only printed.
                        if (prefs.getBoolean("schools", false)) {
                            Toast.makeText(
                                    appContext,
                                    errorCode + logSuffix,
                                    Toast.LENGTH_LONG).show();
                        }
                    }// onAdFailedToLoad(int errorCode)

                    @Override
                    public void onAdLeftApplication() {
                        // count today's click for the ad unit and for the "misal" key
                        android.content.SharedPreferences.Editor editori = prefs.edit();

                        // Both keys use the same date text, so the unit count and the total land
                        // on the same day.
                        String today = new java.sql.Date((new java.util.Date())
                                .getTime()).toString();
                        String adk = "circa"
                                + today.replace(dateSeparator, emptyString)
                                + adUnit;
                        // Both reads happen before apply, so if "misal" holds the same name as
                        // adUnit the second put overwrites the first: a count of 4 becomes 5, not
                        // 6.
                        editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                        adk = "circa"
                                + today.replace(dateSeparator, emptyString)
                                + prefs.getString("misal", emptyString);
                        editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                        editori.apply();

                        // Refreshes the static handle from hostActivity after the write.
                        prefs = hostActivity.getSharedPreferences("madrid",
                                MODE_PRIVATE);

                    }// onAdLeftApplication()

                    @Override
                    public void onAdClosed() {
                    }// onAdClosed

                    @Override
                    public void onAdOpened() {
                    }// onAdOpened

                });
                // Loading is asynchronous; the listener above does the rest.
                admobAd.loadAd(adRequest);
            } else if (networkName.equals(facebookType)) {
                // Facebook ad of the loadAd set, created with adUnitId as its placement id.
                facebookAd = new InterstitialAd(activity, adUnitId);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        System.out.println(error.getErrorMessage());
                        if (prefs.getBoolean("schools", false)) {
                            Toast.makeText(
                                    appContext,
                                    error.getErrorMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }// onError(Ad ad, AdError error)

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shown directly rather than through showLoadedAd, so a Facebook ad from
                        // this set adds no "pits" count and ignores adPeriod.
                        if (facebookAd != null) {
                            facebookAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // count today's click for the ad unit and for the "misal" key
                        android.content.SharedPreferences.Editor editori = prefs.edit();

                        String today = new java.sql.Date((new java.util.Date())
                                .getTime()).toString();
                        String adk = "circa"
                                + today.replace(dateSeparator, emptyString)
                                + adUnit;
                        editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                        adk = "circa"
                                + today.replace(dateSeparator, emptyString)
                                + prefs.getString("misal", emptyString);
                        editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                        editori.apply();

                        prefs = hostActivity.getSharedPreferences("madrid",
                                MODE_PRIVATE);

                    }// onAdClicked(Ad ad)

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }// onLoggingImpression(Ad ad)

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }// onInterstitialDisplayed(Ad ad)

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }// onInterstitialDismissed(Ad ad)
                });

                // Loads asynchronously; onAdLoaded above shows it.
                facebookAd.loadAd();

            } else if (networkName.equals(unityType)) {

                // expected format: "<gameId>#<placementId>"
                String[] splt = adUnitId.split("#");
                // Cleared first so that a malformed id leaves both empty instead of holding an
                // older value.
                unityGameId = "";
                unityPlacement = "";
                // split drops trailing empty parts, so "game#" gives one part and "a#b#c" gives
                // three; both cases take the else branch below.
                if (splt.length == 2) {
                    unityGameId = splt[0];
                    unityPlacement = splt[1];
                    // If the placement is already ready, initialize is skipped and this call shows
                    // nothing itself.
                    if (!UnityAds.isReady(unityPlacement)) {
                        // The last argument, the "schools" flag, is Unity's test-mode switch.
                        UnityAds.initialize(hostActivity, unityGameId, new IUnityAdsListener() {

                            @Override
                            public void onUnityAdsReady(String s) {
                                // Readiness is reported per placement; only the one parsed from
                                // adUnitId is shown.
                                if (s.equals(unityPlacement)) {
                                    // Shows on hostActivity as it stands when readiness is
                                    // reported.
                                    UnityAds.show(hostActivity, unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both add to today's "circa" counters for
                                // adUnit and the "misal" total; SKIPPED adds nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    android.content.SharedPreferences.Editor editori = prefs.edit();

                                    String today = new java.sql.Date((new java.util.Date())
                                            .getTime()).toString();
                                    String adk = "circa"
                                            + today.replace(dateSeparator, emptyString)
                                            + adUnit;
                                    editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                                    adk = "circa"
                                            + today.replace(dateSeparator, emptyString)
                                            + prefs.getString("misal", emptyString);
                                    editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                                    editori.apply();

                                    prefs = hostActivity.getSharedPreferences("madrid",
                                            MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // skipped ads are not counted
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    android.content.SharedPreferences.Editor editori = prefs.edit();

                                    String today = new java.sql.Date((new java.util.Date())
                                            .getTime()).toString();
                                    String adk = "circa"
                                            + today.replace(dateSeparator, emptyString)
                                            + adUnit;
                                    editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                                    adk = "circa"
                                            + today.replace(dateSeparator, emptyString)
                                            + prefs.getString("misal", emptyString);
                                    editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                                    editori.apply();

                                    prefs = hostActivity.getSharedPreferences("madrid",
                                            MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                // Prints the Unity message and toasts it only when "schools" is
                                // true.
                                System.out.println(s);
                                if (prefs.getBoolean("schools", false)) {
                                    Toast.makeText(
                                            appContext,
                                            s,
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                        }, prefs.getBoolean("schools", false));

                    }
                } else {
                    // Reached only for a Unity id that does not split into exactly two parts; the
                    // toast text is the stored "electric" string.
                    if (prefs.getBoolean("schools", false)) {
                        Toast.makeText(appContext, prefs.getString("electric", emptyString),
                                Toast.LENGTH_LONG).show();
                    }
                }

            }// if(networkName.equals(unityType))

        } catch (Exception e) {
            // Any exception from the branches above, such as one from a null networkName, ends the
            // load here.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("schools", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }// loadAd

    /**
     * Preloads an interstitial without showing it; isAdReady checks it and showAd displays it
     * later with fromLoadAd false. Its clicks and Unity plays are counted under variantAdUnit.
     */
    public static void loadAdVariant(final String adUnitId, final Activity activity,
                                     final String adUnitSelected) {
        // As in loadAd, read before the try so the catch can use it.
        prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);

        try {
            hostActivity = activity;

            appContext = activity;

            variantAdUnit = adUnitSelected;
            // lastAdUnit follows whichever set loaded last.
            lastAdUnit = variantAdUnit;
            // The same counter loadAd increments, so isAdReady's zero check passes after a load of
            // either set.
            loadCount++;

            if (networkName.equals(admobType)) {
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(
                        activity);
                admobInterstitial.setAdUnitId(adUnitId);

                adRequest = new AdRequest.Builder()
                        .build();

                // Nothing is shown on load here; showAd later checks this ad and shows it.
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        /*
                         * ERROR_CODE_INTERNAL_ERROR , ERROR_CODE_INVALID_REQUEST
						 * , ERROR_CODE_NETWORK_ERROR , ERROR_CODE_NO_FILL
						 */
                        Log.e("tribal", errorCode + logSuffix);
                        if (prefs.getBoolean("schools", false)) {
                            Toast.makeText(
                                    appContext,
                                    errorCode + logSuffix,
                                    Toast.LENGTH_LONG).show();
                        }
                    }// onAdFailedToLoad(int errorCode)

                    @Override
                    public void onAdLeftApplication() {
                        // count today's click for the ad unit and for the "misal" key
                        android.content.SharedPreferences.Editor editori = prefs.edit();

                        String today = new java.sql.Date((new java.util.Date())
                                .getTime()).toString();
                        // Clicks on this set count under variantAdUnit, so they stay separate from
                        // the loadAd set's unit.
                        String adk = "circa"
                                + today.replace(dateSeparator, emptyString)
                                + variantAdUnit;
                        editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                        adk = "circa"
                                + today.replace(dateSeparator, emptyString)
                                + prefs.getString("misal", emptyString);
                        editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                        editori.apply();

                        prefs = hostActivity.getSharedPreferences("madrid",
                                MODE_PRIVATE);

                    }// onAdLeftApplication()

                    @Override
                    public void onAdLoaded() {
                    }// onAdLoaded()

                    @Override
                    public void onAdClosed() {
                    }// onAdClosed

                    @Override
                    public void onAdOpened() {
                    }// onAdOpened

                });

                // Loads asynchronously; the ad then waits in admobInterstitial.
                admobInterstitial.loadAd(adRequest);
            } else if (networkName.equals(facebookType)) {

                // Stored for isAdReady, which asks it isAdLoaded, and for showPendingAd.
                facebookInterstitial = new InterstitialAd(activity, adUnitId);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        Log.e("tribal", error.getErrorMessage() + logSuffix);
                        if (prefs.getBoolean("schools", false)) {
                            Toast.makeText(
                                    appContext,
                                    error.getErrorMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }//onError(Ad ad, AdError error)

                    // Left empty so the ad waits for showAd.
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // count today's click for the ad unit and for the "misal" key
                        android.content.SharedPreferences.Editor editori = prefs.edit();

                        String today = new java.sql.Date((new java.util.Date())
                                .getTime()).toString();
                        String adk = "circa"
                                + today.replace(dateSeparator, emptyString)
                                + variantAdUnit;
                        editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                        adk = "circa"
                                + today.replace(dateSeparator, emptyString)
                                + prefs.getString("misal", emptyString);
                        editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                        editori.apply();

                        prefs = hostActivity.getSharedPreferences("madrid",
                                MODE_PRIVATE);

                    }//onAdClicked(Ad ad)

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }//onLoggingImpression(Ad ad)

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }//onInterstitialDisplayed(Ad ad)

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }//onInterstitialDismissed(Ad ad)
                });

                // Loads asynchronously; the ad then waits in facebookInterstitial.
                facebookInterstitial.loadAd();

            } else if (networkName.equals(unityType)) {

                // expected format: "<gameId>#<placementId>"
                String[] splt = adUnitId.split("#");
                variantUnityGameId = "";
                variantUnityPlacement = "";
                // Unlike loadAd, a malformed id here shows no toast and leaves both variant Unity
                // fields empty.
                if (splt.length == 2) {
                    variantUnityGameId = splt[0];
                    variantUnityPlacement = splt[1];
                    // onUnityAdsReady is empty here, so the ad waits until showPendingAd shows
                    // variantUnityPlacement.
                    if (!UnityAds.isReady(variantUnityPlacement)) {
                        UnityAds.initialize(hostActivity, variantUnityGameId, new IUnityAdsListener() {

                            @Override
                            public void onUnityAdsReady(String s) {

                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Counted like the loadAd set's Unity plays, but under
                                // variantAdUnit.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    android.content.SharedPreferences.Editor editori = prefs.edit();

                                    String today = new java.sql.Date((new java.util.Date())
                                            .getTime()).toString();
                                    String adk = "circa"
                                            + today.replace(dateSeparator, emptyString)
                                            + variantAdUnit;
                                    editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                                    adk = "circa"
                                            + today.replace(dateSeparator, emptyString)
                                            + prefs.getString("misal", emptyString);
                                    editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                                    editori.apply();

                                    prefs = hostActivity.getSharedPreferences("madrid",
                                            MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // skipped ads are not counted
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    android.content.SharedPreferences.Editor editori = prefs.edit();

                                    String today = new java.sql.Date((new java.util.Date())
                                            .getTime()).toString();
                                    String adk = "circa"
                                            + today.replace(dateSeparator, emptyString)
                                            + variantAdUnit;
                                    editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                                    adk = "circa"
                                            + today.replace(dateSeparator, emptyString)
                                            + prefs.getString("misal", emptyString);
                                    editori.putLong(adk, prefs.getLong(adk, 0) + 1);

                                    editori.apply();

                                    prefs = hostActivity.getSharedPreferences("madrid",
                                            MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("schools", false)) {
                                    Toast.makeText(
                                            appContext,
                                            s,
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                        }, prefs.getBoolean("schools", false));

                    }
                }

            } else {
                // Here the toast covers a network that matches no type.
                if (prefs.getBoolean("schools", false)) {
                    Toast.makeText(
                            appContext,
                            appContext.getSharedPreferences("madrid",
                                    MODE_PRIVATE).getString("electric", emptyString),
                            Toast.LENGTH_LONG).show();
                }
            }// if(networkName.equals(unityType))

        } catch (Exception e) {
            // Printed and also logged under the "tribal" tag.
            System.out.println(e.getMessage());
            Log.e("tribal", e.getMessage() + logSuffix);
            if (prefs.getBoolean("schools", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }// loadAdVariant


    /**
     * Returns true only when the variant set's ad on the current network is ready and activity has
     * the same class as the activity of the last load; every other case, and any exception, gives
     * false.
     */
    public static boolean isAdReady(Activity activity) {
        if (hostActivity == null)
            return false;
        if (activity == null)
            return false;
        prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);

        // Compares class names, not instances, so a new instance of the same activity class
        // passes.
        if (!hostActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }
        try {
            // Zero means no load has run in this process.
            if (loadCount == 0) {
                return false;
            }

            if (networkName.equals(admobType)) {
                if (admobInterstitial == null) {
                    return false;
                }
                return admobInterstitial.isLoaded();
            } else if (networkName.equals(facebookType)) {
                if (facebookInterstitial == null) {
                    return false;
                }
                return facebookInterstitial.isAdLoaded();
            } else if (networkName.equals(unityType)) {
                // Clears the loadAd set's Unity fields; readiness is judged from the variant
                // placement only.
                unityGameId = "";
                unityPlacement = "";
                // An empty placement left by a malformed id is passed on unchanged.
                return UnityAds.isReady(variantUnityPlacement);
            } else {
                // For an unknown network, an optional "electric" toast and then false.
                if (prefs.getBoolean("schools", false)) {
                    Toast.makeText(activity, prefs.getString("electric", emptyString),
                            Toast.LENGTH_LONG).show();
                }
                return false;
            }

        } catch (Exception e) {
            Log.e("tribal", e.getMessage() + logSuffix);
            if (prefs.getBoolean("schools", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
            return false;
        }
    }// isAdReady(Activity activity)

    /**
     * Counts a show request for callerContext and today, then shows the loadAdVariant set's ad
     * either at once or after TimerActivity. The count is made even when no ad is loaded, since
     * showPendingAd skips a null AdMob or Facebook ad without any message.
     */
    public static void showAd(Activity activity, long adPeriod,
                              String callerContext) {
        // With a non-zero adPeriod the ad is shown after TimerActivity returns RESULT_OK
        // through handleResult; otherwise it is shown at once.
        prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);
        // Set first so that a timed show, which reaches showPendingAd through handleResult, still
        // picks the variant set.
        fromLoadAd = false;
        try {
            launchActivity = activity;
            toastContext = activity.getApplicationContext();

            // hostActivity is set by a load; if none has run it is null and the
            // NullPointerException goes to the catch. A different activity class gets the optional
            // "ballroom" toast and no count.
            if (!hostActivity.getLocalClassName().equals(
                    launchActivity.getLocalClassName())) {
                if (prefs.getBoolean("schools", false)) {
                    Toast.makeText(toastContext, prefs.getString("ballroom", emptyString),
                            Toast.LENGTH_LONG).show();
                }//if(prefs.getBoolean("schools", false))
                return;
            }

            adKey = callerContext;
            android.content.SharedPreferences.Editor editori = prefs.edit();

            String today = new java.sql.Date((new java.util.Date()).getTime())
                    .toString();
            // The key is "pits", eight date digits and callerContext, the same key getShowCount
            // reads.
            String adk = "pits"
                    + today.replace(dateSeparator, emptyString) + callerContext;
            editori.putLong(adk, prefs.getLong(adk, 0) + 1);

            adk = "pits"
                    + today.replace(dateSeparator, emptyString)
                    + prefs.getString("misal", emptyString);
            editori.putLong(adk, prefs.getLong(adk, 0) + 1);

            editori.apply();

            prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);

            // Any non-zero period, negative included, goes through TimerActivity, which starts its
            // timer and returns RESULT_OK only for a positive one.
            if (adPeriod != 0) {
                // Extras: "timeline" is the wait in milliseconds and "dhiraj" is the text
                // TimerActivity shows.
                Intent timerActivity = new Intent(toastContext, TimerActivity.class);
                timerActivity.putExtra("timeline", adPeriod);
                timerActivity.putExtra("dhiraj", prefs.getString("dhiraj", emptyString));
                // Started from the calling activity, so that activity's onActivityResult must pass
                // the result to handleResult for the ad to appear.
                launchActivity.startActivityForResult(timerActivity, requestCode);
            } else {
                // With a zero period the ad is shown now, using the prefs just refreshed from
                // activity.
                showPendingAd();
            }

        } catch (Exception e) {
            Log.e("tribal", e.getMessage() + logSuffix);
            if (prefs.getBoolean("schools", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        }

    }// showAd

    /**
     * Same count and timing as showAd but for the loadAd set, with no activity check; the AdMob
     * load listener calls it.
     */
    public static void showLoadedAd(Activity activity, long adPeriod,
                                    String callerContext) {
        prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);
        // Marks the loadAd set for showPendingAd.
        fromLoadAd = true;
        try {
            adKey = callerContext;
            android.content.SharedPreferences.Editor editori = prefs.edit();

            String today = new java.sql.Date((new java.util.Date()).getTime())
                    .toString();
            String adk = "pits"
                    + today.replace(dateSeparator, emptyString) + callerContext;
            editori.putLong(adk, prefs.getLong(adk, 0) + 1);

            adk = "pits"
                    + today.replace(dateSeparator, emptyString)
                    + prefs.getString("misal", emptyString);
            editori.putLong(adk, prefs.getLong(adk, 0) + 1);

            editori.apply();

            prefs = activity.getSharedPreferences("madrid", MODE_PRIVATE);

            if (adPeriod != 0) {
                // Copies "weave" into "imagined" before the wait; TimerActivity does the same
                // again in onCreate.
                prefs.edit()
                        .putString("imagined", prefs.getString("weave", emptyString))
                        .apply();
                Intent timerActivity = new Intent(appContext, TimerActivity.class);
                timerActivity.putExtra("timeline", adPeriod);
                timerActivity.putExtra("dhiraj", prefs.getString("dhiraj", emptyString));
                // Started from hostActivity, so that activity's result callback must forward to
                // handleResult.
                hostActivity.startActivityForResult(timerActivity, requestCode);

            } else {
                // With a zero period the ad is shown now.
                showPendingAd();
            }

        } catch (Exception e) {
            // Unlike the other catches, this one does not log the message.
            if (prefs.getBoolean("schools", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        }

    }// showLoadedAd


    /**
     * Releases the current network's ads of both sets: AdMob references are dropped, Facebook ads
     * get destroy() but stay in their fields, and Unity needs nothing. Before setNetwork has run
     * it does nothing.
     */
    public static void destroyAd(Activity activity) {
        try {

            if (networkName != null) {
                if (networkName.equals(admobType)) {
                    if (admobInterstitial != null) {
                        // After this, isAdReady reports false for AdMob and showPendingAd skips
                        // the show until the next load.
                        admobInterstitial = null;
                    }
                    if (admobAd != null) {
                        admobAd = null;
                    }
                } else if (networkName.equals(facebookType)) {
                    if (facebookInterstitial != null) {
                        // destroy is called on each Facebook ad present, and the references are
                        // kept.
                        facebookInterstitial.destroy();
                    }
                    if (facebookAd != null) {
                        facebookAd.destroy();
                    }
                } else {
                    if (networkName.equals(unityType)) {

                    } else {
                        if (prefs.getBoolean("schools", false)) {
                            Toast.makeText(activity, prefs.getString("electric", emptyString),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("tribal", e.getMessage());
            if (prefs.getBoolean("schools", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }// destroyAd(Activity activity)

    /**
     * Acts only on a result with the request code from init and RESULT_OK, which TimerActivity
     * sets when its timer finishes; a back press returns RESULT_CANCELED, so no ad is shown.
     */
    static void handleResult(int rq, int res, Intent d) {
        if (rq == requestCode) {
            if (res == Activity.RESULT_OK) {
                // Shows from the set chosen by the fromLoadAd value of the last show call.
                showPendingAd();
            }
        }
    }

    /**
     * Shows from the loadAd set when fromLoadAd is true and from the loadAdVariant set otherwise. A
     * null AdMob or Facebook ad is skipped, while Unity show is called whatever the placement
     * holds. Relies on prefs and networkName left by an earlier call.
     */
    static void showPendingAd() {
        try {
            // The "replaced" string is copied into "imagined" just before each show; for AdMob and
            // Facebook a null ad leaves "imagined" unchanged.
            String processes = prefs.getString("replaced", emptyString);
            if (networkName.equals(admobType)) {
                if (fromLoadAd) {
                    if (admobAd != null) {
                        prefs.edit()
                                .putString("imagined", processes)
                                .apply();
                        admobAd.show();
                    }
                } else {
                    if (admobInterstitial != null) {
                        prefs.edit()
                                .putString("imagined", processes)
                                .apply();
                        admobInterstitial.show();
                    }
                }
            } else if (networkName.equals(facebookType)) {
                if (fromLoadAd) {
                    if (facebookAd != null) {
                        prefs.edit()
                                .putString("imagined", processes)
                                .apply();
                        facebookAd.show();
                    }
                } else {
                    if (facebookInterstitial != null) {
                        prefs.edit()
                                .putString("imagined", processes)
                                .apply();
                        facebookInterstitial.show();
                    }
                }
            } else {
                if (networkName.equals(unityType)) {
                    if (fromLoadAd) {
                        prefs.edit()
                                .putString("imagined", processes)
                                .apply();
                        // Shows on hostActivity, the activity of the most recent load, without
                        // checking readiness; the placement is empty if the id was malformed or
                        // isAdReady cleared it.
                        UnityAds.show(hostActivity, unityPlacement);
                    } else {
                        prefs.edit()
                                .putString("imagined", processes)
                                .apply();
                        // Shows the variant placement without checking readiness, on the activity
                        // of the most recent load.
                        UnityAds.show(hostActivity, variantUnityPlacement);
                    }
                } else {
                    // For an unknown network the toast uses toastContext, which only showAd sets.
                    if (prefs.getBoolean("schools", false)) {
                        Toast.makeText(toastContext, prefs.getString("electric", emptyString),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Logged under "tribal" and toasted when "schools" is true.
            Log.e("tribal", e.getMessage());
            if (prefs.getBoolean("schools", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        }

    }

}// class AdManager
