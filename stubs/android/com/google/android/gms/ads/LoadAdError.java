// Stand-in for the ad library's load error (see README).
package com.google.android.gms.ads;

/**
 * Does not extend AdError, unlike the library's LoadAdError.
 */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError: " + message;
    }
}
