/*
 * Each with call makes a fresh builder holding the context and, after load, the URL. into records
 * that URL as the view's latest request and queues the work on a shared pool of three threads. A
 * worker opens the URL, decodes the stream and passes the bitmap through the identity
 * transformation at the view's current size. It then posts the result to the main thread, which
 * checks it against the view's latest request before applying it.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import engine.LoadData;
import resource.DirectResource;
import resource.IdentityTransformation;

/**
 * Loads an image from a URL into an ImageView: ImageLoader.with(context).load(url).into(view).
 * The download and decoding run off the main thread; the bitmap is set on the main thread, unless
 * the view has asked for another URL since. A failure leaves the view as it was.
 */
public class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /** The last URL each view asked for; touched on the main thread only. */
    private static final Map<ImageView, String> REQUESTED = new WeakHashMap<>();

    private final Context context;
    private String url;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(final ImageView view) {
        // Copied to a local, so the worker keeps this URL even if load is called again on the same
        // builder.
        final String source = url;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Recorded before the work is queued, so a later into on the same view replaces this URL
        // and the older result is dropped when it arrives.
        REQUESTED.put(view, source);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final LoadData<Bitmap> image = download(source, view);
                if (image == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source.equals(REQUESTED.get(view))) {
                            // The entry goes once the image is applied, so a second post for the
                            // same URL finds no match.
                            REQUESTED.remove(view);
                            view.setImageBitmap(image.get());
                        }
                    }
                });
            }
        });
    }

    private LoadData<Bitmap> download(String source, ImageView view) {
        try (InputStream in = new URL(source).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode, and that counts as a failure.
            if (bitmap == null) {
                return null;
            }
            return IdentityTransformation.<Bitmap>getInstance()
                    .transform(context, new DirectResource<>(bitmap), view.getWidth(), view.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
