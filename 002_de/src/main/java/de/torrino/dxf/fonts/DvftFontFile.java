package de.torrino.dxf.fonts;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Models a *.dvft file containing vectorized font data.
 */
public class DvftFontFile extends AbstractBasicDxfFont {
  /**
   * The stream must start with these four bytes; the constructor rejects any other stream before
   * reading anything else.
   */
  private static byte[] MAGIC = { 'D', 'V', 'F', 't' };

  private float scale;
  private Map charShapes;

  public DvftFontFile(String name, InputStream in) throws IOException {
    super(name);
    byte[] magicheader = new byte[MAGIC.length];
    // A single read may return fewer bytes than requested, and any short read is rejected here as
    // not a font file.
    if (in.read(magicheader) < magicheader.length) {
      throw new IOException("No font file!");
    }
    for (int i = 0; i < MAGIC.length; ++i) {
      if (magicheader[i] != MAGIC[i]) {
        throw new IOException("No font file!");
      }
    }
    // skipped header value
    readFloat(in);
    scale = readFloat(in);
    int count = readUnsignedShort(in);
    // With a load factor above 1 the table never rehashes while the count shapes are inserted.
    charShapes = new HashMap(count, 1.5f);
    for (int i = 0; i < count; ++i) {
      DxfCharShape shape = new DxfCharShape(in);
      // If a code appears twice in the stream, the later shape replaces the earlier one.
      charShapes.put(shape.getCode(), shape);
    }
  }

  /**
   * Generate the <code>CharShape</code> object for the given character code.
   * @param code the character code to search for
   * @param scaleFactor the scaling factor
   * @return the corresponding CharShape object, or {@code null}
   */
  @Override
  public final CharShape getCharShape(final int code, final double scaleFactor) {
    BasicCharShape cs = (BasicCharShape)charShapes.get(new Integer(code));
    if (cs != null) {
      // A factor of exactly 1 returns the stored shape itself, without a wrapper.
      if (scaleFactor != 1) {
        return new ScaledCharShape(cs, scaleFactor);
      }
    }
    return cs;
  }

  /**
   * Generate the <code>CharShape</code> object for the given character code.
   * If it is not found delegate to default char shape.
   * @param code the character code to search for
   * @param scaleFactor the scaling factor
   * @param notfound the char shape returned if none is found
   * @return the corresponding CharShape object
   */
  @Override
  public final CharShape getCharShapeOrDefault(int code, double scaleFactor, CharShape notfound) {
    CharShape cs = getCharShape(code, scaleFactor);
    if (cs == null) {
      cs = notfound;
    }
    return cs;
  }

  protected static int readUnsignedShort(InputStream in) throws IOException {
    int ch1 = in.read();
    int ch2 = in.read();
    // Bytes are 0..255, so the OR is negative only if either read returned -1 at end of stream.
    if ((ch1 | ch2) < 0) {
      throw new EOFException();
    }
    // Big-endian: bytes 0x12, 0x34 give 0x1234 = 4660.
    return (ch1 << 8) | ch2;
  }

  protected static float readFloat(InputStream in) throws IOException {
    // Java evaluates the left operand first, so the first short is the high half. For example,
    // 0x3F80 then 0x0000 gives 1.0f.
    return Float.intBitsToFloat((readUnsignedShort(in) << 16) | readUnsignedShort(in));
  }

  /**
   * Converts the given factor into DXF font units.
   * @param factor the factor to convert
   * @return the factor * DXF font units
   */
  @Override
  public final double toFontUnits(double factor) {
    // The result has the opposite sign to the factor; a factor of 3.0 gives -5.0.
    return factor * -1.6666666666666667;
  }

  /**
   * Scale the given size with this font's scale.
   * @param size input size
   * @return scaled size
   */
  @Override
  public final double scaleX(final double size) {
    return size * scale;
  }

  @Override
  public final Set getCodes() {
    return charShapes.keySet();
  }

  @Override
  public final boolean containsCode(final int code) {
    // The code is autoboxed to Integer, which matches the keys stored from getCode().
    return charShapes.containsKey(code);
  }
}
