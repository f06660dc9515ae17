/*
 * Shows the recipes for one search category in a two-column staggered grid and loads more pages as
 * the user scrolls. onCreate reads the category from the "search_category" extra, sets up the
 * toolbar and list, starts the first LoadRecipesTask and loads an interstitial ad. Each task asks
 * FoodSearch for the current pageIndex. Its onPostExecute hands the response to parseRecipes,
 * which appends to the shared recipes list, advances pageIndex only when something was added, and
 * refreshes the views. Tapping a card stores its position in the adapter; once the tap count kept
 * in RecipePrefs reaches the limit, an interstitial is tried first and the detail screen opens
 * from its callbacks.
 */
package com.rendatra.easyrecipes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import database.FavoritesDatabase;
import model.Recipe;
import imageloader.ImageLoader;
import app.recipes.AppConstants;
import app.recipes.AppUtils;
import app.recipes.EndlessScrollListener;
import app.recipes.RecipePrefs;
import selrobex.FoodSearch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRecipes extends AppCompatActivity {

    /**
     * Holds every page loaded so far and is only appended to. Adapter positions index straight
     * into it, and the one position past its end is the footer.
     */
    private ArrayList<Recipe> recipes = new ArrayList<Recipe>();
    private RecyclerView recyclerView;
    private RecipeAdapter adapter;
    private AppUtils appUtils = new AppUtils(getContext());
    /**
     * The category from the launching intent, used both as the search term for every page and as
     * the toolbar title.
     */
    private String searchCategory = "";
    private TextView noRecipesText;
    /**
     * Non-null while a page fetch is running and cleared in onPostExecute. Both places that start
     * a fetch check it, so a second task is not started while one runs.
     */
    private LoadRecipesTask loadTask = null;
    /**
     * Set to true when a scroll-triggered load starts and to false when any load finishes. Bound
     * footer and recipe rows read it to show or hide loadMoreBar.
     */
    private boolean loading = false;
    private EndlessScrollListener scrollListener;
    private LinearLayout recipesContainer;
    /**
     * Zero-based page number passed to FoodSearch. parseRecipes advances it only when a response
     * added recipes, so an empty or failed page is asked for again on the next load; while it is
     * 0, onPreExecute shows the full-screen loader.
     */
    private int pageIndex = 0;
    private ProgressBar loadMoreBar;
    private Toolbar toolbar;
    private FavoritesDatabase favorites;

    private InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Stored tap counter that is compared with AppConstants.adClickLimit to decide when to try an
     * interstitial.
     */
    private RecipePrefs adCounter;
    int counter = 0;


    /**
     * Must run after setContentView and before any load finishes, because parseRecipes and the
     * task use the views found here.
     */
    private void initViews() {
        try {
            recyclerView = findViewById(R.id.rv_recipes);
            recipesContainer = findViewById(R.id.ll_recipes);
            noRecipesText = findViewById(R.id.tv_no_recipes_found);
            loadMoreBar = findViewById(R.id.pb_loadmore);


            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            adapter = new RecipeAdapter();
            recyclerView.setAdapter(adapter);

            // EndlessScrollListener decides when onLoadMore fires. Here a page is only requested
            // when no task is running and the network is up; otherwise the call does nothing.
            scrollListener = new EndlessScrollListener(layoutManager, getContext()) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    try {

                        if (loadTask == null && appUtils.isNetworkConnected()) {
                            // Set before execute so that the footer shows its progress bar the
                            // next time it is bound.
                            loading = true;
                            loadTask = new LoadRecipesTask(searchCategory);
                            loadTask.execute();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            // Turns off the change cross-fade, so rows rebound by notifyDataSetChanged after each
            // page are redrawn without that animation.
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, stores the ad and attaches callbacks that open the selected recipe when the ad
     * is dismissed or fails to show. On failure the field becomes null. It is called from onCreate
     * and again after each ad attempt in the click handler; the load is asynchronous, so the field
     * keeps its old value until the new result arrives.
     */
    private void loadInterstitialAd() {
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitial) {
                interstitialAd = interstitial;
                Log.i("TAG", "onAdLoaded");

                // The recipe opens when the ad is dismissed or fails to show. It uses the adapter's
                // selectedPosition, which was set at click time.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "Ad dismissed fullscreen content.");
                        adapter.openRecipe();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        adapter.openRecipe();
                    }

                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("TAG", loadAdError.toString());
                // With the field null, showInterstitialOrOpen opens the recipe at once instead of
                // waiting for an ad.
                interstitialAd = null;
            }
        });
    }

    /**
     * The empty branch hides the list container but does not notify the adapter.
     */
    private void updateEmptyState() {
        try {
            if (recipes.size() > 0) {
                recipesContainer.setVisibility(View.VISIBLE);
                noRecipesText.setVisibility(View.GONE);
                // This rebinds every row, the footer included, and that is how loadMoreBar gets
                // hidden once a page has arrived.
                adapter.notifyDataSetChanged();
            } else {
                noRecipesText.setVisibility(View.VISIBLE);
                noRecipesText.setText(getString(R.string.no_recipes_found));
                recipesContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with "recipes" containing "recipe". Each entry needs recipe_description,
     * recipe_name and recipe_id; recipe_image is optional and defaults to "". For example, a page
     * of 20 array entries adds 20 Recipe objects and moves pageIndex from 0 to 1.
     */
    private void parseRecipes(String response) {
        // The size before parsing, compared at the end to tell whether this page added anything.
        int oldCount = recipes.size();
        try {

            JSONObject responseObj = new JSONObject(response);

            // An "error" key returns before pageIndex and updateEmptyState are touched. The
            // message appears only when nothing is shown yet, so an error on a later page leaves
            // the existing list as it is.
            if (responseObj.has("error")) {
                //Check if any recipes are displaying.
                if (recipes.size() == 0) {
                    //No recipes are displaying
                    appUtils.showToast(getString(R.string.err_an_error_occurred));
                    noRecipesText.setVisibility(View.VISIBLE);
                    noRecipesText.setText(getString(R.string.no_recipes_found));
                    recyclerView.setVisibility(View.GONE);
                }

                return;
            }

            if (responseObj.has("recipes")) {
                JSONObject recipesObj = responseObj.getJSONObject("recipes");
                if (recipesObj.has("recipe")) {
                    Object objRecipe = recipesObj.get("recipe");

                    // The "recipe" value may be a single object or an array, and both forms build
                    // Recipe objects from the same keys.
                    if (objRecipe instanceof JSONObject) {
                        JSONObject recipeObject = recipesObj.getJSONObject("recipe");
                        String recipeDescription = recipeObject.getString("recipe_description");
                        String recipeImage = "";
                        if (recipeObject.has("recipe_image"))
                            recipeImage = recipeObject.getString("recipe_image");
                        String recipeName = recipeObject.getString("recipe_name");
                        int recipeId = recipeObject.getInt("recipe_id");
                        recipes.add(new Recipe(recipeId, recipeName, recipeImage, recipeDescription));

                    } else if (objRecipe instanceof JSONArray) {
                        JSONArray recipesArray = recipesObj.getJSONArray("recipe");
                        // If an entry lacks a required key, getString throws and the loop stops.
                        // Entries added before it stay, and pageIndex still advances below if any
                        // were added.
                        for (int i = 0; i < recipesArray.length(); i++) {

                            JSONObject recipeObject = recipesArray.getJSONObject(i);
                            String recipeDescription = recipeObject.getString("recipe_description");
                            String recipeImage = recipeObject.has("recipe_image") ? recipeObject.getString("recipe_image") : "";
                            String recipeName = recipeObject.getString("recipe_name");
                            int recipeId = recipeObject.getInt("recipe_id");
                            recipes.add(new Recipe(recipeId, recipeName, recipeImage, recipeDescription));
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON is only logged. Execution goes on to the pageIndex check and
            // updateEmptyState.
            e.printStackTrace();
        }

        // For example, with 20 shown and 20 added, 40 > 20, so pageIndex goes from 1 to 2. If
        // nothing was added, pageIndex stays the same and that page is fetched again next time.
        if (oldCount < recipes.size()) pageIndex++;
        updateEmptyState();
    }

    /**
     * Runs after searchCategory is read, so the title shows the category. The navigation icon
     * closes the activity.
     */
    private void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle("");
                TextView tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar_title);
                tvToolbarTitle.setText(searchCategory);
                // setToolbar only stores the reference; the title and back handling are set
                // directly on the view here.
                setToolbar(toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters. The extras are read first so the toolbar and the first fetch use the
     * category, favorites and adCounter exist before any tap, and the views are set up before the
     * first task can finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recipes);
            Bundle dataBundle = getIntent().getExtras();
            // With no extras the bundle is null, this call throws, and the catch below skips the
            // rest of the setup.
            searchCategory = dataBundle.getString("search_category");
            favorites = new FavoritesDatabase(getContext());
            adCounter = new RecipePrefs(getContext());
            setupToolbar();
            initViews();

            // When offline at start, nothing is fetched, the list is hidden and the message goes
            // into noRecipesText. Later scroll loads check the network again.
            if (appUtils.isNetworkConnected()) {
                if (loadTask == null) {
                    loadTask = new LoadRecipesTask(searchCategory);
                    loadTask.execute();
                }
            } else {
                appUtils.showToast(getString(R.string.no_internet_connection));
                recipesContainer.setVisibility(View.GONE);
                noRecipesText.setText(getString(R.string.no_internet_connection));
            }

            // The ad is requested whatever the network state or the list result.
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //[START] onDestroy

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //[END] onDestroy

    private class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The position of the last tapped card. openRecipe may run later from an ad callback, so
         * this must still hold the position from the time of the tap.
         */
        private int selectedPosition = 0;

        /**
         * Increments the stored tap count on every open and starts ActivityRecipeDetail with that
         * recipe's id under "recipe_id". With a limit of 3, taps 1–3 open directly and raise the
         * count to 3. Tap 4 resets it to 0, and the open after the ad sets it to 1, so ads come on
         * taps 4, 7, 10 and so on.
         */
        void openRecipe() {
            try {

                adCounter.setRecipeClick(adCounter.getRecipeClick() + 1);

                Intent i = new Intent(getActivity(), ActivityRecipeDetail.class);
                i.putExtra("recipe_id", recipes.get(selectedPosition).getId());
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holds the name, image, description and card views of one inflate_recipes row.
         */
        private class RecipeHolder extends RecyclerView.ViewHolder {

            public TextView recipeName;
            public ImageView recipeImage;
            public TextView recipeDesc;
            public CardView cardView;

            private RecipeHolder(View view) {
                super(view);
                try {
                    recipeName = view.findViewById(R.id.tv_recipe_name);
                    recipeImage = view.findViewById(R.id.img_recipe);
                    recipeDesc = view.findViewById(R.id.tv_recipe_desc);
                    cardView = view.findViewById(R.id.cardview_recipes);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * The row at the last position. It holds no views, because the progress bar it controls is
         * the activity's loadMoreBar.
         */
        private class FooterHolder extends RecyclerView.ViewHolder {

            private FooterHolder(View view) {
                super(view);
            }
        }

        @Override
        public int getItemCount() {
            // One more than the list, for the footer. With no recipes the count is 1 and only the
            // footer is bound.
            return recipes.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the footer at index recipes.size() and type 2 is every recipe row;
            // onCreateViewHolder matches on these same two values.
            if (position == recipes.size()) {
                return 1;
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {

                if (holder instanceof RecipeHolder) {
                    // While no load is running, binding any recipe row also hides loadMoreBar.
                    if (!loading) {
                        loadMoreBar.setVisibility(View.GONE);
                    }
                    ((RecipeHolder) holder).recipeName.setText(recipes.get(position).getName());
                    ((RecipeHolder) holder).recipeDesc.setText(recipes.get(position).getDescription());
                    String url = recipes.get(position).getImageUrl();
                    // An empty URL, which comes from a missing recipe_image, shows the placeholder
                    // drawable instead of loading an image.
                    if (url.length() > 0) {
                        ImageLoader.with(getContext()).load(url).into(((RecipeHolder) holder).recipeImage);
                    } else {
                        ((RecipeHolder) holder).recipeImage.setImageResource(R.drawable.placeholder);
                    }

                    ((RecipeHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // The position is captured at bind time. It stays valid because
                                // the list only grows and every append is followed by
                                // notifyDataSetChanged.
                                selectedPosition = position;
                                // Recipes found in the favorites table open without a network
                                // check. Any other recipe needs a connection; without one only a
                                // toast is shown.
                                if (favorites.recordExists("recipe", "RECIPE_id", String.valueOf(recipes.get(position).getId()))) {

                                    //[START] Show ADS
                                    if (adCounter.getRecipeClick() >= AppConstants.adClickLimit) {
                                        adCounter.setRecipeClick(0);
                                        showInterstitialOrOpen();
                                        loadInterstitialAd();
                                    } else
                                        openRecipe();
                                    //[END]
                                } else if (appUtils.isNetworkConnected()) {

                                    //[START] Show ADS
                                    if (adCounter.getRecipeClick() >= AppConstants.adClickLimit) {
                                        adCounter.setRecipeClick(0);
                                        showInterstitialOrOpen();
                                        loadInterstitialAd();
                                    } else
                                        openRecipe();
                                    //[END]
                                } else {
                                    appUtils.showToast(getString(R.string.no_internet_connection));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // On the footer, the progress bar is visible only while a page load is
                    // running.
                    if (holder instanceof FooterHolder) {
                        if (loading) {
                            loadMoreBar.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreBar.setVisibility(View.GONE);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // getItemViewType returns only 1 or 2, so this adapter never reaches the null return.
            if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_recipes, parent, false);
                return new RecipeHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_progressbar, parent, false);
                return new FooterHolder(view);
            }
            return null;
        }
    }

    /**
     * Fetches one page for its category off the main thread and passes the raw response to
     * parseRecipes on the main thread. pageIndex is read when doInBackground runs, not when the
     * task is created.
     */
    private class LoadRecipesTask extends AsyncTask<String, Integer, Long> {

        private String category = "";
        private String result = "";

        private LoadRecipesTask(String category) {
            try {
                this.category = category;

                result = "";

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Long doInBackground(String... params) {
            try {
                FoodSearch foodSearch = new FoodSearch();
                // If this throws, result stays "", which onPostExecute treats as a failure. A null
                // return is handled there as well.
                this.result = foodSearch.searchFoods(this.category, pageIndex);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The Long result is not used; the response reaches onPostExecute through the result
            // field instead.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            try {
                // Both flags are cleared before parsing, so the next scroll can start a load and
                // the footer can hide its bar.
                loading = false;
                loadTask = null;
                // Hides the full-screen loader that onPreExecute shows for page 0. It is called
                // after every page, whether or not that loader was shown.
                appUtils.hideLoader(findViewById(R.id.fml_loader));

                // On a null or empty response, an error is shown only if nothing is displayed yet.
                // pageIndex does not change, so the same page is requested next time.
                if (this.result != null && this.result.length() > 0) {
                    parseRecipes(this.result);
                } else {
                    //Check if any recipes are displaying.
                    if (recipes.size() == 0) {
                        //No recipes are displaying
                        appUtils.showToast(getString(R.string.err_an_error_occurred));
                        noRecipesText.setVisibility(View.VISIBLE);
                        noRecipesText.setText(getString(R.string.no_recipes_found));
                        recyclerView.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full-screen loader is shown only for the first page; later pages use the footer
            // progress bar.
            if (pageIndex == 0)
                appUtils.showLoader(findViewById(R.id.fml_loader), true, false);
        }
    }

    /**
     * Only assigns the field; it has no other effect on the activity.
     */
    public void setToolbar(Toolbar actToolbar) {
        this.toolbar = actToolbar;
    }

    /**
     * With an ad loaded, the recipe opens from the ad's callbacks; otherwise it opens at once.
     */
    private void showInterstitialOrOpen() {
        // Non-null after a successful load, and it stays set until a later load fails. When it is
        // set, the recipe opens from the ad's dismiss or failed-to-show callback.
        if (interstitialAd != null) {
            interstitialAd.show(ActivityRecipes.this);
        } else {
            adapter.openRecipe();
        }
    }

    /**
     * Returns the activity itself, for use in inner and anonymous classes where this refers to
     * those classes.
     */
    private Activity getActivity() {
        return ActivityRecipes.this;
    }

    private Context getContext() {
        return ActivityRecipes.this;
    }

}
