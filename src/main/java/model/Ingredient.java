/*
 * Mutable bean for one ingredient row, filled through setters: row id, food and serving ids,
 * description and info text. The strings start empty rather than null, and the ids start at 0
 * until set.
 */
package model;

/**
 * An ingredient of a recipe; id is its database row, info its stored serving text.
 */
public class Ingredient {
    private int id;
    private int foodId;
    private int servingId;
    /**
     * With these empty defaults, insertRecipe writes empty text rather than NULL for an ingredient
     * whose strings were never set.
     */
    private String description = "";
    private String info = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFoodId() {
        return foodId;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public int getServingId() {
        return servingId;
    }

    public void setServingId(int servingId) {
        this.servingId = servingId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
