/*
 * Gathers helpers the screens share: a connectivity check, toasts, keyboard hiding, the loader
 * overlay, word capitalising and cache files to share, all through the context given at
 * construction. Static OAuth 1.0 signing needs no context. It builds the base string from the
 * method, URL and sorted parameters, keys HMAC-SHA1 with the encoded consumer secret, and returns
 * the Base64 digest percent-encoded for a query string.
 */
package app.recipes;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Screen helpers and the request signing of selrobex/. The activities create it before their
 * onCreate, so the context is only used when a method is called.
 */
public class AppUtils {
    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        // getActiveNetworkInfo gives null when no network is active, so that case counts as
        // offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the loader overlay, which takes the taps while a request runs.
     *
     * @param opaque   hides the screen below it (nothing is shown yet)
     * @param dimmed   darkens the screen below it (the content stays in sight)
     */
    public void showLoader(FrameLayout loader, boolean opaque, boolean dimmed) {
        // Opaque wins over dimmed when both are set; with neither, the overlay is see-through but,
        // being clickable, still swallows taps.
        loader.setBackgroundColor(opaque ? Color.WHITE : dimmed ? 0x66000000 : Color.TRANSPARENT);
        loader.setClickable(true);
        loader.setVisibility(View.VISIBLE);
    }

    public void hideLoader(FrameLayout loader) {
        loader.setVisibility(View.GONE);
    }

    /**
     * Upper-cases the first letter of each word, e.g. "metric serving unit : g" gives
     * "Metric Serving Unit : G".
     */
    public String capitalizeWords(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : c);
            // A character starts a word only after whitespace, so "a-b c" gives "A-b C"; an empty
            // text gives an empty result.
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    /**
     * A new file in the folder that the FileProvider shares (res/xml/provider_paths.xml).
     */
    public File getRecipeFile(Context context, String prefix, String suffix) throws IOException {
        File folder = new File(context.getCacheDir(), "shared");
        // mkdirs returns false when the folder already exists, so its result is ignored;
        // createTempFile throws IOException if the file still cannot be made.
        folder.mkdirs();
        return File.createTempFile(prefix, suffix, folder);
    }

    /**
     * The OAuth 1.0 HMAC-SHA1 signature of a request, keyed with the consumer secret (there is no
     * token secret), percent-encoded to stand in a query string.
     *
     * @param params "name=value" pairs whose values are already percent-encoded
     */
    public static String signRequest(String httpMethod, String url, String[] params) {
        try {
            // The parameter values arrive already encoded, and the joined string is encoded again
            // here, as the OAuth base string requires.
            String baseString = httpMethod + "&" + encode(url) + "&" + encode(sortAndJoin(params));
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key is the encoded secret followed by "&" and an empty token secret.
            mac.init(new SecretKeySpec((encode(AppConstants.apiSecret) + "&").getBytes("UTF-8"), "HmacSHA1"));
            byte[] signature = mac.doFinal(baseString.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 text on one line; encode then turns its +, / and = into
            // percent escapes.
            return encode(Base64.encodeToString(signature, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot sign the request", e);
        }
    }

    /**
     * The parameters sorted and joined with "&".
     */
    public static String sortAndJoin(String[] params) {
        String[] sorted = params.clone();
        // Sorting whole "name=value" strings orders by name, then by value for a repeated name;
        // e.g. {"b=2","a=1"} joins as "a=1&b=2". The clone keeps the caller's array in its own
        // order.
        Arrays.sort(sorted);
        StringBuilder joined = new StringBuilder();
        for (String param : sorted) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(param);
        }
        return joined.toString();
    }

    /** OAuth percent-encoding: URLEncoder's form with %20 for a space, %2A for * and ~ kept. */
    private static String encode(String value) throws IOException {
        // URLEncoder writes a space as +, leaves * as it is and writes ~ as %7E; the replacements
        // give "a b*~" as "a%20b%2A~".
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
