/*
 * Signals a malformed SAT record; the no-argument form reports a premature end of record.
 */
package unnamed;

public class AcisException extends DxfException {
  public AcisException(String message) {
    super(message);
  }

  public AcisException(String message, Throwable cause) {
    super(message, cause);
  }

  public AcisException() {
    this("Premature end of SAT record");
  }
}
