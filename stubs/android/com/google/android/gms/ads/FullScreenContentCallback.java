// Stand-in for the ad library's full-screen ad callback (see README).
package com.google.android.gms.ads;

/**
 * Lacks the library's shown, impression and click callbacks.
 */
public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
