// Stand-in for the ad library's interstitial: no ad is ever served, so every load fails and the
// screens open the recipe directly (see README).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // The failure arrives synchronously, before load returns, whereas the library reports its
        // result later through a callback.
        callback.onAdFailedToLoad(new LoadAdError("No fill: ads are not served in this build"));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
