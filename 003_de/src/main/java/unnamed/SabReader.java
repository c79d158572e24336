/*
 * Reads tokens of a binary ACIS stream, where each value is a one-byte tag, whose ordinal picks a
 * TokenType, followed by a little-endian payload. The constructor checks the magic header and
 * reads the version; each read method then checks the tag and decodes the payload. A SAT tag
 * embeds a block of text, and from then on every call forwards to a text reader built over it
 * until expectRecordEnd clears it. openSubtype slices the bytes of a nested subtype into a new
 * reader sharing the same array and entity table.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Reads tokens from binary ACIS files
 */
public final class SabReader implements AcisReader {
  private static byte[] MAGIC = {
          'A', 'C', 'I', 'S', ' ',
          'B', 'i', 'n', 'a', 'r', 'y', 'F', 'i', 'l', 'e'
  };

  /**
   * Skippers shared by TokenType constants to step over a token's payload without decoding it.
   */
  final static ValueSkipper NO_SKIP = new EmptySkipper();
  final static ValueSkipper BYTE_LENGTH_READER = new UnsignedByteReader();
  final static ValueSkipper INT_LENGTH_READER = new IntReader();

  private final int version;
  private final ByteBuffer buffer;
  private final ObjectTable entityTable;

  /**
   * Text reader for an embedded SAT block; null while reading binary tokens.
   */
  private AcisReader delegate;

  /**
   * Used by openSubtype for a slice that has no header, so the version is passed in rather than
   * read.
   */
  private SabReader(int version, ByteBuffer buffer, ObjectTable entityTable) {
    this.version = version;
    this.buffer = buffer;
    this.entityTable = entityTable;
  }

  public SabReader(byte[] data, ObjectTable entityTable) throws AcisException {
    this.entityTable = entityTable;
    buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);

    byte[] magic = new byte[MAGIC.length];
    // A data array shorter than the header makes get throw BufferUnderflowException before the
    // comparison.
    buffer.get(magic);
    if(!Arrays.equals(magic, MAGIC))
      throw new AcisException("Not a SAB file!\n" + Arrays.toString(magic));

    // The version directly follows the magic header as a little-endian int.
    this.version = buffer.getInt();
  }

  private TokenType readTag() {
    TokenType[] values = TokenType.values();
    // The byte is signed, so tag values above 127 come out negative and, like 0 or any value past
    // the last constant, map to Undefined.
    byte tagValue = buffer.get();
    TokenType ret;
    if(tagValue > 0 && tagValue < values.length)
      ret = values[tagValue];
    else
      ret = TokenType.Undefined;
    return ret;
  }

  private void loadDelegate() {
    int length = buffer.getInt();
    // Checking the length before allocating keeps a corrupt length from creating a huge or
    // negative array.
    if (length < 0 || length > buffer.remaining())
      throw new BufferUnderflowException();
    byte[] data = new byte[length];
    buffer.get(data);

    try {
      // getVersion returns the file version. Below DOLLAR_INDEX_VERSION selects AcisTokenReader, below
      // PREFIXED_STRING_VERSION selects DollarIndexReader, anything else selects PrefixedStringReader.
      int version = getVersion();
      ObjectTable entityTable = this.entityTable;
      String input = new String(data, "ascii");
      TextCursor cursor = new TextCursor(input);
      delegate = version < AcisConstants.DOLLAR_INDEX_VERSION ?
              new AcisTokenReader(entityTable, version, cursor) : version < AcisConstants.PREFIXED_STRING_VERSION ?
              new DollarIndexReader(entityTable, version, cursor) :
              new PrefixedStringReader(entityTable, version, cursor);
    } catch (UnsupportedEncodingException e) {
      Debug.error(e);
    }
  }

  @Override
  public final int readIntOr(int defaultValue) {
    return defaultValue;
  }

  @Override
  public final int readInt() throws AcisException {
    TokenType tag;

    // With no delegate the tag picks the integer width; a SAT tag switches to text and the value
    // comes from the delegate. Example: tag Short followed by bytes 0x10 0x00 gives 16.
    if (delegate == null)
      switch (tag = readTag()) {
        case Byte:
          return buffer.get();
        case Short:
          return buffer.getShort();
        case Long:
          return buffer.getInt();

        case SAT:
          loadDelegate();
          break;

        default:
          throw new AcisException(String.format("Not an integer value: %s", tag));
      }

    return delegate.readInt();
  }

  @Override
  public final int readIntValue() {
    return buffer.getInt();
  }

  @Override
  public final int readIndex() throws AcisException {
    TokenType tag;

    if (delegate == null)
      switch (tag = readTag()) {
        case SAT:
          loadDelegate();
          break;

        case Reference:
          // The index is a raw little-endian int; callers treat negative values as no reference.
          return buffer.getInt();

        default:
          throw new AcisException(String.format("Not aa reference: %s", tag));
      }

    return delegate.readIndex();

  }

  @Override
  public final double readDouble() throws AcisException {
    TokenType tag;

    if (delegate == null)
      switch (tag = readTag()) {
        case SAT:
          loadDelegate();
          break;

        case Float:
          // A Float payload is widened to double.
          return buffer.getFloat();
        case Double:
          return buffer.getDouble();

        default:
          throw new AcisException(String.format("Not a double: %s", tag));
      }

    return delegate.readDouble();
  }

  @Override
  public final Vector3 readVector() throws AcisException {
    TokenType tag;

    if (delegate == null)
      switch (tag = readTag()) {
        case SAT:
          loadDelegate();
          break;

        case Vector:
          // Three doubles take 24 bytes, the size the Vector and Position skippers step over.
          double x = buffer.getDouble();
          double y = buffer.getDouble();
          double z = buffer.getDouble();
          return new Vector33(x, y, z);
        default:
          throw new AcisException(String.format("Not a vector: %s", tag));
      }

    return delegate.readVector();
  }

  @Override
  public final Point3 readPoint() throws AcisException {
    TokenType tag;

    if (delegate == null)
      switch (tag = readTag()) {
        case SAT:
          loadDelegate();
          break;
        case Position:
          double x = buffer.getDouble();
          double y = buffer.getDouble();
          double z = buffer.getDouble();
          return new Point32(x, y, z);
        default:
          throw new AcisException(String.format("Not a point: %s", tag));
      }

    return delegate.readPoint();
  }

  @Override
  public final String readString() throws AcisException {
    TokenType tag;
    int length;

    if (delegate == null)
      switch (tag = readTag()) {
        case SAT:
          loadDelegate();
          return delegate.readString();
        case ShortCharString:
          // Lengths are unsigned: a ShortCharString length byte of 0xC8 reads as -56 and becomes
          // 200; a CharString short of -1 becomes 65535.
          length = buffer.get();
          if (length < 0)
            length += 256;
          break;
        case CharString:
          length = buffer.getShort();
          if (length < 0)
            length += 65536;
          break;
        case LongCharString:
          length = buffer.getInt();
          break;
        default:
          throw new AcisException(String.format("Not a point: %s", tag));
      }
    else
      return delegate.readString();

    // Only a LongCharString length can still be negative here; the message shows it as unsigned,
    // so -1 is reported as 4294967295.
    if (length < 0)
      throw new AcisException(String.format("Length too long: %s", length + 0x1_0000_0000L));

    if (length > buffer.remaining())
      throw new BufferUnderflowException();

    byte[] data = new byte[length];
    buffer.get(data);

    try {
      // ISO-8859-1 maps each byte to one character, so the string length equals the byte count.
      return new String(data, "ISO-8859-1");
    } catch (UnsupportedEncodingException e) {
      Debug.fatal(e);
    }

    return delegate.readString();
  }

  @Override
  public final int readEnum(String[] keys) throws AcisException {
    TokenType tag;
    int value;

    if (delegate == null)
      switch (tag = readTag()) {
        case SAT:
          loadDelegate();
          break;
        case Enum:
          value = buffer.getInt();
          // The value must index into keys; with three keys only 0, 1 and 2 pass.
          if (value < 0 || value >= keys.length)
            throw new AcisException("Unexpected enum value: " + value);
          return value;
        default:
          throw new AcisException(String.format("Not an enum: %s", tag));
      }

    return delegate.readEnum(keys);
  }

  @Override
  public final boolean readFlag(BinaryChoice names) throws AcisException {
    TokenType tag;

    if (delegate == null)
      switch (tag = readTag()) {
        case SAT:
          loadDelegate();
          break;
        // In binary form the tag itself is the value; names is used only by the text delegate.
        case True:
          return true;
        case False:
          return false;
        default:
          throw new AcisException(String.format("Not a boolean: %s", tag));
      }

    return delegate.readFlag(names);
  }

  @Override
  public final String readToken() throws AcisException {
    TokenType tag;

    if (delegate == null) {
      tag = readTag();
      switch (tag) {
        case SAT:
          loadDelegate();
          return delegate.readToken();
        case KeywordPart:
        case KeywordLast:
          StringBuilder builder = new StringBuilder(1024);
          byte[] buffer = new byte[256];
          // A keyword is split into parts, each prefixed by an unsigned length byte, and the parts
          // are joined with dashes, so a part "plane" then a last part "surface" give
          // "plane-surface". The end-of-data keyword yields null to mark the end of the stream.
          while (tag == TokenType.KeywordPart) {
            String part = readSizedString(buffer);
            builder.append(part).append('-');
            tag = readTag();
          }
          if (tag != TokenType.KeywordLast)
            throw new AcisException(String.format("Not a keyword: %s", tag));
          builder.append(readSizedString(buffer));
          String keyword = builder.toString();
          if ("End-of-ASM-data".equals(keyword))
            return null;
          else
            return keyword;
        default:
          throw new AcisException(String.format("Not a keyword: %s", tag));
      }
    }

    return delegate.readToken();
  }

  /**
   * Reads one length-prefixed keyword part into the given scratch array, which is reused across
   * parts; a length byte is at most 255, which fits the 256-byte array.
   */
  private String readSizedString(byte[] buffer) {
    int size = this.buffer.get();
    if(size < 0)
      size += 256;
    this.buffer.get(buffer, 0, size);
    try {
      return new String(buffer, 0, size, "ISO-8859-1");
    } catch (UnsupportedEncodingException e) {
      throw new InternalError("Unsupported charset");
    }
  }

  @Override
  public final String readRawSubtype() {
    TokenType tag;

    if (delegate == null) {
      // Walks past every token of the rest of the record using the tag skippers, and stops after
      // the EOR marker.
      do {
        tag = readTag();
        tag.skip(buffer);
      } while (tag != TokenType.EORMarker);

      // put back the EOR marker
      buffer.position(buffer.position() - 1);
      // In binary form the raw subtype text is not kept; only the position moves.
      return "";
    } else
      return delegate.readRawSubtype();
  }

  @Override
  public final void expectRecordEnd() throws AcisException {
    TokenType tag;

    if (delegate == null)
      switch (tag = readTag()) {
        case SAT:
          loadDelegate();
          break;
        case EORMarker:
          return;
        default:
          throw new AcisException("EOR marker expected!");
      }

    // let the delegate finish the record
    delegate.expectRecordEnd();
    // Clearing the delegate makes the next record start again with binary tags.
    delegate = null;
  }

  @Override
  public final AcisReader openSubtype() throws AcisException {
    TokenType tag;

    // The subtype must begin right at the current token.
    if ((tag = readTag()) != TokenType.SubtypeStartMarker)
      throw new AcisException(String.format("Start marker expected, but got %s!", tag));

    int nesting = 1;
    int start = buffer.position();

    // Tokens are skipped, not decoded, while counting nested start and end markers; reaching the
    // record end first is an error.
    while (nesting > 0) {
      tag = readTag();
      tag.skip(buffer);
      switch (tag) {
        case SubtypeStartMarker:
          ++nesting;
          break;
        case SubtypeEndMarker:
          --nesting;
          break;
        case EORMarker:
          throw new AcisException("Subtype end not found in record, nesting level is " + nesting);
      }
    }

    // The minus one drops the final end marker's tag byte: with start 10 and five content bytes,
    // the position ends at 16 and the length is 16 - 1 - 10 = 5.
    int length = buffer.position() - 1 - start;

    // The slice shares the backing array, so positions stay absolute and the sub-reader can open
    // further nested subtypes.
    return new SabReader(version, ByteBuffer.wrap(buffer.array(), start, length).order(ByteOrder.LITTLE_ENDIAN), entityTable);
  }

  @Override
  public final int getVersion() {
    return version;
  }

  @Override
  public final EntityKind getNode(int index) {
    // Lookups and listeners go to the entity table shared with every sub-reader.
    return entityTable.getNode(index);
  }

  @Override
  public final void putListener(int index, EntityHandle v) {
    this.entityTable.putListener(index, v);
  }
}
