/*
 * Shows one recipe chosen by the integer extra recipe_id. onCreate loads the recipe from
 * FavoritesDatabase if a row exists; otherwise RecipeDetailTask fetches JSON in the background,
 * and parseRecipe stores it and reads it back before init fills the views. init builds either a
 * single header image or a paged slider with indicator dots, along with the rating, the favorite
 * toggle and one inflated row per ingredient. Tapping an ingredient's info icon opens its cached
 * serving text in a dialog, or first runs IngredientInfoTask, whose parseServings saves the text
 * to the database. The share menu item renders the scroll view's content into a JPEG and offers it
 * through a chooser using a FileProvider URI.
 */
package com.rendatra.easyrecipes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.like.LikeButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.recipes.AppConstants;
import app.recipes.AppUtils;
import app.recipes.ImageSliderAdapter;
import imageloader.ImageLoader;
import selrobex.FoodDetails;
import selrobex.RecipeDetails;
import likebutton.OnLikeListener;
import database.FavoritesDatabase;
import model.Ingredient;
import model.Recipe;

/**
 * Registered as the page listener only when the recipe has several images; onPageSelected is the
 * only callback that does any work.
 */
public class ActivityRecipeDetail extends AppCompatActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Built in the field initializer, once the instance exists but before onCreate runs. It serves
	 * the network checks, toasts, loaders, share file creation and word capitalization.
	 */
	private AppUtils appUtils = new AppUtils(this.asContext());
	private SimpleRatingBar ratingBar;
	private Toolbar toolbar;
	private TextView toolbarTitle, descriptionText, timeText,
			nameText, servingsText, methodsText, noDetailText, watermarkText;
	private LinearLayout ingredientsLayout, detailLayout;
	private ImageView recipeImage, gradientImage;
	private LikeButton favoriteButton;
	private FavoritesDatabase recipeDatabase;
	private ScrollView scrollView;
	/**
	 * Starts as an empty Recipe and is replaced by the database copy in onCreate or parseRecipe.
	 * init, the ingredient click handlers, the like listener and showIngredientInfo all read this
	 * field when they run, so they see the latest copy.
	 */
	private Recipe recipe = new Recipe();

	/**
	 * Images slider
	 */
	private ViewPager imagePager;
	private LinearLayout sliderIndicator;
	private ImageSliderAdapter imageAdapter;
	/**
	 * Holds one indicator dot per slider page and is filled by setupSliderDots. onPageSelected
	 * indexes it by page position, so it must be built before the pager reports a selection.
	 */
	private ImageView dotViews[];
	/**
	 * Page count taken from the adapter; it is the loop bound when dots are reset.
	 */
	private int slideCount;

	private AdView adView;
	AdRequest adRequest;

    /**
     * Renders view into a new ARGB_8888 bitmap sized to the scroll view's first child, so the
     * image covers the full content height and not just the visible area. The view's background,
     * or plain white when it has none, is painted first so uncovered areas are not transparent.
     * For example, a 1080x4000 child gives a 1080x4000 bitmap even when only 1920 rows are on
     * screen. It reads scrollView, so bindViews must have run.
     */
    private Bitmap captureView(final View view) {
        final Bitmap bitmap = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }
	
	private void shareRecipeImage(final View view) {
		try {
			// The watermark is shown and the gradient hidden only for the capture. Both are
			// switched back before the chooser opens, so the on-screen layout returns to its
			// normal state.
			watermarkText.setVisibility(View.VISIBLE);
			gradientImage.setVisibility(View.INVISIBLE);
			File recipeImageFile =
					appUtils.getRecipeFile(asContext(), "recipe", ".jpg");

			Bitmap capturedView = captureView(view);
			try {
				FileOutputStream fileOutputStream =
						new FileOutputStream(recipeImageFile);
				// Quality 100 is the highest JPEG setting. A write failure is only logged, and the
				// outer flow continues to the share step.
				capturedView.compress(Bitmap.CompressFormat.JPEG, 100, 
						fileOutputStream);

				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (final Exception e) {
				e.printStackTrace();
				Log.e("TAG", "There was an issue saving the image.");
			}

			gradientImage.setVisibility(View.VISIBLE);
			watermarkText.setVisibility(View.GONE);
			
			// The share text holds two store links, with the app's package name appended to the
			// first.
			if(recipeImageFile != null) {
				String shareMessage = 
	        			"Android : " + 
	        			AppConstants.playStoreUrl + 
	        			asContext().getPackageName() + "\n" +
	        			"iOS : " +
	        			AppConstants.appStoreUrl;
	        	final Intent intent = new Intent(Intent.ACTION_SEND);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            // The authority string must match a provider declared as the package name plus
	            // ".provider". The read-grant flag added next lets the receiving app open the
	            // content URI.
	            Uri uri = 
	            		FileProvider.getUriForFile(
	            				ActivityRecipeDetail.this, 
	            				getApplicationContext().getPackageName() + ".provider", 
	            				recipeImageFile);
	            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            intent.putExtra(Intent.EXTRA_STREAM, uri);
	            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
	    		intent.setType("image/jpeg");
	    		startActivity(Intent.createChooser(intent, "Share recipe via"));   	
			}
        } catch(final Exception e) {
        	e.printStackTrace();
        }
    }

    /** Parse multiple servings
     * @param apiResponse The API response received
     * @param ingredient The ingredient whose serving sizes are to be parsed
     */
	private void parseServings(final String apiResponse, Ingredient ingredient) {
		// The food response's food.servings.serving holds either an array of servings or a single
		// object. Each serving becomes "key : value" pairs separated by blank lines, with
		// serving_id and serving_url left out. The text is stored for the ingredient, and then the
		// dialog is opened.
		try {
			JSONObject mainObject = new JSONObject(apiResponse);
			JSONObject foodServingsObject = mainObject.getJSONObject("food").getJSONObject("servings");
			String servingsString = foodServingsObject.getString("serving");
			// The raw text of serving is tokenized again to tell an array from an object: text
			// starting with "[" yields a JSONArray from nextValue.
			if(new JSONTokener(servingsString).nextValue() instanceof JSONArray) {
				JSONArray servingsArray = foodServingsObject.getJSONArray("serving");
				for(int i = 0; i < servingsArray.length(); i ++) {
					JSONObject servingCourseObject = servingsArray.getJSONObject(i);
					StringBuilder servingCourseName = new StringBuilder();
					String servingIdStr = "0";
					for(int j = 0; j < servingCourseObject.length(); j ++) {
						// Example: {"serving_id":"5","calories":"90","saturated_fat":"1"} builds
						// "calories : 90" then "saturated_fat : 1". Underscores are then replaced
						// by spaces before the result is passed to capitalizeWords.
						servingIdStr = servingCourseObject.getString("serving_id");	
						if(!servingCourseObject.names().getString(j).equals("serving_id") 
								&& !servingCourseObject.names().getString(j).equals("serving_url")) {
						servingCourseName.append(servingCourseObject.names().getString(j)).append(" : ")
						.append(servingCourseObject.getString(servingCourseObject.names().getString(j)));
						if(j < servingCourseObject.length() - 1) {
							servingCourseName.append("\n\n");
						}}
					}
					String servingCourseText = appUtils.capitalizeWords(servingCourseName.toString().replace("_", " "));
					// Only the serving whose serving_id equals the ingredient's stored serving id
					// is written. If none matches, nothing is written, and the dialog shows
					// whatever info the database already holds.
					if(servingIdStr.equals(String.valueOf(ingredient.getServingId()))) {
						recipeDatabase.updateIngredientInfo(ingredient, servingCourseText);
					}
				}
			}
			else {
				recipe.setImagePath(servingsString);
				JSONObject servingCourseObject = foodServingsObject.getJSONObject("serving");
				StringBuilder servingCourseName = new StringBuilder();
				for(int i = 0; i < servingCourseObject.length(); i ++) {
					if(!servingCourseObject.names().getString(i).equals("serving_id") 
							&& !servingCourseObject.names().getString(i).equals("serving_url")) {
					servingCourseName.append(servingCourseObject.names().getString(i)).append(" : ")
					.append(servingCourseObject.getString(servingCourseObject.names().getString(i)));
					if(i < servingCourseObject.length() - 1) {
						servingCourseName.append("\n\n");
					}}
				}
				String servingCourseText = appUtils.capitalizeWords(servingCourseName.toString().replace("_", " "));
				recipeDatabase.updateIngredientInfo(ingredient, servingCourseText);
			}
			// Runs after the database update for both shapes, so the dialog reads the freshly
			// written row.
			showIngredientInfo(ingredient);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

    /** Parse recipe details
     * @param apiResponse The API response received
     */
	private void parseRecipe(final String apiResponse) {
		// Maps the recipe JSON into the shared recipe. recipe_id, recipe_name, recipe_description,
		// rating, directions, ingredients and serving_sizes.serving are required; a missing one
		// throws, and the catch shows the not-found text. Servings count, cooking time, images and
		// the direction and ingredient entries are optional.
		try {
			JSONObject mainObject = new JSONObject(apiResponse);
			JSONObject recipeObject = mainObject.getJSONObject("recipe");
			recipe.setId(recipeObject.getInt("recipe_id"));
			recipe.setName(recipeObject.getString("recipe_name"));
			recipe.setDescription(recipeObject.getString("recipe_description"));
			recipe.setRating(recipeObject.getDouble("rating"));
			if(recipeObject.has("number_of_servings")) {
				recipe.setServingCount(recipeObject.getInt("number_of_servings"));
			}
			if(recipeObject.has("cooking_time_min")) {
				recipe.setCookingTime(recipeObject.getInt("cooking_time_min"));
			}
			if(recipeObject.has("recipe_images")) {
				JSONObject imageArrObject = recipeObject.getJSONObject("recipe_images");
				// Several image URLs are joined with AppConstants.listSeparator into one string,
				// for example a.jpg, then the separator, then b.jpg. init later checks for and
				// splits on the same separator to choose between a single image and the slider.
				if(imageArrObject.get("recipe_image") instanceof JSONArray) {
					JSONArray imageArray = imageArrObject.getJSONArray("recipe_image");
					String imagePath = "";
					for(int i = 0; i < imageArray.length(); i ++) {
						if(imagePath.length() == 0)
							imagePath = imageArray.get(i).toString();
						else
						imagePath += AppConstants.listSeparator + imageArray.get(i).toString();
					}
					recipe.setImagePath(imagePath);
				}
				else {
					String imageUrl = imageArrObject.getString("recipe_image");
					recipe.setImagePath(imageUrl);
				}
			}
			JSONObject directions  = recipeObject.getJSONObject("directions");
			if(directions.has("direction")) {
				// Directions may be an array or a single object. Array steps are joined with a
				// blank line between them, with no separator after the last step.
				Object direction = directions.get("direction");
				StringBuffer methodsString = new StringBuffer();
				if(direction instanceof JSONArray) {
					JSONArray methods   = directions.getJSONArray("direction");

					for(int i = 0; i < methods.length(); i ++){
						methodsString.append(methods.getJSONObject(i).getString("direction_description"));
						if(i < methods.length() -1)
							methodsString.append("\n\n");
					}
				}
				else {
					JSONObject methods   = directions.getJSONObject("direction");
					methodsString.append(methods.getString("direction_description"));
				}
				recipe.setDirections(methodsString.toString());
			}
			JSONObject ingredients  = recipeObject.getJSONObject("ingredients");
			// Ingredients are read only when ingredient is an array; each entry must carry
			// food_id, serving_id and ingredient_description.
			if(ingredients.has("ingredient") && ingredients.get("ingredient") instanceof JSONArray) {
				JSONArray ingredient = ingredients.getJSONArray("ingredient");
				ArrayList<Ingredient> ingredientList = new ArrayList<>();
				for(int i = 0; i < ingredient.length(); i ++){
					JSONObject ingredientObject = ingredient.getJSONObject(i);
					Ingredient ingredientObj = new Ingredient();
					ingredientObj.setFoodId(ingredientObject.getInt("food_id"));
					ingredientObj.setServingId(ingredientObject.getInt("serving_id"));
					ingredientObj.setDescription(ingredientObject.getString("ingredient_description"));
					ingredientList.add(ingredientObj);
				}
				recipe.setIngredients(ingredientList);
			}
			JSONObject servingsObject = recipeObject.getJSONObject("serving_sizes");
			JSONObject servingsSizeObject = servingsObject.getJSONObject("serving");
			StringBuilder servingsSize = new StringBuilder();
			// Unlike parseServings, every key of the serving-size object is included, with the
			// same "key : value" format and blank-line separators.
			for(int i = 0; i < servingsSizeObject.length(); i ++) {
				servingsSize.append(servingsSizeObject.names().getString(i)).append(" : ")
							.append(servingsSizeObject.getString(servingsSizeObject.names().getString(i)));
				if(i < servingsSizeObject.length() - 1) {
					servingsSize.append("\n\n");
				}
			}
			recipe.setServingSizes(appUtils.capitalizeWords(servingsSize.toString().replace("_", " ")));
			// The parsed object is stored and then replaced by the copy read back by id. This is
			// the same path onCreate takes for a recipe that is already stored.
			recipeDatabase.insertRecipe(recipe);
			recipe  = recipeDatabase.getRecipe(recipe.getId());
			init();
			
		} catch (final Exception e) {
			// Any parse or database error hides the detail layout and shows the not-found message
			// instead.
			detailLayout.setVisibility(View.GONE);
			noDetailText.setVisibility(View.VISIBLE);
			noDetailText.setText(getString(R.string.no_recipe_details_found));
			e.printStackTrace();
		}
	}

	/**
	 * Clears the toolbar's built-in title so that tv_toolbar_title, filled by init, carries the
	 * recipe name. It also keeps the toolbar in the field and makes the back icon finish the
	 * activity. If the layout has no toolbar, toolbarTitle stays null.
	 */
	private void setupToolbar() {
		try {
			final Toolbar toolbar = 
					findViewById(R.id.toolbar);
			if (toolbar != null) {
				toolbar.setTitle("");
				toolbarTitle = toolbar.findViewById(R.id.tv_toolbar_title);
				setToolbar(toolbar);
				toolbar.setNavigationIcon(
						R.drawable.ic_back);
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public void setToolbar(Toolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The whole body, including the super call, sits inside one try, so any failure is only
		// logged.
		try {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe_detail);

		Bundle bundle = getIntent().getExtras();
		
		// Bundle.getInt returns 0 when the key is absent.
		int recipeId = bundle.getInt("recipe_id");
		
		Log.e("TAG", "RECIPE ID : " +recipeId);
		recipeDatabase = new FavoritesDatabase(ActivityRecipeDetail.this);
		
		// Both lookups must finish before init or a network result writes into the views they
		// find.
		setupToolbar();
		bindViews();
		
		// A stored row lets the recipe display offline. With no row and no connection, only the
		// toast and the message are shown.
		if(recipeDatabase.recordExists("recipe", "RECIPE_id", String.valueOf(recipeId))) {
			recipe  = recipeDatabase.getRecipe(recipeId);
			detailLayout.setVisibility(View.VISIBLE);
			noDetailText.setVisibility(View.GONE);
			init();
		}
		else {
			if(appUtils.isNetworkConnected()) {
				new RecipeDetailTask(recipeId).execute();
			}
			else {
				appUtils.showToast(getString(R.string.no_internet_connection));
				detailLayout.setVisibility(View.GONE);
				noDetailText.setVisibility(View.VISIBLE);
				noDetailText.setText(getString(R.string.no_internet_connection));	
			}
		}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu_share, menu);
	    return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	// Captures the whole scroll view for sharing; other items go to the default handling.
    	if(item.getItemId() == R.id.action_share) {
    	shareRecipeImage(scrollView);
        return true;}
        return super.onOptionsItemSelected(item);
    }

    /** Show recipe ingredient details
     * @param ingredient The ingredient whose details are to be shown
     */
	private void showIngredientInfo(final Ingredient ingredient) {
		// Reads the ingredient's row back by id and shows its description and info in a
		// transparent, cancelable dialog with no title. Only the first row is used; an empty
		// result throws, the exception is caught, and no dialog appears.
		try {
			ArrayList<Ingredient> ingredientInfo  = recipeDatabase.getIngredientsById(String.valueOf(ingredient.getId()));
			Ingredient ingredientObj = ingredientInfo.get(0);
			final Dialog dialog = new Dialog(this.asActivity(), R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.popup_ingredient_detail);
			TextView ingredientTitle = dialog.findViewById(R.id.tv_ingredient_title);
			Button dismissButton = dialog.findViewById(R.id.btn_ingredient_dismiss);
			dismissButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	
			ingredientTitle.setText(ingredientObj.getDescription());
			TextView ingredientInfoTxt = dialog.findViewById(R.id.tv_ingredient_desc);
			// Lets long serving text scroll inside the text view.
			ingredientInfoTxt.setMovementMethod(new ScrollingMovementMethod());
			
			Log.e("TAG", "INGREDIENT INFO : " +ingredientObj.getInfo());
			
			ingredientInfoTxt.setText(ingredientObj.getInfo());
			
			// Copies the info into the in-memory recipe's matching ingredient. The next tap on
			// that icon then finds non-empty info and opens the dialog without fetching again.
			for(int j = 0; j < recipe.getIngredients().size(); j ++) {
				Ingredient listedIngredient = recipe.getIngredients().get(j);
				if(listedIngredient.getId() == ingredient.getId()) {
					listedIngredient.setInfo(ingredientObj.getInfo());
					break;
				}
			}
			dialog.show();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int pos) {
		// Resets every dot to the unselected drawable and then highlights the dot at pos, so
		// exactly one dot appears selected.
		for (int i = 0; i < slideCount; i++) {
			dotViews[i].setImageDrawable(getResources().getDrawable(
					R.drawable.nonselecteditem_dot));
		}
		dotViews[pos].setImageDrawable(getResources().getDrawable(
				R.drawable.selecteditem_dot));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * Creates one dot per adapter page and appends each to sliderIndicator with 4-pixel side
	 * margins (setMargins takes pixels). The first dot is marked selected to match
	 * setCurrentItem(0) in init.
	 */
	private void setupSliderDots() {
		slideCount = imageAdapter.getCount();
		dotViews = new ImageView[slideCount];
		
		for (int i = 0; i < slideCount; i++) {
			dotViews[i] = new ImageView(this);
			dotViews[i].setImageDrawable(getResources().getDrawable(
					R.drawable.nonselecteditem_dot));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 0, 4, 0);
			sliderIndicator.addView(dotViews[i], params);
		}
		
		dotViews[0].setImageDrawable(getResources().getDrawable(
				R.drawable.selecteditem_dot));
	}

	/**
	 * Fills every view from the shared recipe. It needs bindViews and setupToolbar to have run and
	 * recipe to be loaded.
	 */
	private void init() {
		try {
			watermarkText.setVisibility(View.INVISIBLE);
			methodsText.setText(recipe.getDirections());
			descriptionText.setText(recipe.getDescription());
			nameText.setText(recipe.getName());
			toolbarTitle.setText(recipe.getName());
			servingsText.setText(recipe.getServingSizes());
            // A NaN rating leaves the bar unset. Otherwise the double goes through its string form
            // to a float, for example 4.5 becomes "4.5" and then 4.5f. Indicator mode makes the
            // bar display-only.
            if (!Double.isNaN(recipe.getRating()))
    		ratingBar.setRating(Float.parseFloat(String.valueOf(recipe.getRating())));
            ratingBar.setIndicator(true);
            if(recipe.isFavorite())
            	favoriteButton.setLiked(true);
            else
            	favoriteButton.setLiked(false);
            
            // Each toggle writes the favorite flag to the database at once, keyed by the current
            // recipe id.
            favoriteButton.setOnLikeListener(new OnLikeListener() {
				
				@Override
				public void liked(LikeButton likeButton) {
					recipeDatabase.setFavorite(recipe.getId(), true);
				}
				
				@Override
				public void unLiked(LikeButton likeButton) {
					recipeDatabase.setFavorite(recipe.getId(), false);
					
				}
			});
            final String imagePath = recipe.getImagePath();
            Log.e("TAG", "Image Path : " +imagePath);
			// An empty path leaves both image views in their layout defaults. With several paths,
			// the first is still loaded into recipeImage, although that view is hidden in favor of
			// the pager.
			if(imagePath.length() > 0) {
				if(imagePath.contains(AppConstants.listSeparator)) {
					String [] imagePathArr = imagePath.split(AppConstants.listSeparator);
					ImageLoader.with(asContext())
							  .load(imagePathArr[0])
							  .into(recipeImage);
					imagePager.setVisibility(View.VISIBLE);
					sliderIndicator.setVisibility(View.VISIBLE);
					recipeImage.setVisibility(View.GONE);
					imageAdapter = new ImageSliderAdapter(asContext(), imagePathArr);
					imagePager.setAdapter(imageAdapter);
					imagePager.setCurrentItem(0);
					imagePager.addOnPageChangeListener(ActivityRecipeDetail.this);
					setupSliderDots();
				}
				else {
					ImageLoader.with(asContext())
							  .load(imagePath)
							  .into(recipeImage);
					imagePager.setVisibility(View.GONE);
					sliderIndicator.setVisibility(View.GONE);
					recipeImage.setVisibility(View.VISIBLE);
				}
			}
			// Example: cooking time 30 and 4 servings give "30 Minutes (for 4 persons)". One
			// serving with no time gives " (for 1 person)", and zero for both gives an empty text.
			String cookingTime = recipe.getCookingTime() > 0  ? recipe.getCookingTime() + " Minutes" : "";
	        String servingsStr = "";
	        if (recipe.getServingCount() == 1) {
	            servingsStr += " (for " + recipe.getServingCount() + " person)";
	        } else if (recipe.getServingCount() > 1) {
	            servingsStr += " (for " + recipe.getServingCount() + " persons)";
	        }
	        servingsStr = cookingTime + servingsStr;
	        timeText.setText(servingsStr);
	        // Each row's info icon stores its list index as a string tag. The click handler parses
	        // the tag back and looks up the ingredient in the current recipe when tapped.
	        for(int i = 0; i < recipe.getIngredients().size(); i ++) {
				View ingredientView =
						LayoutInflater.from(ActivityRecipeDetail.this)
						.inflate(R.layout.inflate_ingredient, null);
				TextView ingredientName = ingredientView.findViewById(R.id.tv_ingredient_name);
				ImageView ingredientInfo = ingredientView.findViewById(R.id.img_ingredient_info);
				ingredientInfo.setTag(String.valueOf(i));
				ingredientInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						try {
						Ingredient ingredientObj = 
								recipe.getIngredients()
								.get(Integer.parseInt(view.getTag().toString()));
						// Null or empty info means the serving text has not been fetched yet.
						if(ingredientObj.getInfo() == null || ingredientObj.getInfo().length() == 0) {
							if(appUtils.isNetworkConnected())
								new IngredientInfoTask(ingredientObj).execute();
							else
								appUtils.showToast(getString(R.string.no_internet_connection));
						}
						else {
							showIngredientInfo(ingredientObj);
						}
						} catch (final Exception e) {
							e.printStackTrace();
						}
							
					}
				});
				ingredientName.setText(recipe.getIngredients().get(i).getDescription());
				ingredientsLayout.addView(ingredientView);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

    @NonNull
	private Context asContext() {
		return this;
	}

    @NonNull
	private Activity asActivity() {
		return this;
	}

	/**
	 * Fetches the recipe details in the background.
	 */
	private class RecipeDetailTask extends AsyncTask<String, Integer, Long> {
		private int recipeId = 0;
		private String response = "";

		private RecipeDetailTask(int recipeId) {
			this.recipeId = recipeId;
			response = "";
		}

		/**
		 * Runs the blocking fetch off the main thread. An exception leaves response empty, which
		 * onPostExecute treats as a failure. The returned Long is unused.
		 */
		@Override
		protected Long doInBackground(String... urls) {
			try {
				RecipeDetails recipeDetails = new RecipeDetails();
				response = recipeDetails.fetchRecipe(recipeId);
			} catch (final Exception e) {
				e.printStackTrace();
			}
            return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			// Runs on the main thread: it hides the loader, then either parses the response or
			// shows the not-found state.
			super.onPostExecute(result);
			try {
				appUtils.hideLoader(findViewById(R.id.fml_loader));
				if(response != null && response.length() > 0) {
					detailLayout.setVisibility(View.VISIBLE);
					noDetailText.setVisibility(View.GONE);
					parseRecipe(response);
				}
				else {
					appUtils.showToast(getString(R.string.err_an_error_occurred));
					detailLayout.setVisibility(View.GONE);
					noDetailText.setVisibility(View.VISIBLE);
					noDetailText.setText(getString(R.string.no_recipe_details_found));
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loader on the main thread before the background fetch starts.
			appUtils.showLoader(findViewById(R.id.fml_loader), true, false);
		}
	}

	/**
	 * Fetches the serving details of an ingredient in the background.
	 */
	private class IngredientInfoTask extends AsyncTask<String, Integer, Long> {
		private Ingredient ingredient; 
		private String ingredientInfo = "";

		private IngredientInfoTask(Ingredient ingredient) {
			this.ingredient = ingredient;
			ingredientInfo = "";
		}

		/**
		 * Fetches the food entry for the ingredient's food id; on an exception, ingredientInfo
		 * stays empty.
		 */
		@Override
		protected Long doInBackground(String... urls) {
			try {
				FoodDetails foodObj = new FoodDetails();
				ingredientInfo = foodObj.fetchFood(ingredient.getFoodId());
			} catch (final Exception e) {
				e.printStackTrace();
			}
            return null;
		}

		/**
		 * Hands the raw response and the tapped ingredient to parseServings. An empty response
		 * only produces an error toast.
		 */
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			try {
				appUtils.hideLoader(findViewById(R.id.fml_loader));	
				if(ingredientInfo != null && ingredientInfo.length() > 0) {
					parseServings(ingredientInfo, ingredient);	
				}
				else {
					appUtils.showToast(getString(R.string.err_an_error_occurred));
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			appUtils.showLoader(findViewById(R.id.fml_loader), false, true);	
		}
	}
	
	/**
	 * Looks up the views used by the rest of the activity and starts an ad load. All lookups share
	 * one try, so a failure at the ad view leaves gradientImage and watermarkText unassigned.
	 */
	private void bindViews() {
		try {
		ratingBar = findViewById(R.id.rating);
		methodsText = findViewById(R.id.tv_recipe_detail_methods);
		descriptionText = findViewById(R.id.tv_recipe_detail_desc);
		timeText = findViewById(R.id.tv_recipe_time);
		nameText = findViewById(R.id.tv_recipe_name);
		ingredientsLayout = findViewById(R.id.ll_recipe_detail_ingredients);
		recipeImage = findViewById(R.id.img_recipe);
		servingsText = findViewById(R.id.tv_recipe_detail_servings);
		detailLayout = findViewById(R.id.ll_recipe_detail);
		noDetailText = findViewById(R.id.tv_no_recipe_detail_found);
		favoriteButton = findViewById(R.id.btn_favorite);
		scrollView = findViewById(R.id.scrl_recipe_detail);
		sliderIndicator = findViewById(R.id.ll_slider_indicator);
		imagePager = findViewById(R.id.viewPager);
		
		adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        gradientImage = findViewById(R.id.img_gradient);
        watermarkText = findViewById(R.id.tv_watermark);
		} catch(final Exception e) {
			e.printStackTrace();
		}
    }
}
