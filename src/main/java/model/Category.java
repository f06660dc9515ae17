/*
 * Immutable value for one home-screen tile: a display name, an image resource id and the key its
 * search uses, all set in the constructor with getters only.
 */
package model;

/**
 * A recipe category on the home screen: its name, picture and the search key it opens.
 */
public class Category {
    private String name;
    private int imageResId;
    private String searchKey;

    public Category(String name, int imageResId, String searchKey) {
        this.name = name;
        this.imageResId = imageResId;
        this.searchKey = searchKey;
    }

    public String getName() {
        return name;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
