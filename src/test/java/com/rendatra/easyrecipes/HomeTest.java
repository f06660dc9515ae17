/*
 * Covers the splash and home screens under Robolectric's paused main looper, where time moves only
 * through idleFor, so delays are measured exactly. The splash checks pin when the home screen
 * starts and when the splash finishes, also across a pause. The home checks cover the category
 * grid, the top buttons, the offline toast and the double-back exit. They also cover the search
 * box's suggestions from the local server.
 */
package com.rendatra.easyrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The launcher intent the manifest declares, passed to the splash so it starts as a real
     * launch would.
     */
    private Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void splashOpensHomeAfterDelayAndFinishes() {
        ActivityController<ActivitySplash> controller =
                Robolectric.buildActivity(ActivitySplash.class, launcherIntent()).setup();
        ActivitySplash splash = controller.get();
        // At 1.1 s nothing has started and by 1.2 s the home screen has, so the delay lies in
        // between; the splash finishes only later, within a further 0.6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), started.getComponent().getClassName());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pauseBeforeDelayReArmsFullDelay() {
        // resumed after the first delay ran out, and resumed within it
        startsHomeOnceAfterResume(1000, 1500);
        // Pausing at 0.3 s and resuming at 0.6 s must not carry over the 0.3 s already spent: the
        // full delay counts again from the resume.
        startsHomeOnceAfterResume(300, 600);
    }

    /**
     * After the resume, the home screen must start exactly once, between 1.1 s and 1.2 s later. No
     * second start may follow within 2 s, and the splash must then be finishing.
     */
    private void startsHomeOnceAfterResume(long pauseAt, long resumeAt) {
        ActivityController<ActivitySplash> controller =
                Robolectric.buildActivity(ActivitySplash.class, launcherIntent()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pauseAt));
        // If the pending start survived the pause, then in the first case it would fire near 1.2 s
        // while paused, and the null check after the resume would fail.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(resumeAt - pauseAt));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ActivityMain.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // This also catches a second start from an earlier timer that survived the re-arm.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void categoriesOpenRecipesOrToastOffline() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // the home screen lays out from the window's top: no bar may lie over its buttons
        assertNull(main.getSupportActionBar());
        main.findViewById(R.id.img_favorites).performClick();
        assertEquals(ActivityFavorites.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.img_home_setting).performClick();
        assertEquals(ActivitySettings.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RecyclerView grid = main.findViewById(R.id.rv_home);
        // The grid holds 13 categories; after idling, the first four rows are laid out and checked
        // by label.
        assertEquals(13, grid.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        String[] shown = {"Appetizers", "Soup", "Main Dish", "Side Dish"};
        for (int i = 0; i < shown.length; i++) {
            TextView name = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_category_name);
            assertEquals(shown[i], name.getText().toString());
        }

        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        first.itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityRecipes.class.getName(), started.getComponent().getClassName());
        // The label shows "Appetizers" but the extra is "Appetizer", so the search term is kept
        // apart from the displayed text.
        assertEquals("Appetizer", started.getStringExtra("search_category"));

        // Offline, the same tap starts nothing and shows the no-connection toast instead.
        TestSupport.offline();
        first.itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The first press only toasts. After 2.1 s the window has closed, so the next press toasts
        // again. A press 1 s later falls within 2 s of that one and finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchBoxFetchesSuggestionsAndOpensPicked() throws Exception {
        HttpServer server = TestSupport.startServer();
        try {
            ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
            AutoCompleteTextView search = main.findViewById(R.id.autoCompleteTextView);
            View clear = main.findViewById(R.id.img_clear_search);
            search.requestFocus();
            // Typing shows the clear icon; clearing empties the box and hides the icon as
            // INVISIBLE, which keeps its layout space, rather than GONE.
            search.setText("pot");
            assertEquals(View.VISIBLE, clear.getVisibility());
            clear.performClick();
            assertEquals("", search.getText().toString());
            assertEquals(View.INVISIBLE, clear.getVisibility());

            search.setText("tom");
            final ListAdapter suggestions = search.getAdapter();
            // Suggestions are fetched asynchronously, so the wait is for "Tomato" at position 0,
            // not just a non-empty adapter.
            TestSupport.waitFor(() -> suggestions.getCount() > 0 && "Tomato".equals(suggestions.getItem(0)));
            assertEquals("Tomato", suggestions.getItem(0));
            assertEquals("Tomato Paste", suggestions.getItem(1));
            // Robolectric leaves the window's visibility GONE, which keeps the drop-down from
            // opening by itself: open it as the adapter change would,
            search.showDropDown();
            assertTrue(search.isPopupShowing());

            // mPopup is the widget's private drop-down field; reflection reaches it so the test
            // can tap a row.
            ListPopupWindow popup = ReflectionHelpers.getField(search, "mPopup");
            // and lay its list out, as the window would, so that the row is there to tap
            ListView list = popup.getListView();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 400);
            // Picking the second row opens the recipe list with "Tomato Paste" as the search term
            // and empties the box.
            popup.performItemClick(1);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(ActivityRecipes.class.getName(), started.getComponent().getClassName());
            assertEquals("Tomato Paste", started.getStringExtra("search_category"));
            assertEquals("", search.getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
