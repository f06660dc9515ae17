package collections;

import java.util.Map;

import core.Pair;

/**
 * Static map helpers that delegate to {@link MapFactories}.
 */
public final class MapUtils extends MapOperations {
  /**
   * Both methods forward directly to MapFactories and return its result unchanged.
   */
  public static Map emptyMap() {
    return MapFactories.emptyMap();
  }

  public static Map mapOf(Pair... entries) {
    return MapFactories.mapOf(entries);
  }


}
