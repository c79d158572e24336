package unnamed;

import java.nio.ByteBuffer;

/**
 * Length reader for up to 255 bytes
 */
final class UnsignedByteReader extends LengthPrefixedSkipper {
  @Override
  protected final int readLength(ByteBuffer buffer) {
    // The byte is signed: 0xFF reads as -1, plus 256 gives 255.
    int ret = buffer.get();
    if (ret < 0)
      ret += 256;
    return ret;
  }
}
