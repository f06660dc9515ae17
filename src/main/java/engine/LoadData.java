/*
 * Handle for a loaded value: get returns it, getSize and getResourceClass describe it.
 */
package engine;

/**
 * A loaded value with its size and class, released by {@link #recycle()}.
 *
 * @param <T> The type of the value.
 */
public interface LoadData<T> {
   T get();

   int getSize();

   void recycle();

   Class<T> getResourceClass();
}
