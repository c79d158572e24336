package de.torrino.util.measure;

/**
 * Thrown when a length is not in a valid format.
 */
public class LengthFormatException extends Exception {

  public LengthFormatException(String message) {
    super(message);
  }
}
