package unnamed;

import java.nio.ByteBuffer;

/**
 * Skipper which skip a fixed number of bytes
 */
final class FixedSkipper implements ValueSkipper {
  private final int size;

  FixedSkipper(int size) {
    this.size = size;
  }

  @Override
  public final void skip(ByteBuffer buffer) {
    // A target past the buffer limit throws IllegalArgumentException.
    buffer.position(buffer.position() + size);
  }
}
