package com.prisanex.horsewallpaper.wallpaperhd;

import android.app.Activity;
import android.os.Bundle;

/**
 * Confirmation screen that set and save open: shows the "rohanlal" message they left in the
 * "madrid" preferences, centred.
 */
public class quake extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String message = getSharedPreferences("madrid", MODE_PRIVATE).getString("rohanlal", "");

        setContentView(TimerActivity.messageView(this, message));
    }
}
