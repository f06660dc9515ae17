/*
 * Covers the recipe detail screen against the local server and the FavoritesDatabase store. A
 * fetched recipe is shown and saved, and ingredient details are fetched once and then reused.
 * Stored recipes open offline, the like button toggles the favorites list, and sharing passes a
 * JPEG through a content URI. Screens are built with buildActivity, with the id in the "recipe_id"
 * extra. Tests that need no server seed the store with store() first, and TestSupport.offline()
 * makes the app see no connection.
 */
package com.rendatra.easyrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import database.FavoritesDatabase;
import model.Ingredient;
import model.Recipe;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * setup() runs create, start and resume, so any fetch the screen starts on opening has begun
     * when this returns; callers wait for its results with TestSupport.waitFor.
     */
    private static ActivityRecipeDetail openDetail(int recipeId) {
        Intent intent = new Intent().putExtra("recipe_id", recipeId);
        return Robolectric.buildActivity(ActivityRecipeDetail.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Looks up through the window's decor view, so one view-based helper serves both activities
     * and dialogs.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Stores a recipe as the detail screen does after a fetch. */
    private static void store(int id, String name, boolean favorite) {
        Recipe recipe = new Recipe();
        recipe.setId(id);
        recipe.setName(name);
        recipe.setDescription(name + " description");
        recipe.setDirections("Cook it.");
        recipe.setImagePath("");
        recipe.setCookingTime(10);
        recipe.setServingCount(1);
        recipe.setFavorite(favorite);
        Ingredient ingredient = new Ingredient();
        ingredient.setFoodId(101);
        ingredient.setDescription("1 tomato");
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        ingredients.add(ingredient);
        recipe.setIngredients(ingredients);
        new FavoritesDatabase(RuntimeEnvironment.getApplication()).insertRecipe(recipe);
    }

    @Test
    public void fetchedRecipeIsShownWithSliderAndStored() throws Exception {
        HttpServer server = TestSupport.startServer();
        try {
            final ActivityRecipeDetail detail = openDetail(4);
            final LinearLayout ingredients = detail.findViewById(R.id.ll_recipe_detail_ingredients);
            // The three ingredient rows appear only once the fetch has been applied, so this wait
            // gates every check below.
            TestSupport.waitFor(() -> ingredients.getChildCount() == 3);
            assertEquals("Beef Stew", text(detail, R.id.tv_recipe_name));
            // The time line joins cooking time and serving count; 6 gives "persons", while the
            // stored recipe's 1 gives "person".
            assertEquals("150 Minutes (for 6 persons)", text(detail, R.id.tv_recipe_time));
            assertEquals("Brown the beef in batches.\n\nAdd the onion, the potatoes and water to cover.\n\n"
                    + "Simmer for two hours.", text(detail, R.id.tv_recipe_detail_methods));
            assertEquals("1 kg stewing beef", text(ingredients.getChildAt(0), R.id.tv_ingredient_name));
            assertTrue(text(detail, R.id.tv_recipe_detail_servings).contains("Calories : 420"));

            // With three images the slider takes the single image's place: the pager and three
            // indicator dots show and img_recipe is GONE.
            ViewPager pager = detail.findViewById(R.id.viewPager);
            LinearLayout dots = detail.findViewById(R.id.ll_slider_indicator);
            assertEquals(View.VISIBLE, pager.getVisibility());
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(3, dots.getChildCount());
            assertEquals(View.GONE, detail.findViewById(R.id.img_recipe).getVisibility());

            // The fetched recipe is written to the store under its id, passed as the text "4",
            // which is what lets it open offline later.
            assertTrue(new FavoritesDatabase(detail).recordExists("recipe", "RECIPE_id", "4"));
            // The layout must give the scrolling content more height than the ad view.
            assertTrue(detail.findViewById(R.id.scrl_recipe_detail).getHeight()
                    > detail.findViewById(R.id.adView).getHeight());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void ingredientInfoIsFetchedOnceThenShownFromStore() throws Exception {
        HttpServer server = TestSupport.startServer();
        // The server is stopped by hand midway, to prove the second look-up needs no network.
        final ActivityRecipeDetail detail = openDetail(1);
        final LinearLayout ingredients = detail.findViewById(R.id.ll_recipe_detail_ingredients);
        TestSupport.waitFor(() -> ingredients.getChildCount() == 3);
        View info = ingredients.getChildAt(0).findViewById(R.id.img_ingredient_info);

        info.performClick();
        // The dialog only appears once the details have arrived, so the test waits until
        // ShadowDialog holds one.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("6 ripe tomatoes", text(dialog.getWindow().getDecorView(), R.id.tv_ingredient_title));
        String shown = text(dialog.getWindow().getDecorView(), R.id.tv_ingredient_desc);
        assertTrue(shown, shown.contains("Serving Description : 1 Medium") && shown.contains("Calories : 22"));
        TextView serving = dialog.findViewById(R.id.tv_ingredient_desc);
        int background = ((ColorDrawable) ((View) serving.getParent()).getBackground()).getColor();
        // 4.5:1 is the WCAG AA contrast minimum for normal text; the background is read from the
        // description's parent and must be a ColorDrawable, or the cast throws.
        assertTrue(ColorUtils.calculateContrast(serving.getCurrentTextColor(), background) >= 4.5);
        dialog.findViewById(R.id.btn_ingredient_dismiss).performClick();
        assertFalse(dialog.isShowing());

        server.stop(0);
        // With the server down, the second tap must at once open a new dialog with the same text,
        // so the details were kept after the first fetch.
        info.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != dialog && second.isShowing());
        assertEquals(shown, text(second.getWindow().getDecorView(), R.id.tv_ingredient_desc));
    }

    @Test
    public void storedRecipeOpensOfflineAndUnknownOneSaysNoConnection() {
        store(7, "Stored stew", false);
        // Recipe 7 is in the store but 8 is not: offline, the first is read from the store and the
        // second shows the no-connection message.
        TestSupport.offline();
        ActivityRecipeDetail stored = openDetail(7);
        assertEquals("Stored stew", text(stored, R.id.tv_recipe_name));
        assertEquals("10 Minutes (for 1 person)", text(stored, R.id.tv_recipe_time));
        assertEquals(1, ((LinearLayout) stored.findViewById(R.id.ll_recipe_detail_ingredients)).getChildCount());

        ActivityRecipeDetail unknown = openDetail(8);
        assertEquals(stored.getString(R.string.no_internet_connection), text(unknown, R.id.tv_no_recipe_detail_found));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.tv_no_recipe_detail_found).getVisibility());
    }

    @Test
    public void likeButtonMarksAndUnmarksFavorite() {
        store(7, "Stored stew", false);
        ActivityRecipeDetail detail = openDetail(7);
        View like = detail.findViewById(R.id.btn_favorite);

        // Each tap flips the favorite flag in the store; a new favorites activity is built after
        // each tap so the list is read anew.
        like.performClick();
        ActivityFavorites favorites = Robolectric.buildActivity(ActivityFavorites.class).setup().get();
        RecyclerView grid = favorites.findViewById(R.id.rv_recipes);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Stored stew", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.tv_recipe_name));

        like.performClick();
        favorites = Robolectric.buildActivity(ActivityFavorites.class).setup().get();
        assertEquals(0, ((RecyclerView) favorites.findViewById(R.id.rv_recipes)).getAdapter().getItemCount());
        assertEquals(favorites.getString(R.string.no_recipes_added_to_favorite),
                text(favorites, R.id.tv_no_recipes_found));
    }

    @Test
    public void favoritesRefreshOnResumeAndOpenOffline() {
        store(7, "Stored stew", true);
        store(9, "Stored soup", true);
        ActivityController<ActivityFavorites> controller = Robolectric.buildActivity(ActivityFavorites.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.rv_recipes);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Stopping the favorites screen, changing the store from a detail screen and then
        // restarting checks that resuming reloads the list: the same grid drops from 2 items to 1.
        controller.pause().stop();
        ActivityRecipeDetail detail = openDetail(7);
        detail.findViewById(R.id.btn_favorite).performClick();
        controller.restart().start().resume();
        assertEquals(1, grid.getAdapter().getItemCount());

        // Offline, tapping the remaining card, recipe 9, still starts the detail screen, since the
        // detail screen can read it from the store.
        TestSupport.offline();
        // Idling lets pending main-thread work reach the grid before position 0 is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ActivityRecipeDetail.class.getName(), started.getComponent().getClassName());
        assertEquals(9, started.getIntExtra("recipe_id", 0));
    }

    @Test
    public void shareActionSendsJpegThroughFileProvider() throws Exception {
        store(7, "Stored stew", false);
        ActivityRecipeDetail detail = openDetail(7);
        // The share item must be in the menu and handled for this to pass.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_share));

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing goes through a content URI under the app's provider authority, not a file path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.rendatra.easyrecipes.provider", uri.getAuthority());
        // the provider's "shared" path is the cache folder's shared/
        byte[] jpeg = Files.readAllBytes(new File(detail.getCacheDir(), uri.getPath()).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the written file really is a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
