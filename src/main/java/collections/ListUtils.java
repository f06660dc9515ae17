package collections;

import java.util.Comparator;
import java.util.List;

/**
 * Static list helpers that delegate to the underlying list factories and operations.
 */
public final class ListUtils extends CollectionOperations {
  /**
   * These methods add no behavior of their own; results and failures come straight from the
   * delegated factories and operations.
   */
  public static List singletonList(Object element) {
    return SingletonLists.singletonList(element);
  }

  public static List sortedWith(Iterable iterable, Comparator comparator) {
    return CollectionOperations.sortedWith(iterable, comparator);
  }

  public static List listOf(Object... elements) {
    return ListBuilders.listOf(elements);
  }

}
