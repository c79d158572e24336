package unnamed;

import de.torrino.dxf.fonts.Unicode;
import de.torrino.dxf.fonts.Unicode.UnicodeMapper;
import de.torrino.dxf.file.AcadVersion;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFileException2;
import de.torrino.dxf.file.DxfZipException;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Reads DXF and font files from plain, zip, gzip or bzip2 data through its own 64 KiB buffer. The
 * position field is relative to the buffer, and bufferOffset is the absolute offset of the
 * buffer's first byte.
 */
public final class DxfFileReader implements FileHeaders, ValueReader2 {

  private final static boolean noEnhancedTextHelper = Config
    .getBoolean("no.enhanced.text.helper", false);

  /**
   * Anchored only at the start. Besides forms like "12", "12.", "1.5e-3" and ".5", it accepts NaN,
   * Infinity and 1.#INF.
   */
  static final Pattern floatPattern = Pattern.compile(
      "^[+-]?(NaN|Infinity|1\\.#INF|((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)([eE][+-]?(\\p{Digit}+))?)|(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?))");
  static final Pattern intPattern = Pattern.compile("[+-]?\\d+");
  protected int position = 0;
  /**
   * Absolute offset of the mark; -1 until markPosition is called.
   */
  private long markPosition = -1;
  /**
   * Bytes buffered between the mark and the stream's own mark; null when the stream was not marked.
   */
  private byte[] markedBytes;
  private byte[] buffer = new byte[65536];
  private long bufferOffset = 0;
  private int bufferLength = 0;
  /**
   * Bits: 1 is a text DXF, 0x8000 is binary, 16/32/64/128 are the font signatures, and
   * 0x1000/0x2000/0x4000 are zip/gzip/bzip2 packing.
   */
  private int fileType = 0;
  private long fileSize = -1;
  private Realm sourceEncoding;
  int lineCount = 0;
  private InputStream rawStream;
  private InputStream dataStream;
  GroupReader formatReader;
  StringTransform textMode = StringTransform.PLAIN;

  private ByteOrderMark byteOrderMark;

  static {
    I18n.addAppResourceBase("de.torrino.dxf.file.DxfReaderResourceBundle");
  }

  /**
   * Opens the given stream, unpacking zip, gzip or bzip2 data, skipping a byte order mark
   * and detecting the file type.
   *
   * @param iStream the stream to read from
   * @param useTransactions whether the raw stream is closed by {@link #close()}
   */
  private void open(InputStream iStream, boolean useTransactions) {

    if (useTransactions) {
      rawStream = iStream;
    }

    if (!iStream.markSupported()) {
      iStream = new BufferedInputStream(iStream);
    }

    // The 256-byte mark lets each failed unpacking attempt rewind to the start before the next one
    // tries.
    iStream.mark(256);

    // Unpacking...
    try {
      try {
        final ZipInputStream packed = new ZipInputStream(iStream);
        ZipEntry dxf_entry = null;
        ZipEntry other_entry = null;
        byte[] other_data = null;

        // The first entry ending in ".dxf" wins; otherwise the first entry of any name is used. Its
        // data is kept, because the stream is past it when no ".dxf" entry follows.
        for (ZipEntry e; (e = packed.getNextEntry()) != null;) {
          if (e.getName().toLowerCase().endsWith(".dxf")) {
            dxf_entry = e;
            break;
          }
          if (other_entry == null) {
            other_entry = e;
            other_data = packed.readAllBytes();
          }
        }

        // Data that is not zip yields no entry at all, and the ZipException moves on to the gzip
        // attempt.
        if (dxf_entry == null && other_entry == null) {
          Debug.standard("First ZipEntry is null (probably okay).");
          throw new ZipException();
        }

        final ZipEntry entry = (dxf_entry != null) ? dxf_entry : other_entry;
        // Can be -1 when the entry does not record its size.
        fileSize = entry.getSize();
        dataStream = (dxf_entry != null) ? packed : new ByteArrayInputStream(other_data);
        fileType |= 0x1000;
      } catch (final ZipException ex) {
        iStream.reset();
        iStream.mark(256);
        Debug.trace("ZipException (probably ok): %0", ex);
        try {
          dataStream = new GZIPInputStream(iStream);
          // The packed size says nothing about the unpacked length, so the size is unknown.
          fileSize = -1;
          fileType |= 0x2000;
        } catch(final IOException ex2) {
          Debug.trace("IOException (probably ok): %0", ex2);
          iStream.reset();
          iStream.mark(256);

          try {
            dataStream = new Bzip2InputStream(iStream);
            fileSize = -1;
            fileType |= 0x4000;
          } catch (final Throwable ignore) {
            Debug.trace("IOException (probably ok): %0", ex2);
            // No packing matched, so the data is read as is from the start.
            iStream.reset();
            dataStream = iStream;
          }
        }
      } catch (final Throwable t) {
        throw new DxfZipException(t);
      }

      // Byte order mark detection and markPosition rely on mark/reset of the data stream.
      if (!dataStream.markSupported()) {
        dataStream = new BufferedInputStream(dataStream);
      }

      try {
        byteOrderMark = ByteOrderMark.detect(dataStream);
        if (byteOrderMark != null) {
          Debug.standard("Skipped BOM %0", byteOrderMark);
        }
      } catch (final IOException e) {
        throw new DxfFileException("err!IO", "[input stream]", e.getMessage());
      }

      // Filling first makes bufferLength valid, so markPosition can tell whether the header lies
      // within the buffer.
      fillBuffer();

      markPosition(HEADER_BINARY.length);
      final byte[] testStr = new byte[HEADER_BINARY.length];
      readBytes(testStr);
      if (Config.regionEquals(testStr, 0, HEADER_BINARY, 0, HEADER_BINARY.length)) {
        fileType |= 0x8001;
      } else if (!detectSignature()) {
        resetPosition();
        fileType |= 1;
      }
    } catch (InternalError e) {
      // Only this message is taken as a packing error; any other InternalError propagates.
      if ("invalid compression method".equals(e.getMessage())) {
        throw new DxfZipException(e);
      }
      throw e;

    } catch (final ZipException e) {
      throw new DxfZipException(e);
    } catch (final IOException e) {
      throw new DxfFileException("err!IO", "[input stream]", e.getMessage());
    }

    Debug.standard("File type: " + fileType);

    // Nonzero only when a font signature matched; then no group reader is created and formatReader
    // stays null.
    final int kind = fileType & 0xf0;
    if (kind == 0) {
      if ((fileType & 0x8000) != 0) {
        formatReader = new BinaryGroupReader(this);
      } else {
        formatReader = new AsciiGroupReader(this, (byte) 0);
      }
    }
  }

  /**
   * Get the byte order mark skipped at the start of the data.
   *
   * @return the byte order mark, or <code>null</code> if none was found
   */
  public final ByteOrderMark getByteOrderMark() {
    return byteOrderMark;
  }

  /**
   * Tries each signature from the mark. A match also sets 0x8000, so font files count as binary.
   */
  private boolean detectSignature() throws DxfFileException, IOException {
    final byte[][] tests = {HEADER_SHAPE_V10, HEADER_SHAPE_V11, HEADER_BIGFONT, HEADER_UNIFONT};
    final int[] marks = {16, 32, 64, 128};
    for (int i = 0; i < tests.length; i++) {
      resetPosition();
      markPosition(tests[i].length);
      final byte[] sig = new byte[tests[i].length];
      readBytes(sig);
      if (Config.regionEquals(sig, 0, tests[i], 0, tests[i].length)) {
        fileType |= marks[i] | 0x8000;
        return true;
      }
    }
    return false;
  }

  /**
   * Initializes <code>DxfFileReader</code> from a file within the specified realm.
   *
   * @param fileName
   * @param locator
   * @throws DxfFileException even if the format was most probably recognized.
   */
  public DxfFileReader(final String fileName, final ResourceLocator locator) {

    try {

      final ResourceInfo source = locator.resolve(fileName, MatchMode.Strict, Realm.Everywhere);

      // Stored size of the source. open replaces it with the entry size for zip, or with -1 for
      // gzip and bzip2.
      fileSize = source.getSize();
      sourceEncoding = source.getRealm();

      boolean opened = false;
      try {
        open(source.openStream(), true);
        opened = true;
      } finally {
        if (!opened) {
          close();
        }
      }

    } catch (final IOException e) {
      // A missing or unreadable source is reported as file not found; format errors are wrapped in
      // DxfFileException2 and zip errors pass unchanged.
      throw new DxfFileException(e, "err!FileNotFound", fileName);
    } catch (final DxfZipException e) {
      Debug.standard(e);
      throw e;
    } catch (final DxfFileException e) {
      Debug.standard(e);
      throw new DxfFileException2(e);
    }

  }

  public DxfFileReader(final InputStream dataStream) {
    open(dataStream, false);
  }

  public final int getFileType() {
    return fileType;
  }

  /**
   * Closes the data stream and, if owned, the raw stream.
   */
  public final void close() {
    // Exceptions are swallowed and fields nulled, so a second close does nothing.
    try {
      Debug.trace("Closing dedicated stream. Read %0 lines.", lineCount);
      if (dataStream != null) {
        dataStream.close();
        dataStream = null;
      }
      if (rawStream != null) {
        rawStream.close();
        rawStream = null;
      }
    } catch (final Exception ignore) {
    }
  }

  @Override
  protected final void finalize() {
    close();
  }

  /**
   * Returns true while unread bytes remain. bufferLength -1 marks the end of data for good, and
   * bufferOffset advances past the consumed buffer before refilling.
   */
  private boolean fillBuffer() throws IOException {
    if (position < bufferLength) {
      return true;
    }
    if (bufferLength == -1) {
      return false;
    }
    bufferOffset += bufferLength;
    bufferLength = dataStream.read(buffer);
    position = 0;
    return bufferLength != -1;
  }

  protected final byte readByte() throws DxfFileException, IOException {
    if (!fillBuffer()) {
      throw new DxfFileException("err!EOF");
    }

    return buffer[position++];
  }

  /**
   * Returns the source array itself, not a copy, when the range covers all of it.
   */
  static private byte[] copyRange(final byte[] src, final int sources_pos, final int count) {
    if (sources_pos == 0 && count == src.length) {
      return src;
    }
    final byte[] dest = new byte[count];
    System.arraycopy(src, sources_pos, dest, 0, count);
    return dest;
  }

  protected final int readBytes(final byte[] target) throws DxfFileException, IOException {
    return readBytesInto(target, 0, target.length);
  }

  protected final int readBytesInto(final byte[] target, final int targetOffset, final int length)
    throws DxfFileException, IOException {
    if (!fillBuffer()) {
      throw new DxfFileException("err!EOF");
    }

    // Strict less-than: a request equal to the remainder also takes the second path, where the
    // stream is asked for 0 bytes.
    if (length < bufferLength - position) {
      System.arraycopy(buffer, position, target, targetOffset, length);
      position += length;
      return length;
    }

    // Example: bufferLength 100, position 90 and length 30 copy 10 bytes from the buffer and ask
    // the stream for up to 20. One read may return fewer, so the result can be below length.
    final int copied = bufferLength - position;

    System.arraycopy(buffer, position, target, targetOffset, copied);
    bufferOffset += bufferLength;
    bufferLength = 0;
    position = 0;

    final int read;
    if ((read = dataStream.read(target, targetOffset + copied, length - copied)) >= 0) {
      // Keeps getPosition absolute while bypassing the buffer.
      bufferOffset += read;
      return copied + read;
    }
    // End of data; later fillBuffer calls return false.
    bufferLength = -1;
    return copied;
  }

  /**
   * Читает строку
   *
   * @return <code>byte[]</code> данных.
   */
  final byte[] readLine() throws DxfFileException, IOException {
    // The result excludes the terminator. A line split by a buffer refill is joined, and a last
    // line without a terminator is still returned.
    byte b = 0;
    final int string_position = position;
    while (position < bufferLength && (b = buffer[position]) != '\n' && b != '\r') {
      position++;
    }
    if (b == '\n' || b == '\r') {
      position++;
      final byte[] result = copyRange(buffer, string_position, position - string_position - 1);
      try {
        // Octal '\027' is 23, the sum of LF (10) and CR (13), so only a mixed pair is consumed; CR
        // CR sums to 26 and gives two breaks. At end of data the line is returned as is.
        final byte eb = readByte();
        // a CR/LF or LF/CR pair counts as a single line break
        if (eb + b != '\027') {
          if (position > 0) {
            position--;
          }
        }
      } catch (final DxfFileException ignore) {
      }
      return result;
    } else if (position - string_position > 0) {

      final byte[] result = Arrays.copyOfRange(buffer, string_position, position);
      if (fillBuffer()) {
        final byte[] next_part = readLine();
        final byte[] totalline = new byte[result.length + next_part.length];
        System.arraycopy(result, 0, totalline, 0, result.length);
        System.arraycopy(next_part, 0, totalline, result.length, next_part.length);
        return totalline;
      }
      return result;

    } else {
      // Nothing is left in the buffer: refill or report end of data.
      if (!fillBuffer()) {
        throw new DxfFileException("err!EOF");
      }
    }
    return readLine();
  }

  final synchronized void markPosition(final int readLimit) {

    // The stream itself is marked only when readLimit reaches past the buffered bytes; otherwise
    // rewinding stays inside the buffer.
    if (readLimit >= bufferLength - position) {
      dataStream.mark(readLimit);
      markedBytes = Arrays.copyOfRange(buffer, position, Math.max(bufferLength, position));
    } else {
      markedBytes = null;
    }
    markPosition = bufferOffset + position;
  }

  final synchronized void resetPosition() throws IOException {
    // The mark lies before the current buffer: rewind the stream, restore the bytes buffered after
    // the mark and restart offsets at the mark.
    if (markPosition < bufferOffset) {
      dataStream.reset();
      bufferLength = 0;
      bufferOffset = markPosition;
      if (markedBytes != null) {
        System.arraycopy(markedBytes, 0, buffer, 0, markedBytes.length);
        bufferLength = markedBytes.length;
      }
    }
    position = (int) (markPosition - bufferOffset);
  }

  public final long getPosition() {
    return bufferOffset + position;
  }

  /**
   * @return the size of the current file in bytes. If the file is gzipped.
   *         <code>-1</code> is returned.
   */
  public final long getFileSize() {
    return fileSize;
  }

  public final Realm getSourceEncoding() {
    return sourceEncoding;
  }

  public final int getLineCount() {
    return lineCount;
  }

  /**
   * Reads the string value next to the read group code.
   *
   * @param mapper
   * @throws DxfFileException
   */
  @Override
  public final String readString(final UnicodeMapper mapper)
    throws DxfFileException {
    return formatReader.readString(mapper);
  }

  /**
   * Reads the string value next to the read group code.
   *
   * @throws DxfFileException
   */
  @Override
  public final String readRawString()
    throws DxfFileException {
    // Locale.US keeps upper-casing independent of the default locale, such as a Turkish dotted i.
    return formatReader.readString(Unicode.DEFAULT_MAPPER).trim()
      .toUpperCase(Locale.US);
  }

  /**
   * Reads the binary value next to the read group code.
   *
   * @return the bytes.
   */
  @Override
  public final byte[] readBytes()
    throws DxfFileException {
    return formatReader.readBytes();
  }

  /**
   * Reads the double value next to the read group code.
   *
   * @throws DxfFileException
   */
  @Override
  public final double readDouble()
    throws DxfFileException {
    return formatReader.readDouble();
  }

  /**
   * Reads the short value next to the read group code.
   *
   * @throws DxfFileException
   */
  @Override
  public final short readShort()
    throws DxfFileException {
    return formatReader.readShort();
  }

  /**
   * Reads the int value next to the read group code.
   *
   * @throws DxfFileException
   */
  @Override
  public final int readInt()
    throws DxfFileException {
    return formatReader.readInt();
  }

  /**
   * Reads the long value next to the read group code.
   *
   * @throws DxfFileException
   */
  @Override
  public final long readLong()
    throws DxfFileException {
    return formatReader.readLong();
  }

  /**
   * Reads the boolean value next to the read group code.
   *
   * @throws DxfFileException
   */
  @Override
  public final boolean readBoolean()
    throws DxfFileException {
    return formatReader.readBoolean();
  }

  /**
   * Reads a 2-byte group code.<br> Typically used when reading heterogeneous object data.
   */
  public final short readShort2() throws DxfFileException, IOException {
    return formatReader.readGroupCode();
  }

  public final boolean isBinary() {
    // Also true for every font signature, since each of them sets 0x8000 too.
    if ((fileType & 0x8000) != 0) {
      return true;
    }
    return false;
  }

  final int getFlags() {
    return fileType;
  }

  public final void applyOptions(final AcadVersion option) {
    // Unicode decoding applies only to versions newer than UNICODE_FROM up to UNICODE_TO, and
    // never when "no.enhanced.text.helper" is set. Otherwise textMode is left unchanged.
    if (!noEnhancedTextHelper &&
        option.isNewerThan(AcadVersion.UNICODE_FROM) && !option.isNewerThan(AcadVersion.UNICODE_TO)) {
      textMode = StringTransform.UNICODE_DECODING;
    }
  }

}
