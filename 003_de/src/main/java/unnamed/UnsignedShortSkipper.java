package unnamed;

import java.nio.ByteBuffer;

/**
 * A value skipper whose length prefix is an unsigned short.
 */
final class UnsignedShortSkipper extends LengthPrefixedSkipper {
  protected final int readLength(final ByteBuffer buffer) {
    int value;
    // getShort is signed; adding 65536 maps -1 to 65535.
    if ((value = buffer.getShort())<0) {
      value += 65536;
    }
    return value;
  }
}
