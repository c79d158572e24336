package de.torrino.util.debug;

/**
 * Thrown by {@link Debug#assertTrue} when a listener asks for it.
 */
public class AssertionFailure extends RuntimeException {

  public AssertionFailure() {
    super("Assertion Failure!");
  }

}
