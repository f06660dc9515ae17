/*
 * Builds the home screen: a two-column grid of fixed recipe categories and a search box whose
 * autocomplete suggestions are fetched in the background. Tapping a category or a chosen
 * suggestion starts ActivityRecipes with a search_category extra, but only when AppUtils reports a
 * connection; otherwise a toast is shown. Typing three or more characters starts a SuggestionTask.
 * The suggestionTask field allows at most one request at a time, and lastQuery lets a finished
 * request see that the text has changed and send another. onCreate runs initViews before init,
 * because init attaches adapters and listeners to the views that initViews found.
 */
package com.rendatra.easyrecipes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.SuggestionAdapter;
import selrobex.FoodAutocomplete;
import model.Category;
import app.recipes.AppUtils;
import app.recipes.RecipePrefs;

public class ActivityMain extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ImageView settingsButton;
    private ImageView favoritesButton;
    private ImageView clearSearchButton;
    private AutoCompleteTextView searchInput;
    /**
     * Category list filled once in onCreate; the adapter reads it by position, so the order of
     * adds is the order in the grid.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private SuggestionAdapter suggestionAdapter;
    /**
     * Non-null while a suggestion request is running. The text listeners start a new task only
     * when it is null, and onPostExecute clears it.
     */
    private SuggestionTask suggestionTask = null;
    /**
     * Text of the most recently started request; onPostExecute compares it with the current input
     * to decide whether to query again.
     */
    private String lastQuery = "";
    private AppUtils appUtils = new AppUtils(getContext());
    /**
     * True for two seconds after a first back press; a second press in that window exits.
     */
    private boolean exitPending = false;
    RecipePrefs adCounter;

    private void initViews() {
        try {
            recyclerView = findViewById(R.id.rv_home);
            settingsButton = findViewById(R.id.img_home_setting);
            favoritesButton = findViewById(R.id.img_favorites);
            clearSearchButton = findViewById(R.id.img_clear_search);
            searchInput = findViewById(R.id.autoCompleteTextView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each entry holds a display name, an image resource and a search key. The key is what
     * ActivityRecipes receives and can differ from the name: "Appetizers" is sent as "Appetizer".
     */
    private void loadCategories() {
        try {
            categories.add(new Category("Appetizers", R.drawable.appetizer, "Appetizer"));
            categories.add(new Category("Soup", R.drawable.soup, "Soup"));
            categories.add(new Category("Main Dish", R.drawable.main_dish, "Main Dish"));
            categories.add(new Category("Side Dish", R.drawable.side_dish, "Side Dish"));
            categories.add(new Category("Baked", R.drawable.baked, "Baked"));
            categories.add(new Category("Salad and Salad Dressing", R.drawable.salad_and_salad_dressing, "Salad and Salad Dressing"));
            categories.add(new Category("Sauce and Condiments", R.drawable.sauce_and_condiment, "Sauce and Condiment"));
            categories.add(new Category("Desserts", R.drawable.dessert, "Dessert"));
            categories.add(new Category("Snacks", R.drawable.snack, "Snack"));
            categories.add(new Category("Beverages", R.drawable.beverage, "Beverage"));
            categories.add(new Category("Others", R.drawable.other, "Other"));
            categories.add(new Category("Breakfast", R.drawable.breakfast, "Breakfast"));
            categories.add(new Category("Lunch", R.drawable.lunch, "Lunch"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void init() {
        try {

            suggestionAdapter = new SuggestionAdapter(this, android.R.layout.simple_dropdown_item_1line);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Choosing a dropdown suggestion clears the box and hides the clear button before
            // opening the results, so the search box is empty when the user returns.
            searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read back as a String, matching the List<String> that
                    // onPostExecute passes to setSuggestions.
                    String query = (String) parent.getItemAtPosition(position);
                    if (appUtils.isNetworkConnected()) {
                        searchInput.setText("");
                        clearSearchButton.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(getActivity(), ActivityRecipes.class);
                        intent.putExtra("search_category", query);
                        startActivity(intent);
                    } else {
                        appUtils.showToast(getString(R.string.no_internet_connection));
                    }
                }
            });


            CategoryAdapter categoryAdapter = new CategoryAdapter();
            recyclerView.setAdapter(categoryAdapter);
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivitySettings.class);
                    startActivity(intent);
                }
            });
            favoritesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivityFavorites.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim1, R.anim.anim2);
                }
            });
            clearSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchInput.setText("");
                    clearSearchButton.setVisibility(View.INVISIBLE);
                }
            });
            // Auto Complete Suggestion
            searchInput.setThreshold(3);
            searchInput.setAdapter(suggestionAdapter);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // The clear button appears for any non-empty text, even below the
                        // three-character limit that suggestions need.
                        if (s.length() > 0) {
                            clearSearchButton.setVisibility(View.VISIBLE);
                        } else {
                            clearSearchButton.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // A request starts only when there is a connection, no task is running and
                        // the trimmed text has at least three characters. For example, typing
                        // "chi" sends "chi"; typing "chic" before that reply arrives sends nothing
                        // until onPostExecute runs its re-check.
                        if ((appUtils.isNetworkConnected()) && (suggestionTask == null) && (searchInput.getText() != null) && (searchInput.getText().toString().trim().length() >= 3)) {
                            suggestionTask = new SuggestionTask(searchInput.getText().toString().trim());
                            suggestionTask.execute();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // The search key hides the keyboard and follows the same rules as typing; it
                    // returns true, consuming the action even when no request starts.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        appUtils.hideKeyboard(recyclerView);
                        if ((appUtils.isNetworkConnected()) && (suggestionTask == null) && (searchInput.getText() != null) && (searchInput.getText().toString().trim().length() >= 3)) {
                            suggestionTask = new SuggestionTask(searchInput.getText().toString().trim());
                            suggestionTask.execute();
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches suggestions for one query off the main thread and fills the dropdown on the main
     * thread when done. doInBackground always returns null; the text travels through the response
     * field instead.
     */
    private class SuggestionTask extends AsyncTask<String, Integer, Long> {
        private String query = "";
        private String response = "";

        /**
         * Writes lastQuery at construction, so lastQuery always holds the query of the newest task
         * created.
         */
        private SuggestionTask(String query) {
            this.query = query;
            lastQuery = query;
            this.response = "";
        }

        @Override
        protected Long doInBackground(String... strings) {
            try {
                FoodAutocomplete foodAutocomplete = new FoodAutocomplete();
                // If the fetch throws, response stays empty, so new JSONObject throws in
                // onPostExecute: the dropdown keeps its old entries and the re-query check is
                // skipped.
                response = foodAutocomplete.fetchAutocomplete(query, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Cleared before any parsing, so the re-query below and later typing can start a new
            // task even when parsing fails.
            suggestionTask = null;
            try {
                JSONObject root = new JSONObject(response);
                // The strings sit under suggestions.suggestion. Duplicates are dropped and
                // first-seen order is kept, so [pie, pizza, pie] becomes [pie, pizza]; an entry
                // that fails to read is skipped on its own.
                if (!root.isNull("suggestions")) {
                    JSONArray data = root.getJSONObject("suggestions").getJSONArray("suggestion");
                    List<String> suggestions = new ArrayList<>();
                    for (int i = 0, j = data.length(); i < j; i++) {
                        try {
                            if (!suggestions.contains(data.getString(i))) {
                                suggestions.add(data.getString(i));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    suggestionAdapter.setSuggestions(suggestions);
                    suggestionAdapter.notifyDataSetChanged();
                }
                // Query again if the text changed while this request was running
                if ((appUtils.isNetworkConnected()) && (searchInput.getText().toString().trim().length() >= 3) && !lastQuery.equals(searchInput.getText().toString().trim())) {
                    // For example, if a request for "chi" returns while the box reads "chick", a
                    // request for "chick" starts; if the box still reads "chi", nothing more is
                    // sent.
                    suggestionTask = new SuggestionTask(searchInput.getText().toString().trim());
                    suggestionTask.execute();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The first press only sets the flag and shows a toast. A Handler posts a reset of the
            // flag after 2000 ms, so only a second press within two seconds reaches
            // super.onBackPressed and exits.
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                appUtils.showToast(getString(R.string.press_back_again_to_exit));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // On API level 32 and above, lets the window draw past the screen limits behind a
            // translucent navigation bar; the flags are added before super.onCreate and
            // setContentView.
            if (Build.VERSION.SDK_INT >= 32) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            adCounter = new RecipePrefs(getContext());
            loadCategories();
            initViews();
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Activity getActivity() {
        return ActivityMain.this;
    }

    private Context getContext() {
        return ActivityMain.this;
    }

    /**
     * Shows each category as a card with its name and image; a tap opens the recipe list for that
     * category's search key when there is a connection.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {
                final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
                viewHolder.nameText.setText(categories.get(position).getName());
                viewHolder.imageView.setImageResource(categories.get(position).getImageResId());
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (appUtils.isNetworkConnected()) {
                            Intent intent = new Intent(getActivity(), ActivityRecipes.class);
                            // The search key is sent, not the display name, so "Desserts" searches
                            // for "Dessert".
                            intent.putExtra("search_category", categories.get(position).getSearchKey());
                            startActivity(intent);
                        } else {
                            appUtils.showToast(getString(R.string.no_internet_connection));
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_home, parent, false);
            return new CategoryViewHolder(itemView);
        }

        /**
         * Holds the card's name text, image and the card itself, which takes the click listener
         * set in onBindViewHolder.
         */
        private class CategoryViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;
            public ImageView imageView;
            public CardView cardView;

            public CategoryViewHolder(View view) {
                super(view);
                try {
                    nameText = view.findViewById(R.id.tv_category_name);
                    imageView = view.findViewById(R.id.img_category);
                    cardView = view.findViewById(R.id.cardview_home);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
