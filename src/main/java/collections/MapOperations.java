/*
 * Has only a protected constructor, so code outside its package builds it only through subclasses.
 */
package collections;

/**
 * Base of {@link MapUtils}.
 */
public class MapOperations {
  protected MapOperations() {
  }
}
