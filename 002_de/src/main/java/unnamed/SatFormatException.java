/*
 * SAT parse error; the no-argument form supplies a premature-end message, which readEntity uses
 * when no token remains.
 */
package unnamed;

/**
 * A parser exception in SAT files.
 */
public class SatFormatException extends SatException
{

  public SatFormatException(String message)
  {
    super(message);
  }

  public SatFormatException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public SatFormatException()
  {
    this("Premature end of SAT record");
  }
}
