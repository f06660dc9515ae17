/*
 * Callbacks a LikeButton fires, liked or unLiked, each passing the button.
 */
package likebutton;

import com.like.LikeButton;

/**
 * Told when a {@link LikeButton} is tapped on or off.
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
