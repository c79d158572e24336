/*
 * Converts between bytes and text through one named Java charset, using one encoder and one
 * decoder created together in the constructor. Each conversion locks the coder it uses, because
 * charset coders keep state between calls and must not be used by two threads at once.
 */
package de.torrino.dxf.fonts;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * A Unicode mapping that is based on a Java Charset.
 */
final class CharsetUnicodeMapper implements Unicode.UnicodeMapper
{
    private final CharsetEncoder encoder;
    private final CharsetDecoder decoder;

    public CharsetUnicodeMapper(String encodingName)
    {
        // Charset.forName throws for an unknown or unsupported name, so construction fails rather
        // than yielding a mapper without coders.
        Charset cs = Charset.forName(encodingName);
        encoder = cs.newEncoder();
        decoder = cs.newDecoder();
        encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
        // Unmappable bytes decode to "?", but malformed input keeps the decoder's default REPORT
        // action, so decode returns the marker string for it instead.
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.replaceWith("?");
    }

    @Override
    public final String decode(byte[] bytes, int offset, int len)
    {
        try
        {
            synchronized (decoder)
            {
                return decoder.decode(ByteBuffer.wrap(bytes, offset, len)).toString();
            }
        } catch (CharacterCodingException e)
        {
            return "?<UNSUPPORTED ENCODING>?";
        }
    }

    /**
     * Encodes text in this charset; characters it cannot map become its replacement bytes.
     */
    final byte[] encode(String text)
    {
        synchronized (encoder)
        {
            try
            {
                final ByteBuffer buffer = encoder.encode(CharBuffer.wrap(text));
                final byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                return bytes;
            } catch (CharacterCodingException e)
            {
                // Reached when a character is unmappable; String.getBytes substitutes the
                // charset's replacement bytes, e.g. "?" for "€" in US-ASCII.
                return text.getBytes(encoder.charset());
            }
        }
    }

    @Override
    public final boolean isMultiByte()
    {
        return true;
    }

    @Override
    public final String toString()
    {
        synchronized (decoder)
        {
            return decoder.charset().toString();
        }
    }
}
