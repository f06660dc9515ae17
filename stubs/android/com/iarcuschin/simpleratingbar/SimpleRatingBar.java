// Stand-in for the SimpleRatingBar widget library, which no registry here serves: a RatingBar
// does its work (see README).
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Extends RatingBar, whereas the library's widget is a plain View, so the library's srb_ layout
 * attributes have no effect here.
 */
public class SimpleRatingBar extends RatingBar {
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** An indicator shows the rating and takes no input. */
    public void setIndicator(boolean indicator) {
        setIsIndicator(indicator);
    }
}
