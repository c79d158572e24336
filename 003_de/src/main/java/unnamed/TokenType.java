/*
 * Lists the tags of binary tokens; a tag byte's value is the constant's ordinal in readTag, so
 * reordering constants changes how tags decode. Each constant carries the skipper that steps over
 * its payload, for example 8 bytes for Double and 24 for the three doubles of a Position.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Enumeration of the token tags of binary ACIS files.
 */
enum TokenType {
  Undefined(null),
  Byte(new FixedSkipper(1)),
  Char(new FixedSkipper(1)),
  Short(new FixedSkipper(2)),
  Long(new FixedSkipper(4)),
  Float(new FixedSkipper(4)),
  Double(new FixedSkipper(8)),
  ShortCharString(SabReader.BYTE_LENGTH_READER),
  CharString(new UnsignedShortSkipper()),
  LongCharString(SabReader.INT_LENGTH_READER),
  True(SabReader.NO_SKIP),
  False(SabReader.NO_SKIP),
  Reference(new FixedSkipper(4)),
  KeywordLast(SabReader.BYTE_LENGTH_READER),
  KeywordPart(SabReader.BYTE_LENGTH_READER),
  SubtypeStartMarker(SabReader.NO_SKIP),
  SubtypeEndMarker(SabReader.NO_SKIP),
  EORMarker(SabReader.NO_SKIP),
  SAT(SabReader.INT_LENGTH_READER),
  Position(new FixedSkipper(24)),
  Vector(new FixedSkipper(24)),
  Enum(new FixedSkipper(4));

  private final ValueSkipper skipper;

  TokenType(ValueSkipper skipper) {
    this.skipper = skipper;
  }

  final void skip(ByteBuffer buffer) {
    // Undefined has no skipper, so walking over an unknown tag stops with an error.
    if (skipper == null)
      throw new InternalError("Cannot skip unknown tag!");
    skipper.skip(buffer);
  }
}
