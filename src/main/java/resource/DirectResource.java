package resource;

import util.Preconditions;

import engine.LoadData;

/**
 * A resource wrapper that returns the wrapped value directly.
 *
 * @param <T> The type to wrap.
 */
public class DirectResource<T> implements LoadData<T> {
   protected final T data;

   /**
    * Constructor.
    *
    * @param data The data to wrap.
    */
   public DirectResource(final T data) {
      // Null is rejected at construction, so get() never returns null.
      this.data = Preconditions.checkNotNull(data);
   }

   @Override
   public final T get() {
      return this.data;
   }

   @Override
   public final int getSize() {
      // Always one, whatever the wrapped value holds.
      return 1;
   }

   @Override
   public void recycle() {
   }

   @Override
   public Class<T> getResourceClass() {
      // Returns the runtime class, which may be a subclass of T.
      return  (Class<T>) data.getClass();
   }
}
