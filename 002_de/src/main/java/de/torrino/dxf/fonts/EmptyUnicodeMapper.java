/*
 * Maps every byte range to an empty string and reports single-byte decoding.
 */
package de.torrino.dxf.fonts;

final class EmptyUnicodeMapper implements Unicode.UnicodeMapper
  {
  @Override
  public final String decode(byte[] data, int idx, int len)
    { return ""; }

  @Override
  public final boolean isMultiByte()
    { return false; }
  }
