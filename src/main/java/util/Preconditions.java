/*
 * Guards arguments: the private constructor blocks instances, and checkNotNull returns a non-null
 * argument or throws.
 */
package util;

/**
 * Argument checks.
 */
public final class Preconditions {
  private Preconditions() {
  }

  /**
   * Returns the argument; throws NullPointerException for null.
   */
  public static <T> T checkNotNull(T arg) {
    if (arg == null) {
      throw new NullPointerException("Argument must not be null");
    }
    return arg;
  }
}
