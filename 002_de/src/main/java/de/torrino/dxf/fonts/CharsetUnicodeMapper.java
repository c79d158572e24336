/*
 * Decodes byte ranges to strings through a charset chosen by name, guarding its single shared
 * decoder with a lock.
 */
package de.torrino.dxf.fonts;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

final class CharsetUnicodeMapper implements Unicode.UnicodeMapper
  {
  private final CharsetEncoder encoder;
  private final CharsetDecoder decoder;

  public CharsetUnicodeMapper(String charsetName)
    {
    // Unknown or illegal charset names throw here, so no mapper is built for them.
    Charset charset = Charset.forName(charsetName);
    encoder = charset.newEncoder();
    decoder = charset.newDecoder();

    encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
    // Unmappable bytes become '?'; malformed input keeps the default REPORT action and ends in the
    // catch below.
    decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
    decoder.replaceWith("?");
    }

  @Override
  public final String decode(byte[] data, int idx, int len)
    {
    try
      {
      // CharsetDecoder is stateful and not meant for concurrent use, hence the lock on the shared
      // instance.
      synchronized (decoder)
        {
        return decoder.decode(ByteBuffer.wrap(data, idx, len)).toString();
        }
      }
    catch (CharacterCodingException e)
      {
      return "?<UNSUPPORTED ENCODING>?";
      }
    }

  /**
   * Returns true for any charset, single-byte ones included.
   */
  @Override
  public final boolean isMultiByte()
    { return true; }

  @Override
  public final String toString()
    {
    synchronized (decoder)
      {
      return decoder.charset().toString();
      }
    }
  }
