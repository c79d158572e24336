package de.torrino.dxf.fonts;

/**
 * Conversion of the bytes of DXF and font files to Unicode: the mappers of the
 * code pages, and the line break classes of the characters.
 */
public final class Unicode {

  /**
   * Decodes the bytes of one code page.
   */
  public interface UnicodeMapper {

    /**
     * @return the text of <code>len</code> bytes from <code>idx</code> on
     */
    String decode(byte[] data, int idx, int len);

    /**
     * @return whether a character may take more than one byte
     */
    boolean isMultiByte();
  }

  /**
   * The line break classes of Unicode (UAX #14). XX stands for an unknown class.
   */
  public enum LineBreakType {
    BK, CR, LF, CM, NL, SG, WJ, ZW, GL, SP, B2, BA, BB, HY, CB, CL, CP, EX, IN, NS, OP, QU, IS, NU,
    PO, PR, SY, AI, AL, H2, H3, ID, JL, JV, JT, SA, XX;

    private static final LineBreakType[] TYPES = values();

    /**
     * @return all classes, indexed as stored in line break data
     */
    public static LineBreakType[] getTypes() {
      return TYPES;
    }
  }

  public static final UnicodeMapper ANSI_1250 = new CharsetUnicodeMapper("windows-1250");
  public static final UnicodeMapper ANSI_1251 = new CharsetUnicodeMapper("windows-1251");
  public static final UnicodeMapper ANSI_1252 = new CharsetUnicodeMapper("windows-1252");
  public static final UnicodeMapper ANSI_1253 = new CharsetUnicodeMapper("windows-1253");
  public static final UnicodeMapper ANSI_1254 = new CharsetUnicodeMapper("windows-1254");
  public static final UnicodeMapper ANSI_1255 = new CharsetUnicodeMapper("windows-1255");
  public static final UnicodeMapper ANSI_1256 = new CharsetUnicodeMapper("windows-1256");
  public static final UnicodeMapper ANSI_1257 = new CharsetUnicodeMapper("windows-1257");
  public static final UnicodeMapper ANSI_1258 = new CharsetUnicodeMapper("windows-1258");
  public static final UnicodeMapper ISO8859_1 = new CharsetUnicodeMapper("ISO-8859-1");
  public static final UnicodeMapper ISO8859_2 = new CharsetUnicodeMapper("ISO-8859-2");
  public static final UnicodeMapper CP437 = new CharsetUnicodeMapper("IBM437");
  public static final UnicodeMapper CP850 = new CharsetUnicodeMapper("IBM850");
  public static final UnicodeMapper CP852 = new CharsetUnicodeMapper("IBM852");
  public static final UnicodeMapper CP855 = new CharsetUnicodeMapper("IBM855");
  public static final UnicodeMapper CP857 = new CharsetUnicodeMapper("IBM857");
  public static final UnicodeMapper CP860 = new CharsetUnicodeMapper("IBM860");
  public static final UnicodeMapper CP861 = new CharsetUnicodeMapper("IBM861");
  public static final UnicodeMapper CP863 = new CharsetUnicodeMapper("IBM863");
  public static final UnicodeMapper CP864 = new CharsetUnicodeMapper("IBM864");
  public static final UnicodeMapper CP865 = new CharsetUnicodeMapper("IBM865");
  public static final UnicodeMapper CP869 = new CharsetUnicodeMapper("IBM869");
  public static final UnicodeMapper MAC_ROMAN = new CharsetUnicodeMapper("x-MacRoman");
  public static final UnicodeMapper CP874 = new CharsetUnicodeMapper("x-windows-874");
  public static final UnicodeMapper CP932 = new CharsetUnicodeMapper("windows-31j");
  public static final UnicodeMapper CP936 = new CharsetUnicodeMapper("GBK");
  public static final UnicodeMapper CP949 = new CharsetUnicodeMapper("x-windows-949");
  public static final UnicodeMapper CP950 = new CharsetUnicodeMapper("x-windows-950");
  public static final UnicodeMapper ASCII = new CharsetUnicodeMapper("US-ASCII");
  public static final UnicodeMapper BIG5 = new CharsetUnicodeMapper("Big5");
  public static final UnicodeMapper SJIS = new CharsetUnicodeMapper("Shift_JIS");
  public static final UnicodeMapper UTF_8 = new CharsetUnicodeMapper("UTF-8");
  public static final UnicodeMapper UTF_16 = new CharsetUnicodeMapper("UTF-16");

  /** The mapper of a code page that a file does not name; it decodes as ANSI_1252 does. */
  public static final UnicodeMapper UNSET = new CharsetUnicodeMapper("windows-1252");

  /** The mapper used where nothing else is known */
  public static final UnicodeMapper DEFAULT_MAPPER = ANSI_1252;

  /** The mapper of the old (version 1.0) shape fonts, which were made with DOS */
  public static final UnicodeMapper STANDARD_MAPPER = CP437;

  public static final UnicodeMapper ISO_8859_1 = ISO8859_1;
  public static final UnicodeMapper JAPANESE = CP932;
  public static final UnicodeMapper KOREAN = CP949;
  public static final UnicodeMapper CHINESE_SIMPLIFIED = CP936;
  public static final UnicodeMapper CHINESE_TRADITIONAL = CP950;
  public static final UnicodeMapper HEBREW = ANSI_1255;
  /** The P131 shape font names no code page of its own; it is read like the old DOS shape fonts. */
  public static final UnicodeMapper P131_MAPPER = STANDARD_MAPPER;

  private Unicode() {
  }

  /**
   * @return the mapper of the Java charset of that name, or <code>null</code> if there is none
   */
  public static UnicodeMapper getMapper(String name) {
    try {
      return new CharsetUnicodeMapper(name);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  public static String decode(byte[] data, int idx, int len, UnicodeMapper mapper) {
    return mapper.decode(data, idx, len);
  }

  public static String decode(byte[] data, UnicodeMapper mapper) {
    return mapper.decode(data, 0, data.length);
  }

  /**
   * @return the bytes of the text in the code page of the mapper; a character it cannot map
   *         becomes '?'
   */
  public static byte[] unicodeToBytes(String text, UnicodeMapper mapper) {
    if (mapper instanceof CharsetUnicodeMapper) {
      return ((CharsetUnicodeMapper) mapper).encode(text);
    }
    // a single byte table: look each character up among the 256 byte values
    final String table = mapper.decode(ALL_BYTES, 0, ALL_BYTES.length);
    final byte[] result = new byte[text.length()];
    for (int i = 0; i < result.length; i++) {
      final int b = table.length() == ALL_BYTES.length ? table.indexOf(text.charAt(i)) : -1;
      result[i] = b >= 0 ? (byte) b : (byte) '?';
    }
    return result;
  }

  /**
   * @return the bytes of the character in the code page of the mapper; none if it cannot map it
   */
  public static byte[] unicodeToBytes(char c, UnicodeMapper mapper) {
    final byte[] bytes = unicodeToBytes(String.valueOf(c), mapper);
    return mapper.decode(bytes, 0, bytes.length).equals(String.valueOf(c)) ? bytes : new byte[0];
  }

  private static final byte[] ALL_BYTES = new byte[256];
  static {
    for (int i = 0; i < ALL_BYTES.length; i++) {
      ALL_BYTES[i] = (byte) i;
    }
  }

  /**
   * @return the text of the bytes, e.g. the two bytes of a big font character
   */
  public static String toUnicode(byte[] data, UnicodeMapper mapper) {
    return mapper.decode(data, 0, data.length);
  }

  /**
   * @return the character of a single byte, or '?' if it decodes to none
   */
  public static char decode(byte b, UnicodeMapper mapper) {
    final String s = mapper.decode(new byte[] { b }, 0, 1);
    return s.length() > 0 ? s.charAt(0) : '?';
  }

  /**
   * Replaces the escapes <code>\U+XXXX</code> of DXF text by the characters they stand for.
   */
  public static String decode(String s) {
    int pos = s.indexOf("\\U+");
    if (pos < 0) {
      return s;
    }
    final StringBuilder sb = new StringBuilder(s.length());
    int start = 0;
    while (pos >= 0) {
      sb.append(s, start, pos);
      start = pos;
      if (pos + 7 <= s.length()) {
        try {
          sb.append((char) Integer.parseInt(s.substring(pos + 3, pos + 7), 16));
          start = pos + 7;
        } catch (NumberFormatException e) {
          // not an escape: kept as it is
        }
      }
      if (start == pos) {
        sb.append(s.charAt(pos));
        start = pos + 1;
      }
      pos = s.indexOf("\\U+", start);
    }
    sb.append(s, start, s.length());
    return sb.toString();
  }

  /**
   * @return the line break class of the character, from the character data of Java
   */
  public static LineBreakType getLineBreakType(char c) {
    if (Character.isWhitespace(c)) {
      return LineBreakType.SP;
    }
    if (Character.isIdeographic(c)) {
      return LineBreakType.ID;
    }
    switch (Character.getType(c)) {
      case Character.START_PUNCTUATION:
        return LineBreakType.OP;
      case Character.END_PUNCTUATION:
        return LineBreakType.CL;
      case Character.DECIMAL_DIGIT_NUMBER:
        return LineBreakType.NU;
      case Character.UPPERCASE_LETTER:
      case Character.LOWERCASE_LETTER:
      case Character.TITLECASE_LETTER:
      case Character.OTHER_LETTER:
        return LineBreakType.AL;
      default:
        return LineBreakType.XX;
    }
  }

}
