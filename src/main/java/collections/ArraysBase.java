/*
 * Static array accessors. charOf and elementOf return the sole element, throwing
 * NoSuchElementException for an empty array and IllegalArgumentException for more than one.
 * elementAt indexes with no check of its own. The protected constructor lets subclasses extend it.
 */
package collections;

import java.util.NoSuchElementException;

/**
 * Array helpers behind {@link ArrayUtils}.
 */
public class ArraysBase {
  protected ArraysBase() {
  }

  /**
   * The only element of the array; throws when it holds none or more than one.
   */
  public static char charOf(char[] array) {
    checkSingle(array.length);
    return array[0];
  }

  public static Object elementOf(Object[] array) {
    checkSingle(array.length);
    return array[0];
  }

  /**
   * Throws ArrayIndexOutOfBoundsException for an index outside the array.
   */
  public static Object elementAt(Object[] array, int index) {
    return array[index];
  }

  private static void checkSingle(int length) {
    if (length == 0) {
      throw new NoSuchElementException("Array is empty.");
    }
    if (length > 1) {
      throw new IllegalArgumentException("Array has more than one element.");
    }
  }
}
