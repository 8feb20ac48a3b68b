package com.prisanex.horsewallpaper.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Full screen activity that shows a message and uses a CountDownTimer to delay an action
 * by a specified duration, then finishes with RESULT_OK.
 * <p/>
 * To use this, the calling activity must have the following in their onActivityResult:
 * <p/>
 * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 * if ((requestCode == timer_request_code) && (resultCode == RESULT_OK)) {
 * // do stuff after timer completes
 * }
 * }
 */

public class TimerActivity extends Activity {

    String message;
    long durationMillis;
    Bundle extras;
    String resultKey;
    SharedPreferences prefs;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        if (null == extras) {
            durationMillis = 0;
            message = "";
        } else {
            // A missing "timeline" extra reads as 0 and skips the timer. A missing "dhiraj" extra
            // gives null, which TextView shows as empty text.
            durationMillis = extras.getLong("timeline");
            message = extras.getString("dhiraj");
        }

        prefs = getSharedPreferences("madrid", MODE_PRIVATE);
        resultKey = prefs.getString("nokia", "");
        prefs.edit().putString("imagined", prefs.getString("weave", "")).apply();

        // This must come before setContentView below; requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(messageView(this, message));

        // With no positive duration no timer starts. The screen stays until the user leaves it,
        // the result stays RESULT_CANCELED, and handleResult shows no ad.
        if (durationMillis > 0) {
            // start the counter
            timer = new CountDownTimer(durationMillis, durationMillis) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Intent iResult = new Intent();
                    iResult.putExtra(resultKey, "");
                    // RESULT_OK is the only result set here; handleResult needs it together with
                    // the matching request code.
                    setResult(Activity.RESULT_OK, iResult);
                    finish();
                }
            }.start();
        }

    }

    /**
     * A full-screen layout with the message centred in white text; quake shows its message the
     * same way.
     */
    static RelativeLayout messageView(Context context, String message) {
        final RelativeLayout rl = new RelativeLayout(context);
        final TextView tv = new TextView(context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        tv.setText(message);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setTextColor(Color.WHITE);

        //Setup the text
        RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        rlparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rl.addView(tv, rlparams);

        return rl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
