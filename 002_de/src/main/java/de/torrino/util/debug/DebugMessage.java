package de.torrino.util.debug;

/**
 * A DebugMessage in the queue
 */
final class DebugMessage {

  /** its flag value */
  private final long bit;

  /** the message */
  private final String message;

  /** the location message was issued from */
  private final String location;

  /** the attachment */
  private Object attachment;

  /**
   * Constructor
   * 
   * @param flag
   *            the index of the flag bit
   * @param message
   *            the message text
   * @param location
   *            the location message was issued from
   */
  public DebugMessage(int flag, String message, String location) {
    // flag is a bit index, not a mask: 2 gives 4, the value of WARNING_MASK. Java uses only the
    // low 6 bits of a long shift count, so 64 would give bit 0 again.
    this.bit = 1L << flag;
    this.message = message;
    this.location = location;
  }

  /**
   * Sets an attachment
   */
  public final void setAttachment(Object attachment) {
    this.attachment = attachment;
  }

  /**
   * Returns the attachent
   */
  public final Object getAttachment() {
    return attachment;
  }

  /**
   * Returns the message
   */
  @Override
  public final String toString() {
    // Written as message, tab, "[at location]" and a newline, e.g. "boom\t[at
    // a.B.c(B.java:12)]\n".
    return message + "\t[at " + location + "]\n";
  }

  /**
   * Checks, whether the flag mask is matched, i.e. returns true, if the flag
   * bit is set in mask
   */
  public final boolean matchesMask(long mask) {
    // True when this message's single bit is set in mask.
    return (mask & bit) != 0;
  }

}
