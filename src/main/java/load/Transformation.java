/*
 * Implementations map a LoadData to one fitted to the out size, and feed what distinguishes them
 * into a MessageDigest so that results of different transformations get different cache keys.
 */
package load;

import android.content.Context;

import engine.LoadData;

import java.security.MessageDigest;

/**
 * Turns a loaded value into another for a view of the given size.
 *
 * @param <T> The type of the value.
 */
public interface Transformation<T> {
  LoadData<T> transform(Context context, LoadData<T> data, int outWidth, int outHeight);

  /**
   * Adds what sets this transformation apart to a disk cache key.
   */
  void updateDiskCacheKey(MessageDigest messageDigest);
}
