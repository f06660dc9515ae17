package collections;

/**
 * Static array helpers that delegate to {@link ArraysBase}.
 */
public final class ArrayUtils extends ArraysBase {
  /**
   * Each method forwards unchanged to the ArraysBase method of the same name and arguments.
   */
  public static char charOf(char[] array) {
    return ArraysBase.charOf(array);
  }

  public static Object elementAt(Object[] array, int index) {
    return ArraysBase.elementAt(array, index);
  }

  public static Object elementOf(Object[] array) {
    return ArraysBase.elementOf(array);
  }
}
