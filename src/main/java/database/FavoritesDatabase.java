/*
 * Keeps opened recipes in a SQLite file with two tables. The recipe table is keyed by the recipe's
 * own id and holds the details and a 0/1 favourite flag; the ingredient table has one
 * auto-numbered row per ingredient, linked back by recipe id. insertRecipe writes a recipe with
 * its ingredients in one transaction, getRecipe reads them back, and getAllRecipes lists only
 * flagged rows as summary Recipes. setFavorite changes the flag in place, while getIngredientsById
 * and updateIngredientInfo address single ingredient rows by their own id.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.recipes.AppConstants;
import model.Ingredient;
import model.Recipe;

/**
 * The recipes opened on the detail screen, with their ingredients and favourite flags.
 */
public class FavoritesDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "recipes.db";
    /**
     * SQLiteOpenHelper calls onCreate only for a new file, and onUpgrade when this number rises.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_RECIPE = "recipe";
    private static final String RECIPE_ID = "RECIPE_id";
    private static final String RECIPE_NAME = "RECIPE_name";
    private static final String RECIPE_DESCRIPTION = "RECIPE_description";
    private static final String RECIPE_IMAGE_PATH = "RECIPE_image_path";
    private static final String RECIPE_RATING = "RECIPE_rating";
    private static final String RECIPE_SERVING_COUNT = "RECIPE_serving_count";
    private static final String RECIPE_COOKING_TIME = "RECIPE_cooking_time";
    private static final String RECIPE_DIRECTIONS = "RECIPE_directions";
    private static final String RECIPE_SERVING_SIZES = "RECIPE_serving_sizes";
    private static final String RECIPE_FAVORITE = "RECIPE_favorite";

    private static final String TABLE_INGREDIENT = "ingredient";
    private static final String INGREDIENT_ID = "INGREDIENT_id";
    private static final String INGREDIENT_RECIPE_ID = "INGREDIENT_recipe_id";
    private static final String INGREDIENT_FOOD_ID = "INGREDIENT_food_id";
    private static final String INGREDIENT_SERVING_ID = "INGREDIENT_serving_id";
    private static final String INGREDIENT_DESCRIPTION = "INGREDIENT_description";
    private static final String INGREDIENT_INFO = "INGREDIENT_info";

    public FavoritesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The recipe id is the given INTEGER PRIMARY KEY, so storing the same recipe twice fails;
        // the favourite column defaults to 0 for rows written without it.
        db.execSQL("CREATE TABLE " + TABLE_RECIPE + " (" + RECIPE_ID + " INTEGER PRIMARY KEY, "
                + RECIPE_NAME + " TEXT, " + RECIPE_DESCRIPTION + " TEXT, " + RECIPE_IMAGE_PATH + " TEXT, "
                + RECIPE_RATING + " REAL, " + RECIPE_SERVING_COUNT + " INTEGER, "
                + RECIPE_COOKING_TIME + " INTEGER, " + RECIPE_DIRECTIONS + " TEXT, "
                + RECIPE_SERVING_SIZES + " TEXT, " + RECIPE_FAVORITE + " INTEGER DEFAULT 0)");
        // AUTOINCREMENT never reuses the ids of deleted rows; the recipe link is a plain column,
        // and no constraint ties it to the recipe table.
        db.execSQL("CREATE TABLE " + TABLE_INGREDIENT + " (" + INGREDIENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + INGREDIENT_RECIPE_ID + " INTEGER, " + INGREDIENT_FOOD_ID + " INTEGER, "
                + INGREDIENT_SERVING_ID + " INTEGER, " + INGREDIENT_DESCRIPTION + " TEXT, "
                + INGREDIENT_INFO + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the recipe and its ingredients.
     */
    public void insertRecipe(Recipe recipe) {
        SQLiteDatabase db = getWritableDatabase();
        // The recipe row and all its ingredient rows land together: if any insertOrThrow throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(RECIPE_ID, recipe.getId());
            values.put(RECIPE_NAME, recipe.getName());
            values.put(RECIPE_DESCRIPTION, recipe.getDescription());
            values.put(RECIPE_IMAGE_PATH, recipe.getImagePath());
            values.put(RECIPE_RATING, recipe.getRating());
            values.put(RECIPE_SERVING_COUNT, recipe.getServingCount());
            values.put(RECIPE_COOKING_TIME, recipe.getCookingTime());
            values.put(RECIPE_DIRECTIONS, recipe.getDirections());
            values.put(RECIPE_SERVING_SIZES, recipe.getServingSizes());
            // SQLite has no boolean type, so the flag is stored as 1 or 0; getRecipe reads 1 back
            // as true, and getAllRecipes selects on "1".
            values.put(RECIPE_FAVORITE, recipe.isFavorite() ? 1 : 0);
            // Unlike insert, insertOrThrow raises SQLException, e.g. for an id already stored,
            // instead of returning -1.
            db.insertOrThrow(TABLE_RECIPE, null, values);
            for (Ingredient ingredient : recipe.getIngredients()) {
                ContentValues row = new ContentValues();
                row.put(INGREDIENT_RECIPE_ID, recipe.getId());
                row.put(INGREDIENT_FOOD_ID, ingredient.getFoodId());
                row.put(INGREDIENT_SERVING_ID, ingredient.getServingId());
                row.put(INGREDIENT_DESCRIPTION, ingredient.getDescription());
                row.put(INGREDIENT_INFO, ingredient.getInfo());
                db.insertOrThrow(TABLE_INGREDIENT, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored recipe with its favourite flag and its ingredients, or null when none is stored.
     */
    public Recipe getRecipe(int id) {
        Cursor cursor = getReadableDatabase().query(TABLE_RECIPE, null, RECIPE_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Recipe recipe = new Recipe();
            recipe.setId(cursor.getInt(cursor.getColumnIndexOrThrow(RECIPE_ID)));
            recipe.setName(cursor.getString(cursor.getColumnIndexOrThrow(RECIPE_NAME)));
            recipe.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(RECIPE_DESCRIPTION)));
            recipe.setImagePath(cursor.getString(cursor.getColumnIndexOrThrow(RECIPE_IMAGE_PATH)));
            recipe.setRating(cursor.getDouble(cursor.getColumnIndexOrThrow(RECIPE_RATING)));
            recipe.setServingCount(cursor.getInt(cursor.getColumnIndexOrThrow(RECIPE_SERVING_COUNT)));
            recipe.setCookingTime(cursor.getInt(cursor.getColumnIndexOrThrow(RECIPE_COOKING_TIME)));
            recipe.setDirections(cursor.getString(cursor.getColumnIndexOrThrow(RECIPE_DIRECTIONS)));
            recipe.setServingSizes(cursor.getString(cursor.getColumnIndexOrThrow(RECIPE_SERVING_SIZES)));
            recipe.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow(RECIPE_FAVORITE)) == 1);
            // Ingredients come from a second query, in ascending row id, which is the order they
            // were inserted.
            recipe.setIngredients(queryIngredients(INGREDIENT_RECIPE_ID, String.valueOf(id)));
            return recipe;
        } finally {
            cursor.close();
        }
    }

    /**
     * The recipes marked favourite; each one's image is the first URL of its stored image path.
     */
    public ArrayList<Recipe> getAllRecipes() {
        ArrayList<Recipe> recipes = new ArrayList<>();
        // Only rows whose favourite column equals 1 come back; recipes opened but never flagged
        // are left out.
        Cursor cursor = getReadableDatabase().query(TABLE_RECIPE, null, RECIPE_FAVORITE + " = ?",
                new String[]{"1"}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // A path "a.jpg;;b.jpg" splits to {"a.jpg","b.jpg"} and keeps "a.jpg"; a path
                // without the separator comes back whole, and an empty one gives an empty image.
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(RECIPE_IMAGE_PATH));
                // The four-argument constructor fills imageUrl, not imagePath, so each summary
                // carries one image.
                recipes.add(new Recipe(cursor.getInt(cursor.getColumnIndexOrThrow(RECIPE_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(RECIPE_NAME)),
                        imagePath.split(AppConstants.listSeparator)[0],
                        cursor.getString(cursor.getColumnIndexOrThrow(RECIPE_DESCRIPTION))));
            }
        } finally {
            cursor.close();
        }
        return recipes;
    }

    /**
     * Whether a row of the table has the value in the column; table and column are the caller's
     * own names, never user input.
     */
    public boolean recordExists(String table, String column, String value) {
        // LIMIT 1 stops at the first match. The value is bound as an argument, while table and
        // column are joined into the SQL as given.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + table + " WHERE " + column + " = ? LIMIT 1", new String[]{value});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void setFavorite(int recipeId, boolean favorite) {
        ContentValues values = new ContentValues();
        values.put(RECIPE_FAVORITE, favorite ? 1 : 0);
        // update returns the number of changed rows, which is ignored; an id that is not stored
        // changes nothing and raises no error.
        getWritableDatabase().update(TABLE_RECIPE, values, RECIPE_ID + " = ?",
                new String[]{String.valueOf(recipeId)});
    }

    /**
     * The ingredient rows whose row id is the given one.
     */
    public ArrayList<Ingredient> getIngredientsById(String id) {
        // Matches the ingredient's own primary key, not its recipe id, so at most one row comes
        // back.
        return queryIngredients(INGREDIENT_ID, id);
    }

    public void updateIngredientInfo(Ingredient ingredient, String info) {
        ContentValues values = new ContentValues();
        values.put(INGREDIENT_INFO, info);
        // Rows are found by the ingredient's row id, so the Ingredient must have been read from
        // this database; one made in memory has id 0, which AUTOINCREMENT never assigns, and
        // matches nothing.
        getWritableDatabase().update(TABLE_INGREDIENT, values, INGREDIENT_ID + " = ?",
                new String[]{String.valueOf(ingredient.getId())});
    }

    private ArrayList<Ingredient> queryIngredients(String column, String value) {
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        // column is always one of this class's own column names; value is bound, and rows come in
        // ascending row id.
        Cursor cursor = getReadableDatabase().query(TABLE_INGREDIENT, null, column + " = ?",
                new String[]{value}, null, null, INGREDIENT_ID);
        try {
            while (cursor.moveToNext()) {
                Ingredient ingredient = new Ingredient();
                ingredient.setId(cursor.getInt(cursor.getColumnIndexOrThrow(INGREDIENT_ID)));
                ingredient.setFoodId(cursor.getInt(cursor.getColumnIndexOrThrow(INGREDIENT_FOOD_ID)));
                ingredient.setServingId(cursor.getInt(cursor.getColumnIndexOrThrow(INGREDIENT_SERVING_ID)));
                ingredient.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(INGREDIENT_DESCRIPTION)));
                ingredient.setInfo(cursor.getString(cursor.getColumnIndexOrThrow(INGREDIENT_INFO)));
                ingredients.add(ingredient);
            }
        } finally {
            cursor.close();
        }
        return ingredients;
    }
}
