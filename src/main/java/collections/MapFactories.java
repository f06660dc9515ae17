/*
 * mapOf puts each pair in turn into a LinkedHashMap, so iteration follows first insertion and a
 * repeated key keeps its first position; emptyMap returns the shared immutable empty map.
 */
package collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import core.Pair;

/**
 * Maps built from pairs behind {@link MapUtils}.
 */
public final class MapFactories {
  private MapFactories() {
  }

  public static Map emptyMap() {
    return Collections.emptyMap();
  }

  /**
   * A map of the pairs in their order; a later pair's value wins for a repeated key.
   */
  public static Map mapOf(Pair... entries) {
    Map map = new LinkedHashMap();
    for (Pair entry : entries) {
      map.put(entry.getFirst(), entry.getSecond());
    }
    return map;
  }
}
