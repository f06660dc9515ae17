/*
 * Wraps one element in Collections.singletonList, a fixed-size list of one that accepts a null
 * element.
 */
package collections;

import java.util.Collections;
import java.util.List;

/**
 * One-element lists.
 */
public final class SingletonLists {
  private SingletonLists() {
  }

  /**
   * An unmodifiable list holding only the element.
   */
  public static List singletonList(Object element) {
    return Collections.singletonList(element);
  }
}
