package com.prisanex.horsewallpaper.wallpaperhd;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/** Test helper: a fresh process, launches of seat as Android makes them, and the app's settings. */
final class App {

    private App() {
    }

    /**
     * Robolectric keeps classes loaded between tests; this clears the static state a new process
     * would not have, then launches seat once so that its bundled settings are in "madrid".
     */
    static void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{AdManager.class, UnityAds.class, FirebaseDatabase.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (f.getType() == boolean.class) {
                    f.set(null, false);
                } else if (f.getType() == int.class) {
                    f.set(null, 0);
                } else {
                    f.set(null, f.getName().toLowerCase().contains("unity") ? "" : null);
                }
            }
        }
        launch();
    }

    static ActivityController<seat> launch() {
        ActivityController<seat> controller = Robolectric.buildActivity(seat.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences madrid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("madrid", 0);
    }

    static String setting(String key) {
        return madrid().getString(key, "");
    }

    static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A config that keeps "value" on, with the two ad slot blocks given. */
    static RemoteConfig config(String unite21, String unite22) {
        RemoteConfig config = new RemoteConfig();
        config.crushed = Long.parseLong(setting("locke"));
        config.everyday = 2;
        config.lifecycle = 3;
        config.iranian = setting("jairam");
        config.unite21 = unite21;
        config.unite22 = unite22;
        return config;
    }

    /** A slot on the network named by the setting, with room for 5 shows and clicks a day. */
    static String block(String networkSetting, String unit, long delay) {
        return setting(networkSetting) + "," + unit + "," + delay + ",5,5,0,1,1000";
    }

    static void cache(long stamp, RemoteConfig config) {
        madrid().edit().putLong("workout", stamp).putString("damien", json(config)).commit();
    }

    /** A config as JSON, as seat caches it under "damien". */
    static String json(RemoteConfig config) {
        return new Gson().toJson(config);
    }

    static String nodePath() {
        return setting("royal") + setting("suits");
    }

    static void putNode(long stamp, RemoteConfig config) {
        ConfigNode node = new ConfigNode();
        node.intercept = stamp;
        node.licenses = config;
        FirebaseDatabase.getInstance().getReference(nodePath()).setValue(node);
    }

    /** The database node, read as seat reads it. */
    static ConfigNode node() {
        final ConfigNode[] node = new ConfigNode[1];
        FirebaseDatabase.getInstance().getReference(nodePath()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                node[0] = snapshot.getValue(ConfigNode.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return node[0];
    }

    static int shows(String unit) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals("show " + unit)) count++;
        }
        return count;
    }
}
