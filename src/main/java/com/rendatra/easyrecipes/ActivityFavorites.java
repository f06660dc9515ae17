/*
 * Shows the recipes stored in the local favorites database as a two-column staggered grid, or a
 * message when there are none, and opens a detail screen for a tapped card. onCreate wires the
 * views, reads the list and requests an interstitial ad; onResume reads the list again, so changes
 * made while another screen was in front show up here. A click count kept in RecipePrefs decides
 * whether a tap opens the recipe at once or first shows the loaded ad, whose dismiss or
 * failed-show callback then opens it. The adapter records the tapped position in clickedPosition,
 * which openRecipe reads, so a tap must set it before openRecipe runs.
 */
package com.rendatra.easyrecipes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import database.FavoritesDatabase;
import imageloader.ImageLoader;
import model.Recipe;
import app.recipes.AppConstants;
import app.recipes.AppUtils;
import app.recipes.RecipePrefs;

public class ActivityFavorites extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout recipesLayout;
    private TextView noRecipesText;
    /**
     * Backing list for the adapter. onCreate and onResume replace it with a new list instead of
     * changing it, and the adapter always reads the current field through the enclosing activity.
     */
    private ArrayList<Recipe> recipes = new ArrayList<>();
    private FavoritesAdapter adapter;
    private FavoritesDatabase favoritesDb;
    private AppUtils appUtils = new AppUtils(getContext());
    /**
     * Holds the most recently loaded ad, or null after a load failure; showInterstitialAd reads it
     * and opens the recipe directly when it is null.
     */
    private InterstitialAd interstitialAd;
    int counter = 0;
    /**
     * Holds the recipe-open count in RecipePrefs rather than in this activity, so each tap reads
     * the current value.
     */
    private RecipePrefs adCounter;
    AdRequest adRequest;

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every step shares one try block, so an exception anywhere only prints the trace and
        // leaves the rest of the setup undone.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recipes);
            // Both helpers are created before the list is read, because getAllRecipes and the
            // adapter's click handler depend on them.
            favoritesDb = new FavoritesDatabase(getContext());
            adCounter = new RecipePrefs(getContext());
            setupToolbar();
            initViews();
            recipes = favoritesDb.getAllRecipes();
            // The adapter must exist before updateVisibility runs, because that method calls
            // notifyDataSetChanged on it when the list has items.
            adapter = new FavoritesAdapter();
            recyclerView.setAdapter(adapter);

            // Two columns laid out vertically. setHasFixedSize says item changes will not resize
            // the RecyclerView itself, and the null item animator turns off change animations on
            // full refreshes.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.setHasFixedSize(true);
            updateVisibility();

            // Load an ad.
            loadInterstitialAd();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        try {
            recyclerView = findViewById(R.id.rv_recipes);
            recipesLayout = findViewById(R.id.ll_recipes);
            noRecipesText = findViewById(R.id.tv_no_recipes_found);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    /**
     * Loading is asynchronous: the field is filled only when onAdLoaded fires, so a tap that comes
     * due before then finds null and opens the recipe without an ad.
     */
    private void loadInterstitialAd() {
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;

                        Log.i("TAG", "onAdLoaded");
                        // The callback is attached to each ad as it loads, so whichever ad is
                        // shown later ends by opening the recipe at clickedPosition.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "Ad dismissed fullscreen content.");
                                adapter.openRecipe();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // An ad that can't be shown still opens the tapped recipe.
                                adapter.openRecipe();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("TAG", loadAdError.toString());
                        // With the field cleared, the next tap that reaches the limit opens the
                        // recipe directly.
                        interstitialAd = null;
                    }
                });

    }

    // Falls back to opening the recipe directly when no ad is loaded.
    private void showInterstitialAd() {
        // Reads the field once into a local, so the null check and the show call use the same ad.
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            // show does not open the recipe itself; the dismiss or failed-show callback attached
            // in loadInterstitialAd does that after the ad closes.
            ad.show(this);
        } else {
            adapter.openRecipe();
        }
    }


    /**
     * With at least one recipe, shows the grid container and refreshes the adapter; with none,
     * hides the container and shows the no-favorites message instead.
     */
    private void updateVisibility() {
        try {
            if (recipes.size() > 0) {
                recipesLayout.setVisibility(View.VISIBLE);
                noRecipesText.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                noRecipesText.setVisibility(View.VISIBLE);
                noRecipesText.setText(getString(R.string.no_recipes_added_to_favorite));
                recipesLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the toolbar's own title and writes the screen name into the custom title view inside
     * it; the back icon finishes this activity. All of this is skipped when the layout has no
     * toolbar.
     */
    private void setupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle("");
                TextView toolbarTitle = toolbar.findViewById(R.id.tv_toolbar_title);
                toolbarTitle.setText(getString(R.string.title_favorites));
                setToolbar(toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reads the list again every time the screen comes back to the front, then redraws or
            // shows the empty message through updateVisibility.
            recipes = favoritesDb.getAllRecipes();
            updateVisibility();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Activity getActivity() {
        return ActivityFavorites.this;
    }

    private Context getContext() {
        return ActivityFavorites.this;
    }

    /**
     * Binds the favorites to cards and routes taps through the click count. clickedPosition links
     * a tap to the later openRecipe call, which may come from an ad callback rather than from the
     * tap itself.
     */
    private class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Index of the last tapped card. It starts at 0, so openRecipe called before any tap would
         * use the first recipe.
         */
        private int clickedPosition = 0;

        @Override
        public int getItemCount() {
            return recipes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {
                final RecipeViewHolder viewHolder = (RecipeViewHolder) holder;
                viewHolder.nameText.setText(recipes.get(position).getName());
                viewHolder.descText.setText(recipes.get(position).getDescription());
                String imageLink = recipes.get(position).getImageUrl();
                // A non-empty URL is handed to the image loader; an empty one shows the bundled
                // placeholder drawable instead.
                if (imageLink.length() > 0) {
                    ImageLoader.with(getContext()).load(imageLink).into(viewHolder.imageView);
                } else {
                    viewHolder.imageView.setImageResource(R.drawable.placeholder);
                }
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Stored before any branch, so openRecipe opens this card's recipe
                            // whether it is called here or later from an ad callback.
                            clickedPosition = position;
                            // When recordExists finds this recipe's id in the local database, the
                            // tap goes on without a network check; otherwise it needs a
                            // connection, and an offline tap only shows a toast.
                            if (favoritesDb.recordExists("recipe", "RECIPE_id", String.valueOf(recipes.get(position).getId()))) {
                                // The counter only rises in openRecipe and is reset here. If
                                // adClickLimit were 2, taps open the recipe at counts 0 and 1, and
                                // the third tap shows the ad. After dismissal openRecipe runs
                                // again and sets the count to 1.
                                if (adCounter.getRecipeClick() >= AppConstants.adClickLimit) {

                                    adCounter.setRecipeClick(0);
                                    showInterstitialAd();
                                    // A fresh ad is requested right after show, so one may be
                                    // ready the next time the limit is reached.
                                    loadInterstitialAd();
                                } else {
                                    openRecipe();
                                }
                            } else {
                                if (appUtils.isNetworkConnected()) {

                                    if (adCounter.getRecipeClick() >= AppConstants.adClickLimit) {

                                        adCounter.setRecipeClick(0);
                                        showInterstitialAd();
                                        loadInterstitialAd();
                                    } else {
                                        openRecipe();
                                    }
                                } else {
                                    appUtils.showToast(getString(R.string.no_internet_connection));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_recipes, parent, false);
            return new RecipeViewHolder(itemView);
        }

        /**
         * Raises the count by one and starts the detail screen with the id of the recipe at
         * clickedPosition as the recipe_id extra. The direct tap, the ad callbacks and the no-ad
         * fallback all open a recipe through here, so every open counts.
         */
        void openRecipe() {
            try {
                adCounter.setRecipeClick((adCounter.getRecipeClick()) + 1);
                Intent intent = new Intent(getActivity(), ActivityRecipeDetail.class);
                intent.putExtra("recipe_id", recipes.get(clickedPosition).getId());
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Holds the card's name, description and image views, plus the card itself, which receives
         * the click listener.
         */
        private class RecipeViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView imageView;
            public TextView descText;
            public CardView cardView;

            private RecipeViewHolder(View view) {
                super(view);
                try {
                    nameText = view.findViewById(R.id.tv_recipe_name);
                    imageView = view.findViewById(R.id.img_recipe);
                    descText = view.findViewById(R.id.tv_recipe_desc);
                    cardView = view.findViewById(R.id.cardview_recipes);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
