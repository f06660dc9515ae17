/*
 * Covers the recipe list screen: paging through a generated data file, empty and refused searches,
 * and the counter that opening a recipe updates. Each test starts its own local server, some with
 * custom data or a different secret, and stopServer closes it afterwards.
 */
package com.rendatra.easyrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.recipes.AppConstants;
import app.recipes.RecipePrefs;

@RunWith(RobolectricTestRunner.class)
public class RecipesTest {
    /**
     * TemporaryFolder deletes the generated data file after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ActivityRecipes open(String category) {
        Intent intent = new Intent().putExtra("search_category", category);
        return Robolectric.buildActivity(ActivityRecipes.class, intent).setup().get();
    }

    private static int cards(ActivityRecipes activity) {
        // the grid's last row is the footer
        return ((RecyclerView) activity.findViewById(R.id.rv_recipes)).getAdapter().getItemCount() - 1;
    }

    /** A data file with 55 recipes in the Soup category, none with an image. */
    private File manySoups() throws Exception {
        JSONArray recipes = new JSONArray();
        for (int i = 1; i <= 55; i++) {
            recipes.put(new JSONObject().put("recipe_id", i).put("recipe_name", "Soup number " + i)
                    .put("recipe_description", "Bowl " + i).put("categories", new JSONArray().put("Soup")));
        }
        File data = folder.newFile("soups.json");
        // The file holds a "recipes" array and an empty "foods" array; every recipe is in Soup, so
        // all 55 match the category search.
        Files.write(data.toPath(), new JSONObject().put("recipes", recipes).put("foods", new JSONArray())
                .toString().getBytes(StandardCharsets.UTF_8));
        return data;
    }

    @Test
    public void firstPageFillsGridAndScrollingLoadsNext() throws Exception {
        // TestSupport.SECRET is passed so that signed requests check out; the wrong-secret test
        // passes another one.
        server = TestSupport.startServer(manySoups(), TestSupport.SECRET);
        final ActivityRecipes activity = open("Soup");
        // The first page holds 50 cards; waiting and idling again afterwards checks that no second
        // page loads until the grid is scrolled.
        TestSupport.waitFor(() -> cards(activity) == 50);
        RecyclerView grid = activity.findViewById(R.id.rv_recipes);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Soup number 1", ((TextView) first.findViewById(R.id.tv_recipe_name)).getText().toString());
        assertEquals("Bowl 1", ((TextView) first.findViewById(R.id.tv_recipe_desc)).getText().toString());
        ImageView image = first.findViewById(R.id.img_recipe);
        // With no image in the data, the card keeps the placeholder drawable.
        assertEquals(R.drawable.placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());

        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(50, cards(activity));

        // Scrolling far past the end reaches the footer and fetches the next page, the remaining 5
        // of 55; the loader is GONE once they are in.
        grid.scrollBy(0, 100000);
        TestSupport.waitFor(() -> cards(activity) == 55);
        assertEquals(View.GONE, activity.findViewById(R.id.fml_loader).getVisibility());
    }

    @Test
    public void searchWithNoHitShowsNoRecipesFound() throws Exception {
        server = TestSupport.startServer();
        final ActivityRecipes activity = open("Pizza");
        final TextView message = activity.findViewById(R.id.tv_no_recipes_found);
        // The message is set only when the search completes, so its text appearing is the signal
        // to wait for.
        TestSupport.waitFor(() -> message.getText().length() > 0);
        assertEquals(activity.getString(R.string.no_recipes_found), message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(0, cards(activity));
    }

    @Test
    public void wrongSecretIsRefusedAndShowsNoRecipesFound() throws Exception {
        // The server checks signatures with a secret the app does not use, so it refuses every
        // call; the screen shows the same message as for an empty result.
        server = TestSupport.startServer(TestSupport.DATA, "another-secret");
        final ActivityRecipes activity = open("Soup");
        final TextView message = activity.findViewById(R.id.tv_no_recipes_found);
        TestSupport.waitFor(() -> message.getText().length() > 0);
        assertEquals(activity.getString(R.string.no_recipes_found), message.getText().toString());
        assertEquals(0, cards(activity));
    }

    @Test
    public void openingRecipeCountsAndRestartsAtAdLimit() throws Exception {
        server = TestSupport.startServer();
        final ActivityRecipes activity = open("Soup");
        TestSupport.waitFor(() -> cards(activity) == 1);
        View card = ((RecyclerView) activity.findViewById(R.id.rv_recipes)).findViewHolderForAdapterPosition(0).itemView;
        // RecipePrefs holds the count outside the screen, so the test sets it directly to pick
        // each branch.
        RecipePrefs prefs = new RecipePrefs(activity);

        // Below the limit, a tap adds one, so 1 becomes 2, and opens the detail screen for recipe
        // 1.
        prefs.setRecipeClick(1);
        card.performClick();
        assertEquals(2, prefs.getRecipeClick());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityRecipeDetail.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("recipe_id", 0));

        // the stand-in serves no ad, so the recipe opens at once and the count restarts
        prefs.setRecipeClick(AppConstants.adClickLimit);
        // At adClickLimit the count resets to 1 and exactly one detail screen starts, as the empty
        // queue after it shows.
        card.performClick();
        assertEquals(1, prefs.getRecipeClick());
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityRecipeDetail.class.getName(), started.getComponent().getClassName());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
