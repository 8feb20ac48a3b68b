/*
 * Checks seat's ad slots under Robolectric, driven through App's helpers. Every test begins with
 * App.freshProcess, which clears static state in AdManager, UnityAds and FirebaseDatabase and
 * launches seat once so its settings land in "madrid". launchWith then caches a config under the
 * baseline stamp and launches again, so the given slot blocks take effect from the cache. Shows
 * are counted from "show <unit>" log lines by App.shows, and the per-key show and click counters
 * are read back through AdManager under keys taken from the settings.
 */
package com.prisanex.horsewallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The ad slots at launch, scroll ads, ads on coming back, the timer screen and AdManager's rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The stamp held in setting "locke"; a cache written under it is applied at launch.
     */
    private long baseline;

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
        baseline = Long.parseLong(App.setting("locke"));
    }

    /**
     * Caches a config whose launch slot is unite21 and scroll slot unite22, then launches; an
     * empty block leaves that slot unused.
     */
    private ActivityController<seat> launchWith(String unite21, String unite22) {
        App.cache(baseline, App.config(unite21, unite22));
        return App.launch();
    }

    @Test
    public void theLaunchSlotShowsItsAdOnEachNetwork() throws Exception {
        // A zero delay shows the ad at launch with no timer screen, and the one show raises the
        // counters under both "editing" and "misal".
        seat activity = launchWith(App.block("chirayu", "unit-21", 0), "").get();
        assertEquals(1, App.shows("unit-21"));
        assertEquals(1, AdManager.getShowCount(activity, App.setting("editing")));
        assertEquals(1, AdManager.getShowCount(activity, App.setting("misal")));

        App.freshProcess();
        launchWith(App.block("pontiac", "placement-21", 0), "");
        assertEquals(1, App.shows("placement-21"));

        // a Unity play to the end counts as a click for the slot's key
        App.freshProcess();
        // Only the unit's part after '#' appears in the show log, so the count is read under
        // "video".
        activity = launchWith(App.block("unsafe", "game#video", 0), "").get();
        assertEquals(1, App.shows("video"));
        assertEquals(1, AdManager.getClickCount(activity, App.setting("editing")));
        assertEquals(1, AdManager.getClickCount(activity, App.setting("misal")));
    }

    @Test
    public void aDelayedAdShowsOnlyAfterTheTimerScreenReturnsOk() {
        // A 3000 ms delay starts TimerActivity for a result instead of showing the ad.
        seat activity = launchWith(App.block("chirayu", "unit-21", 3000), "").get();
        ShadowActivity.IntentForResult timer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TimerActivity.class.getName(), timer.intent.getComponent().getClassName());
        assertEquals(0, App.shows("unit-21"));

        // A cancelled result from the timer screen shows nothing.
        shadowOf(activity).receiveResult(timer.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(0, App.shows("unit-21"));

        // The timer screen is built from the very intent seat sent and shows the "sediments" text.
        // After 2000 ms it is still open, but by 3000 ms, matching the block's delay, it has
        // finished with RESULT_OK.
        TimerActivity screen = Robolectric.buildActivity(TimerActivity.class, timer.intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        TextView message = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(App.setting("sediments"), message.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Passing that OK result back shows the ad exactly once.
        shadowOf(activity).receiveResult(timer.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(1, App.shows("unit-21"));
    }

    /** One key press on the gallery, as a user steps through it, run frame by frame until it settles. */
    private static void move(Gallery gallery, int keyCode) {
        // Steps the clock 16 ms, about one frame, before each task so the gallery's delayed
        // animation tasks come due; the loop ends once no task is pending.
        gallery.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            looper.runOneTask();
        }
    }

    @Test
    public void scrollingTheGalleryShowsThePreloadedAd() {
        // Only the scroll slot is set, and it is preloaded at launch, so it is ready before any
        // scroll.
        seat activity = launchWith("", App.block("chirayu", "unit-22", 0)).get();
        assertTrue(AdManager.isAdReady(activity));
        Gallery gallery = activity.findViewById(R.id.herman);
        move(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, App.shows("unit-22"));
        // the first ad comes once more than everyday + 5 thumbnails have come into view
        for (int moves = 1; moves < 60 && App.shows("unit-22") == 0; moves++) {
            // moves / 11 % 2 turns the direction every 11 moves: moves 1 to 10 go right, 11 to 21
            // left and 22 to 32 right again, for at most 59 moves. With App.config's everyday of
            // 2, the ad is due once more than 7 thumbnails have come into view.
            move(gallery, moves / 11 % 2 == 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertEquals(1, App.shows("unit-22"));
        // The scroll ad's show is counted under "council".
        assertEquals(1, AdManager.getShowCount(activity, App.setting("council")));
    }

    @Test
    public void comingBackReloadsAUsedPreloadedAdAndLeavingDestroysIt() {
        ActivityController<seat> controller = launchWith("", App.block("chirayu", "unit-22", 0));
        seat activity = controller.get();
        // Showing through AdManager uses up the preloaded ad, so it is no longer ready.
        AdManager.showAd(activity, 0, App.setting("council"));
        assertEquals(1, App.shows("unit-22"));
        assertFalse(AdManager.isAdReady(activity));
        // Coming back, a pause followed by a resume, loads a new one.
        controller.pause().resume();
        assertTrue(AdManager.isAdReady(activity));

        // The same holds on the "pontiac" network, and destroying the activity leaves no ad ready.
        App.cache(baseline, App.config("", App.block("pontiac", "placement-22", 0)));
        controller = App.launch();
        assertTrue(AdManager.isAdReady(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(AdManager.isAdReady(controller.get()));
    }

    @Test
    public void canShowAdFollowsStartPeriodAndDailyLimit() {
        seat activity = App.launch().get();
        // Seeds the value under "uploaded" plus the key, the same prefix that launch writes for
        // the "editing" key.
        App.madrid().edit().putLong("uploadedkey", 5).commit();
        StringBuilder allowed = new StringBuilder();
        // With arguments 2, 3 and 10, only calls 3, 6 and 9 of the nine are allowed, so every
        // third call passes.
        for (int call = 1; call <= 9; call++) {
            if (AdManager.canShowAd(activity, "key", 2L, 3L, 10L)) allowed.append(call);
        }
        assertEquals("369", allowed.toString());
        // After those calls, a check on the same key with 0, 1 and 5 is refused.
        assertFalse(AdManager.canShowAd(activity, "key", 0L, 1L, 5L));
    }

    @Test
    public void anUnknownNetworkShowsNothing() {
        // A network name seat does not know shows nothing and counts nothing.
        seat activity = launchWith("nosuch,unit-21,0,5,5,0,1,1000", "").get();
        assertEquals(0, App.shows("unit-21"));
        assertEquals(0, AdManager.getShowCount(activity, App.setting("editing")));

        // With "schools" on, as the debug key sets it, a load on an unknown network toasts the
        // "electric" text, and asking isAdReady toasts it once more.
        App.madrid().edit().putBoolean("schools", true).commit();
        AdManager.setNetwork("nosuch");
        AdManager.loadAdVariant("unit-22", activity, App.setting("council"));
        assertEquals(App.setting("electric"), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        assertFalse(AdManager.isAdReady(activity));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(App.setting("electric"), ShadowToast.getTextOfLatestToast());
    }
}
