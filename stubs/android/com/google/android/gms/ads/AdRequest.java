// Stand-in for the ad library's AdRequest: no ads are served in this build (see README).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * Has no keyword or extras setters, unlike the library's Builder.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
