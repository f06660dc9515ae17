/*
 * Drives the real start-up path under Robolectric as a smoke run: it asserts nothing and only
 * prints, so it fails only when a step throws.
 */
package com.rendatra.easyrecipes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start on these machines, with Robolectric as its host (README): starts the API
 * stand-in of stubs/server on this machine, points the app at it, launches the manifest's launcher
 * activity and follows it to the home screen, then prints what the home screen shows. Run alone:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = TestSupport.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The intent is read from the manifest and handed to ActivitySplash, so the activity
            // sees what a real launch would give it; its component name is what gets printed.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
            System.out.println("started " + launch.getComponent().getClassName()
                    + ", API stand-in at " + app.recipes.AppConstants.apiUrl);
            // Moves the paused main looper's clock on by 1.2 s so the splash's delayed start of
            // the next activity runs; HomeTest pins that delay between 1.1 s and 1.2 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

            // Robolectric records started activities rather than launching them, so the recorded
            // intent is built by hand into the home activity.
            Intent next = shadowOf(splash).getNextStartedActivity();
            ActivityMain home = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
            RecyclerView grid = home.findViewById(R.id.rv_home);
            StringBuilder shown = new StringBuilder();
            // Only rows laid out so far are children of the grid, so the printed names can be
            // fewer than the adapter's item count.
            for (int i = 0; i < grid.getChildCount(); i++) {
                shown.append(" | ").append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_category_name)).getText());
            }
            System.out.println("home screen " + next.getComponent().getClassName() + ": "
                    + grid.getAdapter().getItemCount() + " categories, shown" + shown);
        } finally {
            server.stop(0);
        }
    }
}
