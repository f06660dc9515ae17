/*
 * Supplies a ViewPager with one centre-cropped ImageView per URL, made when the pager asks for
 * that page and filled by ImageLoader off the main thread. The view is itself the page key, so
 * isViewFromObject is an identity check and destroyItem removes that same view.
 */
package app.recipes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import imageloader.ImageLoader;

/**
 * The recipe detail's image slider: one page per image URL.
 */
public class ImageSliderAdapter extends PagerAdapter {
    private final Context context;
    private final String[] urls;

    public ImageSliderAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view is added at once and shows nothing until the download lands; a failed load
        // leaves it blank.
        ImageLoader.with(context).load(urls[position]).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
