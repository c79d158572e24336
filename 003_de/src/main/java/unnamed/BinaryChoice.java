package unnamed;

/**
 * Interface for handling of text representation of bool values.
 *
 * @see SabReader
 */
public interface BinaryChoice {
  /**
   * Converts a boolean value to a text.
   *
   * @param value Boolean value to convert to a text
   * @return textual representation of the argument value
   */
  String toText(boolean value);

  /**
   * Converts a text to a bool value.
   *
   * @param input Text representation of a boolean value.
   * @return the boolean value of the text
   */
  boolean parse(String input) throws AcisException;

  /**
   * Mapping for forward/reversed
   */
  public final static BinaryChoice FORWARD_REVERSED = new BoolTagCodec("forward", "reversed");

  /**
   * Mapping for single/double
   */
  public final static BinaryChoice SINGLE_DOUBLE = new BoolTagCodec("single", "double");

  /**
   * Mapping for out/in
   */
  public final static BinaryChoice OUT_IN = new BoolTagCodec("out", "in");
}
