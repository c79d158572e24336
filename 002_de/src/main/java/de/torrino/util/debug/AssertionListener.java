package de.torrino.util.debug;

/**
 * Is told of failed assertions checked by {@link Debug#assertTrue}.
 */
public interface AssertionListener {

  /**
   * Called by {@link Debug} for each enabled message of this kind.
   *
   * @param message
   *          the message text
   * @param location
   *          the location the message was issued from
   * @return <code>true</code> to have an {@link AssertionFailure} thrown
   */
  boolean assertionFailed(String message, String location);

}
