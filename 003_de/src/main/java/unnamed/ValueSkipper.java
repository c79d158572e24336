package unnamed;

import java.nio.ByteBuffer;

/**
 * A simple skipping API for ACIS tokens.
 */
interface ValueSkipper {
  /**
   * Advances past one token's payload; the tag byte is already consumed.
   */
  void skip(ByteBuffer buffer);
}
