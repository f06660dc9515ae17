/*
 * Copies any iterable into a new ArrayList and sorts the copy. Collections.sort is stable, so
 * equal elements keep their iteration order, and a null comparator sorts by natural order.
 */
package collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Operations on collections behind {@link ListUtils}.
 */
public class CollectionOperations {
  protected CollectionOperations() {
  }

  /**
   * A new list of the elements in the comparator's order; the iterable is left as it was.
   */
  public static List sortedWith(Iterable iterable, Comparator comparator) {
    List sorted = new ArrayList();
    for (Object element : iterable) {
      sorted.add(element);
    }
    Collections.sort(sorted, comparator);
    return sorted;
  }
}
