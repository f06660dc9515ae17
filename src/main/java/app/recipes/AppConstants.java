/*
 * Holds the app-wide settings: the API endpoint and OAuth consumer credentials, the names of the
 * remote methods that requests call, the interstitial threshold, the separator for stored image
 * lists and the outbound links. The three API values are read from system properties once, when
 * the class loads, and fall back to built-in defaults; they stay mutable static fields. Everything
 * else is a compile-time constant.
 */
package app.recipes;

/**
 * The app's settings. The API values are read from system properties (api.url, api.key,
 * api.secret) so that a run points the app at the API server of its choice; the defaults point at
 * the stand-in server of stubs/server on this machine.
 */
public class AppConstants {
    /**
     * Base URL of the API; the api.url system property overrides it only if it is set before this
     * class is first used.
     */
    public static String apiUrl = System.getProperty("api.url", "http://localhost:8080/rest/api");
    /** The OAuth consumer key. */
    public static String apiKey = System.getProperty("api.key", "local-consumer-key");
    /** The OAuth consumer secret that signs every request. */
    public static String apiSecret = System.getProperty("api.secret", "local-consumer-secret");

    /**
     * HTTP method for the API calls; given to signRequest, it heads the signature base string.
     */
    public static final String httpGetMethod = "GET";
    public static final String recipesSearchMethod = "recipes.search";
    public static final String recipeGetMethod = "recipe.get";
    public static final String foodGetMethod = "food.get";
    public static final String foodsAutocompleteMethod = "foods.autocomplete";

    /** Opened recipes after which the interstitial is due: recipe list, then favourites. */
    public static final int adClickLimit = 4;

    /** Joins a recipe's image URLs; String.split reads it as a regular expression too. */
    public static final String listSeparator = ";;";

    public static final String supportEmail = "support@example.com";
    public static final String playStoreUrl = "https://play.example.com/store/apps/details?id=";
    public static final String appStoreUrl = "https://apps.example.com/app/easy-recipes";
    public static final String marketPrefix = "market://details?id=";
    public static final String playDeveloperUrl = "https://play.example.com/store/apps/developer?id=Example";
    public static final String facebookPageUrl = "fb://page/000000000000";
    public static final String facebookUrl = "https://www.facebook.com/example";
    public static final String twitterUrl = "https://twitter.com/example";
    public static final String linkedinUrl = "https://www.linkedin.com/company/example";
    public static final String instagramUrl = "https://www.instagram.com/example";
}
