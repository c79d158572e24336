package unnamed;

/**
 * A general SAT exception base class.
 */
public abstract class SatException extends Exception {

  /**
   * Creates a new <code>SatException</code> with just an error message.
   *
   * @param message   the error message.
   */
  protected SatException(String message) {
    // The class is abstract, so only subclasses are thrown. The message is passed through
    // unchanged.
    super(message);
  }

  /**
   * Creates a new <code>SatException</code> with an error message and a causing exception.
   *
   * @param message   the error message.
   * @param cause     the exception which has caused this exception.
   */
  protected SatException(String message, Throwable cause) {
    super(message, cause);
  }
}
