package unnamed;

import java.nio.ByteBuffer;

/**
 * Length reader for lengths stored as int
 */
final class IntReader extends LengthPrefixedSkipper {
  @Override
  protected final int readLength(ByteBuffer buffer) {
    // Signed 4-byte length in the buffer's byte order.
    return buffer.getInt();
  }
}
