// Stand-in for the ad library's banner view: an empty view that never shows an ad (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, whereas the library's banner is a ViewGroup.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A banner that has no ad takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
    }

    /** No ad is served here: the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
