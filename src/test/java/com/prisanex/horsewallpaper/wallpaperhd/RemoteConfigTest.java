/*
 * Checks how seat picks its config at launch: either the JSON cached under "damien" with its stamp
 * under "workout", or the database node at App.nodePath() once Play Services are installed. When
 * offline or without Play Services, a cache stamped at the baseline applies. With Play Services, a
 * missing node is filled with the bundled defaults, and a node whose stamp differs from the cache
 * is downloaded, cached and applied. The last test checks that crushed and iranian can each keep
 * the slots from showing.
 */
package com.prisanex.horsewallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote config: cache, defaults, stamps, the database node, the roll and the debug key. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * The stamp held in setting "locke".
     */
    private long baseline;

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
        baseline = Long.parseLong(App.setting("locke"));
    }

    /**
     * A config with empty slots that differs only in everyday, so a test can tell which config was
     * applied.
     */
    private RemoteConfig other(long everyday) {
        RemoteConfig config = App.config("", "");
        config.everyday = everyday;
        return config;
    }

    @Test
    public void withoutPlayServicesOrOfflineTheCacheAppliesFromTheBaseline() {
        // freshProcess's launch had no Play Services: the defaults were cached and applied.
        assertEquals(baseline, App.madrid().getLong("workout", 0));
        // The defaults take crushed from "teller", everyday from "horn" and iranian from "jairam".
        RemoteConfig defaults = App.launch().get().config;
        assertEquals(Long.parseLong(App.setting("teller")), defaults.crushed);
        assertEquals(Long.parseLong(App.setting("horn")), defaults.everyday);
        assertEquals(App.setting("jairam"), defaults.iranian);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the launch stays offline and uses the cache.
        shadowOf(cm).setActiveNetworkInfo(null);
        App.cache(baseline, App.config(App.block("chirayu", "unit-a", 0), ""));
        App.launch();
        assertEquals(1, App.shows("unit-a"));
        // A cache stamped one below the baseline is not applied, so its slot never shows.
        App.cache(baseline - 1, App.config(App.block("chirayu", "unit-b", 0), ""));
        App.launch();
        assertEquals(0, App.shows("unit-b"));
    }

    @Test
    public void withPlayServicesAndNoNodeTheDefaultsArePushedAndReadBack() {
        // Adding the Play Services package lets seat reach the database.
        App.installPlayServices();
        // Stamp 5 and everyday 4 differ from the defaults, so the asserts below show that the
        // cache was overwritten.
        App.cache(5, other(4));
        seat activity = App.launch().get();

        ConfigNode node = App.node();
        assertEquals(baseline, node.intercept);
        assertEquals(Long.parseLong(App.setting("horn")), node.licenses.everyday);
        assertEquals(baseline, App.madrid().getLong("workout", 0));
        assertEquals(App.json(node.licenses), App.madrid().getString("damien", ""));
        assertEquals(node.licenses.everyday, activity.config.everyday);
    }

    @Test
    public void theStampDecidesBetweenCacheAndDownload() {
        App.installPlayServices();
        // equal stamps: the cache applies, nothing is downloaded
        App.putNode(7, other(9));
        App.cache(7, other(4));
        assertEquals(4, App.launch().get().config.everyday);
        assertEquals(App.json(other(4)), App.madrid().getString("damien", ""));

        // 999 with a cache at the baseline keeps the cache
        App.putNode(999, other(9));
        App.cache(baseline, other(4));
        assertEquals(4, App.launch().get().config.everyday);
        assertEquals(baseline, App.madrid().getLong("workout", 0));

        // another stamp downloads the node, caches it and applies it, ad slots included
        RemoteConfig remote = App.config(App.block("chirayu", "unit-21", 0), "");
        // Stamp 8 against a cache at 7: "workout" becomes 8, "damien" becomes the node's JSON, and
        // the node's launch slot shows.
        App.putNode(8, remote);
        App.cache(7, other(4));
        seat activity = App.launch().get();
        assertEquals(8, App.madrid().getLong("workout", 0));
        assertEquals(App.json(remote), App.madrid().getString("damien", ""));
        assertEquals(remote.everyday, activity.config.everyday);
        assertEquals(1, App.shows("unit-21"));
    }

    @Test
    public void theRollAndTheDebugKeyGateTheSlots() {
        RemoteConfig config = App.config(App.block("chirayu", "unit-21", 0), "");
        // With crushed at 0, the launch roll turns "value" off and the slot does not show;
        // App.config's crushed, taken from "locke", keeps it on.
        config.crushed = 0;
        App.cache(baseline, config);
        App.launch();
        assertFalse(App.madrid().getBoolean("value", true));
        assertEquals(0, App.shows("unit-21"));

        config = App.config(App.block("chirayu", "unit-21", 0), "");
        // Setting iranian to the "angamuthu" setting turns "schools" on, and the slot stays
        // silent.
        config.iranian = App.setting("angamuthu");
        App.cache(baseline, config);
        App.launch();
        assertTrue(App.madrid().getBoolean("schools", false));
        assertEquals(0, App.shows("unit-21"));
    }
}
