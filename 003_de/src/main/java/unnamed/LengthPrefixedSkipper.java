package unnamed;

import java.nio.ByteBuffer;

/**
 * Abstract class for value skippers that start with a length indicator.
 */
abstract class LengthPrefixedSkipper implements ValueSkipper {
  protected LengthPrefixedSkipper() {
  }

  public final void skip(final ByteBuffer buffer) {
    final int length = readLength(buffer);
    // Skips the value unread. The length counts the bytes that follow the prefix.
    buffer.position(buffer.position()+length);
  }

  protected abstract int readLength(final ByteBuffer buffer);
}
