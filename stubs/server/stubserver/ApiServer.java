// Stand-in for the recipe REST server that selrobex/ calls, which can't be reached from here (see
// README). It checks each request's OAuth 1.0 HMAC-SHA1 signature against the consumer key and
// secret it was started with, answers recipes.search, recipe.get, food.get and foods.autocomplete
// from a JSON data file, and serves the images its answers name from the images/ folder beside
// that file. Start (org.json on the class path; android-all holds it):
//   java -cp ANDROID_ALL_JAR stubs/server/stubserver/ApiServer.java PORT DATA_FILE KEY SECRET
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer implements HttpHandler {
    /** The path that AppConstants.apiUrl names. */
    public static final String API_PATH = "/rest/api";

    private final JSONObject data;
    private final File imageDir;
    private final String consumerKey;
    private final String consumerSecret;

    private ApiServer(File dataFile, String consumerKey, String consumerSecret) throws IOException, JSONException {
        this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.imageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, File dataFile, String consumerKey, String consumerSecret)
            throws IOException, JSONException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ApiServer(dataFile, consumerKey, consumerSecret));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
        System.out.println("API stand-in: http://localhost:" + server.getAddress().getPort() + API_PATH);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                File image = new File(imageDir, new File(path).getName());
                if (image.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + path;
            String answer = answer(url, exchange.getRequestURI().getRawQuery()).toString();
            // Every answer is JSON whatever the format parameter says, while the real server
            // answers in XML unless asked for format=json.
            send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String url, String rawQuery) throws Exception {
        Map<String, String> params = new HashMap<>();
        List<String> signedParams = new ArrayList<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            params.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            if (!name.equals("oauth_signature")) {
                signedParams.add(pair);
            }
        }
        // Only the presence of oauth_nonce, oauth_timestamp and oauth_signature_method is checked
        // here; the real server also rejects reused nonces, stale timestamps and any signature
        // method other than HMAC-SHA1, so a request that passes here can still fail there.
        for (String name : new String[]{"method", "oauth_consumer_key", "oauth_signature", "oauth_nonce",
                "oauth_timestamp", "oauth_signature_method"}) {
            if (!params.containsKey(name)) {
                return error(2, "Missing required parameter: " + name);
            }
        }
        if (!params.get("oauth_consumer_key").equals(consumerKey)) {
            return error(5, "Invalid consumer key: " + params.get("oauth_consumer_key"));
        }
        if (!sign(url, signedParams).equals(params.get("oauth_signature"))) {
            return error(8, "Invalid signature");
        }
        String method = params.get("method");
        String[] required = method.equals("recipes.search") ? new String[]{"search_expression"}
                : method.equals("recipe.get") ? new String[]{"recipe_id"}
                : method.equals("food.get") ? new String[]{"food_id"}
                : method.equals("foods.autocomplete") ? new String[]{"expression"} : null;
        if (required == null) {
            return error(3, "Unknown method: " + method);
        }
        if (!params.containsKey(required[0])) {
            return error(2, "Missing required parameter: " + required[0]);
        }
        String imageBase = url.substring(0, url.length() - API_PATH.length()) + "/images/";
        switch (method) {
            case "recipes.search":
                return searchRecipes(params, imageBase);
            case "recipe.get":
                JSONObject recipe = find("recipes", "recipe_id", params.get("recipe_id"));
                return recipe == null ? error(106, "Invalid ID: " + params.get("recipe_id"))
                        : new JSONObject().put("recipe", recipeDetails(recipe, imageBase));
            case "food.get":
                JSONObject food = find("foods", "food_id", params.get("food_id"));
                return food == null ? error(106, "Invalid ID: " + params.get("food_id"))
                        : new JSONObject().put("food", foodDetails(food));
            default:
                return autocomplete(params);
        }
    }

    private JSONObject searchRecipes(Map<String, String> params, String imageBase) throws JSONException {
        String expression = params.get("search_expression").toLowerCase(Locale.ROOT);
        int maxResults = Integer.parseInt(params.containsKey("max_results") ? params.get("max_results") : "20");
        int page = Integer.parseInt(params.containsKey("page_number") ? params.get("page_number") : "0");
        JSONArray hits = new JSONArray();
        JSONArray recipes = data.getJSONArray("recipes");
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject recipe = recipes.getJSONObject(i);
            String text = recipe.getString("recipe_name") + "\n" + recipe.getString("recipe_description")
                    + "\n" + recipe.optJSONArray("categories");
            if (text.toLowerCase(Locale.ROOT).contains(expression)) {
                hits.put(recipe);
            }
        }
        JSONArray pageHits = new JSONArray();
        for (int i = page * maxResults; i < Math.min(hits.length(), (page + 1) * maxResults); i++) {
            JSONObject recipe = hits.getJSONObject(i);
            JSONObject hit = new JSONObject()
                    .put("recipe_id", recipe.get("recipe_id"))
                    .put("recipe_name", recipe.get("recipe_name"))
                    .put("recipe_description", recipe.get("recipe_description"));
            JSONArray images = recipe.optJSONArray("images");
            if (images != null && images.length() > 0) {
                hit.put("recipe_image", imageBase + images.getString(0));
            }
            pageHits.put(hit);
        }
        JSONObject result = new JSONObject()
                .put("max_results", maxResults)
                .put("page_number", page)
                .put("total_results", hits.length());
        if (pageHits.length() > 0) {
            result.put("recipe", oneOrMany(pageHits));
        }
        return new JSONObject().put("recipes", result);
    }

    private JSONObject recipeDetails(JSONObject recipe, String imageBase) throws JSONException {
        JSONObject details = new JSONObject();
        for (String name : new String[]{"recipe_id", "recipe_name", "recipe_description", "rating",
                "number_of_servings", "cooking_time_min"}) {
            if (recipe.has(name)) {
                details.put(name, recipe.get(name));
            }
        }
        JSONArray images = recipe.optJSONArray("images");
        if (images != null && images.length() > 0) {
            JSONArray urls = new JSONArray();
            for (int i = 0; i < images.length(); i++) {
                urls.put(imageBase + images.getString(i));
            }
            details.put("recipe_images", new JSONObject().put("recipe_image", oneOrMany(urls)));
        }
        JSONArray directionTexts = recipe.getJSONArray("directions");
        JSONArray directions = new JSONArray();
        for (int i = 0; i < directionTexts.length(); i++) {
            directions.put(new JSONObject()
                    .put("direction_number", i + 1)
                    .put("direction_description", directionTexts.getString(i)));
        }
        details.put("directions", new JSONObject().put("direction", oneOrMany(directions)));
        details.put("ingredients", new JSONObject().put("ingredient", recipe.getJSONArray("ingredients")));
        details.put("serving_sizes", new JSONObject().put("serving", recipe.getJSONObject("serving_sizes")));
        return details;
    }

    private JSONObject foodDetails(JSONObject food) throws JSONException {
        return new JSONObject()
                .put("food_id", food.get("food_id"))
                .put("food_name", food.get("food_name"))
                .put("servings", new JSONObject().put("serving", oneOrMany(food.getJSONArray("servings"))));
    }

    private JSONObject autocomplete(Map<String, String> params) throws JSONException {
        String expression = params.get("expression").toLowerCase(Locale.ROOT);
        int maxResults = Integer.parseInt(params.containsKey("max_results") ? params.get("max_results") : "4");
        JSONArray suggestions = new JSONArray();
        JSONArray foods = data.getJSONArray("foods");
        for (int i = 0; i < foods.length() && suggestions.length() < maxResults; i++) {
            String name = foods.getJSONObject(i).getString("food_name");
            if (name.toLowerCase(Locale.ROOT).startsWith(expression)) {
                suggestions.put(name);
            }
        }
        return new JSONObject().put("suggestions", new JSONObject().put("suggestion", suggestions));
    }

    private JSONObject find(String list, String idName, String id) throws JSONException {
        JSONArray items = data.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).get(idName).toString().equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** One item stands as an object, several as an array. */
    private static Object oneOrMany(JSONArray items) throws JSONException {
        return items.length() == 1 ? items.get(0) : items;
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }

    /** The signature over the method, the URL and the sorted parameters as they were sent. */
    private String sign(String url, List<String> params) throws Exception {
        Collections.sort(params);
        // The base string always starts with GET, so only GET requests verify here, whereas the
        // real server also accepts signed POST requests.
        String baseString = "GET&" + encode(url) + "&" + encode(String.join("&", params));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(consumerSecret) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8)));
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
