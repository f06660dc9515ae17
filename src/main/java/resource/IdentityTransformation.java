package resource;

import android.content.Context;

import load.Transformation;

import engine.LoadData;

import java.security.MessageDigest;

/**
 * A {@link Transformation} that returns its given argument for all transformations.
 *
 * @param <T> The type of resource that will be transformed.
 */
public final class IdentityTransformation<T> implements Transformation<T> {
  /**
   * One shared instance serves every T, because transform only returns its argument and never
   * reads T.
   */
  private static final Transformation<?> INSTANCE = new IdentityTransformation<>();

  public static <T> IdentityTransformation<T> getInstance() {
    // The raw cast works for any T because no method depends on the type argument.
    return (IdentityTransformation) INSTANCE;
  }

  private IdentityTransformation() {
  }

  @Override
  public LoadData<T> transform(Context context, LoadData<T> data, int outWidth,
                                                 int outHeight) {
    return data;
  }

  /**
   * Writes nothing, so applying this transformation leaves the disk cache key unchanged.
   */
  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }
}
