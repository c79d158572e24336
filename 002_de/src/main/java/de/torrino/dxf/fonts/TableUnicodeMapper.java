/*
 * Decodes single-byte text through a 256-entry lookup table indexed by the unsigned byte value.
 */
package de.torrino.dxf.fonts;

final class TableUnicodeMapper implements Unicode.UnicodeMapper
  {
  private final String name;
  private final char[] table;

  TableUnicodeMapper(String name, char[] cs)
    {
    if (cs.length != 256) throw new InternalError("Incorrect map length " + cs.length);

    this.name = name;
    table = cs;
    }

  @Override
  public final String decode(byte[] data, int idx, int len)
    {
    StringBuilder sb = new StringBuilder(data.length);

    for (int i = idx, k = idx+len; i < k; i++)
      {
      // Signed bytes are mapped to 0 to 255, e.g. byte -1 reads entry 255; entries of 0xFFFF mark
      // unmapped bytes and become '?'.
      char c = table[data[i] < 0 ? data[i]+256 : data[i]];
      sb.append(c == 0xFFFF ? '?' : c);
      }

    return sb.toString();
    }

  @Override
  public final boolean isMultiByte()
    { return false; }

  @Override
  public final String toString()
    { return name; }
  }
