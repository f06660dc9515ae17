/*
 * Stores the count of opened recipes in a private preferences file and reads 0 before anything is
 * saved. apply writes to disk in the background, but a read right after a set already sees the new
 * value.
 */
package app.recipes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The count of opened recipes, kept across screens and restarts.
 */
public class RecipePrefs {
    private static final String PREFS_NAME = "recipe_prefs";
    private static final String KEY_RECIPE_CLICK = "recipe_click";

    private final SharedPreferences prefs;

    public RecipePrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getRecipeClick() {
        return prefs.getInt(KEY_RECIPE_CLICK, 0);
    }

    public void setRecipeClick(int count) {
        prefs.edit().putInt(KEY_RECIPE_CLICK, count).apply();
    }
}
