/*
 * Splash screen that starts ActivityMain after delayMillis and finishes itself 600 ms later. If
 * the screen is paused before the delay ends, the pending run does nothing, and onResume clears
 * the queued callbacks and starts a fresh full delay.
 */
package com.rendatra.easyrecipes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySplash extends AppCompatActivity {
    /**
     * Static, so its value outlives this activity; onCreate sets it to "new".
     */
    public static String launchMode = "";

    private int delayMillis = 1200;
    private boolean pausedEarly = false;
    private boolean delayElapsed = false;
    private final Handler launchHandler = new Handler();

    private void scheduleMainLaunch() {
        try {
            launchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Set first, so a pause after this point no longer marks the launch as paused
                    // early.
                    delayElapsed = true;
                    if (pausedEarly) return; // wait for resume
                    Intent i = new Intent(getApplicationContext(), ActivityMain.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim1, R.anim.anim2);
                    // The splash is finished 600 ms after ActivityMain is started, not at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 600);
                }
            }, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);

            scheduleMainLaunch();

            launchMode = "new";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!delayElapsed) {
            pausedEarly = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pausedEarly) {
            pausedEarly = false;
            // A delay still pending is dropped, so that only the fresh one starts ActivityMain
            launchHandler.removeCallbacksAndMessages(null);
            scheduleMainLaunch();
        }
    }

}
