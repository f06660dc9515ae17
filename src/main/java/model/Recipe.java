/*
 * Mutable bean used both for search-hit summaries, built with the four-argument constructor, and
 * for full details, built empty and filled through setters. Strings start empty and the ingredient
 * list starts as an empty list, so getters return null only after a setter was given null.
 * imageUrl has no setter, so only that constructor sets it.
 */
package model;

import java.util.ArrayList;

/**
 * A recipe: a search hit (id, name, image, description) or the stored details. imageUrl is a
 * card's one image, imagePath all of the detail's images joined with AppConstants.listSeparator.
 */
public class Recipe {
    private int id;
    private String name = "";
    private String description = "";
    private String imageUrl = "";
    private String imagePath = "";
    /**
     * Zero until set; a summary built from a search hit leaves rating, serving count and cooking
     * time at 0.
     */
    private double rating;
    private int servingCount;
    private int cookingTime;
    private String directions = "";
    private String servingSizes = "";
    /**
     * Mirrors the database's 0/1 favourite column.
     */
    private boolean favorite;
    /**
     * setIngredients replaces this list with the caller's own without copying, and getIngredients
     * hands out the live list.
     */
    private ArrayList<Ingredient> ingredients = new ArrayList<>();

    public Recipe() {
    }

    /**
     * Fills only the summary fields; imagePath stays empty and the details keep their defaults.
     */
    public Recipe(int id, String name, String image, String description) {
        this.id = id;
        this.name = name;
        this.imageUrl = image;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getServingCount() {
        return servingCount;
    }

    public void setServingCount(int servingCount) {
        this.servingCount = servingCount;
    }

    public int getCookingTime() {
        return cookingTime;
    }

    public void setCookingTime(int cookingTime) {
        this.cookingTime = cookingTime;
    }

    public String getDirections() {
        return directions;
    }

    public void setDirections(String directions) {
        this.directions = directions;
    }

    public String getServingSizes() {
        return servingSizes;
    }

    public void setServingSizes(String servingSizes) {
        this.servingSizes = servingSizes;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public ArrayList<Ingredient> getIngredients() {
        return ingredients;
    }

    public void setIngredients(ArrayList<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }
}
