package unnamed;

import java.nio.ByteBuffer;

/**
 * Skipper which keeps the buffer position
 */
final class EmptySkipper implements ValueSkipper {
  /**
   * Leaves the position unchanged.
   */
  @Override
  public final void skip(ByteBuffer buffer) {
  }
}
