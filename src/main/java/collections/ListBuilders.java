/*
 * Builds a resizable list by copying Arrays.asList of the varargs into an ArrayList, so the result
 * accepts adds and removes.
 */
package collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists built from their elements.
 */
public final class ListBuilders {
  private ListBuilders() {
  }

  /**
   * A list of the elements in order.
   */
  public static List listOf(Object... elements) {
    return new ArrayList(Arrays.asList(elements));
  }
}
