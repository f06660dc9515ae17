// Stand-in for the LikeButton widget library, which no registry here serves: a button with a word
// whose colour shows whether it is liked; a tap toggles it and tells the listener (see README).
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import likebutton.OnLikeListener;

/**
 * A TextView that shows a word and colours, whereas the library's LikeButton is a FrameLayout that
 * draws and animates an icon.
 */
public class LikeButton extends TextView implements View.OnClickListener {
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        setLiked(false);
    }

    /** Shows the state without telling the listener. */
    public void setLiked(boolean liked) {
        this.liked = liked;
        setText(liked ? "Liked" : "Like");
        setTextColor(liked ? Color.WHITE : Color.DKGRAY);
        setBackgroundColor(liked ? 0xFFD81B60 : 0xFFE0E0E0);
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    @Override
    public void onClick(View view) {
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
    }
}
