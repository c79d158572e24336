package de.torrino.dxf.fonts;

import java.awt.geom.GeneralPath;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Represents a DXF font file in the old binary format.
 * <p/>
 * This class reads and writes the binary DVFT font files.
 * <p/>
 * <p>The binary format:</p>
 * <p/>
 * <table border="1">
 * <tr><td>DVFT</td><td colspan="2" align="center">Header</td></tr>
 * <tr><td>float</td><td colspan="2" align="center">Default character height</td></tr>
 * <tr><td>256 * float</td><td colspan="2" align="center">Horizontal character width (advance)</td></tr>
 * <tr><td align="center">ushort</td><td align="center">ushort</td><td rowspan="5">repeated for each character definition</td></tr>
 * <tr><td align="center">-</td><td align="center">nStrokes</td></tr>
 * <tr><td align="center">-</td><td colspan="2" align="center">repeated for each stroke:</td></tr>
 * <tr><td align="center">-</td><td align="center">nPoints</td></tr>
 * <tr><td align="center">-</td><td align="center">2 * float</td></tr>
 * <tr><td align="center"><i>256</i></td><td align="center">-</td></tr>
 * </table>
 * <p/>
 * <p>Notes:</p>
 * <ul>
 * <li>all integers are unsigned shorts in big-endian order</li>
 * <li>floats are stored as their IEEE 754 bits in big-endian order, see floatToIntBits() and intBitsToFloat()</li>
 * </ul>
 */
public class OldDvftFontFile extends AbstractBasicDxfFont {
  /**
   * Magic bytes that every font file starts with; the reader rejects any stream whose first four
   * bytes differ.
   */
  protected static final byte[]      HEAD   = {'D', 'V', 'F', 'T'};

  protected              float       height;
  /**
   * Largest of the 256 advances read; it starts at 0, so negative advances never lower it.
   */
  protected              float       width;
  protected              Map         chars  = new HashMap();


  /**
   * Create a new font file and read data from file
   * @param basicFontName name of font
   * @param is the stream to read font data from
   * @throws IOException when reading, an I/O error occured
   */
  public OldDvftFontFile(String basicFontName, InputStream is) throws IOException {
    super(basicFontName, basicFontName);

    byte[] buf = new byte[ HEAD.length ];
    // A single read returning fewer than four bytes is treated as "not a font file" rather than
    // retried.
    if ( is.read(buf) < buf.length ) {
      throw new IOException("No font file");
    }
    for (int i = 0; i < HEAD.length; i++) {
      if (buf[i] != HEAD[i]) {
        throw new IOException("No font file");
      }
    }

    // read header
    height = readFloat(is);

    // Indexed by the 8-bit character code. Entries are zeroed once a stroke definition uses them,
    // so the loop after the records adds only codes that had no strokes.
    float[] advances = new float[256];
    for (int i = 0; i < advances.length; i++) {
      advances[i] = readFloat(is);
      if ( advances[i] > width ) {
        width = advances[i];
      }
    }

    int code;
    // Code 256 cannot be a byte value, so it ends the character records.
    while ( (code = readUShort(is)) != 256 ) {
      if ( code > 255 ) {
        throw new IOException("Illegal character code " + code);
      }
      int nStrokes = readUShort(is);

      // read path for this char...
      GeneralPath gp = new GeneralPath();
      for (int i = 0; i < nStrokes; i++) {
        int nPoints = readUShort(is);

        for (int j = 0; j < nPoints; j++) {
          float x = readFloat(is);
          float y = readFloat(is);
          // The first point of each stroke starts a new subpath; later points connect to it. A
          // one-point stroke adds only a moveTo.
          if ( j == 0 ) {
            gp.moveTo(x, y);
          } else {
            gp.lineTo(x, y);
          }
        }
      }

      // The code is mapped to Unicode through code page 437.
      addChar( new DxfCharShape(Unicode.decode((byte)code, Unicode.CP437), advances[code], height, gp, null, null));

      advances[code] = 0;
    }

    // Add all other characters with an advance as characters without strokes
    for (int i = 0; i < advances.length; i++) {
      // Codes with a zero advance and no strokes are not added at all.
      if (advances[i]!=0) {
        addChar( new DxfCharShape(Unicode.decode((byte)i, Unicode.CP437), advances[i], height, null, null, null));
      }
    }
  }


  /**
   * Create a new empty font file
   * @param basicFontName the name
   * @param theHeight the default character height
   * @param theWidth maximum character width
   */
  public OldDvftFontFile(String basicFontName, final double theHeight, final double theWidth) {
    super(basicFontName, basicFontName);

    height = (float) theHeight;
    width  = (float) theWidth;
  }


  /**
   * Keyed by character, so adding a shape for an existing character replaces the old one.
   */
  public void addChar(DxfCharShape cs) {
    chars.put(new Character((char) cs.getCode()), cs);
  }


  /**
   * Size 1 returns the stored shape itself; other sizes wrap it. Unknown characters give null.
   */
  public CharShape getChar(Character ch, double size) {
    CharShape result = (CharShape) chars.get(ch);
    if ( size != 1  &&  result != null ) {
      result = new ScaledCharShape(result, size);
    }
    return result;
  }


  /**
   * Writes the layout the reading constructor parses: header, height, 256 advances, character
   * records, then terminator 256.
   */
  public void write(OutputStream os, Unicode.UnicodeMapper mapper) throws IOException {
    os.write(HEAD);

    writeFloat(os, height);

    // write the 256 fixed 'widths'
    for (int i = 0; i < 256; i++) {
      // Slot i holds the advance of the character that byte i maps to under mapper, or 0 if no
      // shape exists for it.
      char c = Unicode.decode((byte)i, mapper);
      CharShape cs = (CharShape) chars.get(new Character(c));
      writeFloat(os, cs != null ? (float) cs.getAdvance(false).getX() : 0);
    }

    // for the characters provided
    ArrayList l = new ArrayList(chars.keySet());
    // Sorting makes the record order independent of hash order.
    Collections.sort(l);
    for (Iterator it = l.iterator(); it.hasNext();) {
      final Character c = (Character) it.next();
      // Only DxfCharShape entries can be written; any other stored shape fails this cast.
      DxfCharShape si = (DxfCharShape) getChar(c, 1);

      byte[] bytes = Unicode.unicodeToBytes(c.charValue(), mapper);
      if (bytes.length == 0) {
        System.err.println("Warning: character '"+c+"' (0x"+Integer.toString(c.charValue(), 16)+") is not available in "+mapper+" encoding.\n"+
        "         It will not be written to output!");
      } else {
        // Only the first encoded byte is used, converted to unsigned 0..255, e.g. -128 becomes
        // 128.
        si.writeWithCode(bytes[0]<0 ? bytes[0]+256 : bytes[0], os);
      }
    }
    writeUShort(os, 256);
  }

  public CharShape getCharShape(int ch, double size) {
    return getChar(new Character((char) ch), size);
  }


  public CharShape getCharShapeOrDefault(int ch, double size, CharShape defaultChar) {
    final CharShape result = getCharShape(ch, size);
    return (result != null) ? result : defaultChar;
  }

  protected static int readUShort(InputStream is) throws IOException {
    int ch1 = is.read();
    int ch2 = is.read();
    // read() returns -1 at end of stream, so the OR is negative if either byte is missing.
    if ((ch1 | ch2) < 0)
    {
      throw new EOFException();
    }
    // Big-endian: bytes 0x01, 0x02 give 258.
    return (ch1 << 8) | ch2;
  }

  protected static void writeUShort(OutputStream os, int s) throws IOException {
    // Only the low 16 bits are written, e.g. 256 becomes 0x01, 0x00.
    int ch1 = (s>>8) & 0xFF;
    int ch2 = s & 0xFF;
    os.write(ch1);
    os.write(ch2);
  }

  protected static float readFloat(InputStream is) throws IOException {
    // Java evaluates operands left to right, so the high half is read first. For example, 1.0f is
    // read as 0x3F80 then 0x0000.
    return Float.intBitsToFloat( (readUShort(is)<<16) | readUShort(is));
  }

  protected static void writeFloat(OutputStream os, float f) throws IOException {
    final int i = Float.floatToIntBits(f);
    // Unsigned shift keeps the upper half free of sign extension.
    int ch1 = (i>>>16) & 0xFFFF;
    int ch2 = i & 0xFFFF;
    writeUShort(os, ch1);
    writeUShort(os, ch2);
  }

  public double getAscent2(double size) {
    return height * size;
  }

  /**
   * The line advance below the base line, the same fixed ratio as in the current DVFT format.
   */
  public double getBaseOffset(double size) {
    return size * -1.6666666666666667;
  }

  public boolean containsChar(int code) {
    return chars.containsKey(new Character((char) code));
  }

  /**
   * The codes of the characters defined, as Integers.
   */
  public Set getDefinedCodes() {
    final Set codes = new HashSet();
    for (Iterator it = chars.keySet().iterator(); it.hasNext();) {
      codes.add(Integer.valueOf(((Character) it.next()).charValue()));
    }
    return codes;
  }

  public double getHorizontalAdvance(double size) {
    return width * size;
  }

  /**
   * Key set view of the character map, not a copy.
   */
  public Set getCharSet() {
    return chars.keySet();
  }

  /**
   * Test entry point: parses each file argument and prints how many characters it defines. A
   * failing file is reported and the next one is still tried.
   */
  public static void main(String[] args) {
    for (int i = 0; i < args.length; i++) {
      System.out.println("Reading "+args[i]+" ...");
      try {
        FileInputStream fis = new FileInputStream(args[i]);
        try {
          OldDvftFontFile odff = new OldDvftFontFile("", fis);
          System.out.println("\tOk. "+odff.getCharSet().size()+" characters are defined.");
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          fis.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
