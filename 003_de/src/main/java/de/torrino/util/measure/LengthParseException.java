package de.torrino.util.measure;

/**
 * Thrown when a text is not a valid length.
 */
public class LengthParseException extends LengthFormatException {

  public LengthParseException(String message) {
    super(message);
  }
}
