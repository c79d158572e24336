/*
 * Whitespace-separated tokenizer over one SAT text string that keeps a cursor and leaves it past
 * trailing whitespace. Tokens, fixed-length character runs, whole records up to the '#' marker and
 * brace-delimited subtypes are all read from the same cursor. Calls must therefore follow the
 * record's field order.
 */
package unnamed;

final class SatReader
{

  private final int length;
  private final String text;
  private int position;

  SatReader(String text)
  {
    this.text = text;
    this.length = text.length();
    // Skipping here lets the first readToken start on a non-space character.
    skipWhitespace();
  }

  private void skipWhitespace()
  {
    while (position < length)
    {
      if (!Character.isWhitespace(text.charAt(position)))
      {
        break;
      }
      position++;
    }
  }

  final String readToken()
  {
    String result;
    if (position < length)
    {
      int start = position++;
      while (position < length)
      {
        if (Character.isWhitespace(text.charAt(position)))
        {
          break;
        }
        position++;
      }
      result = text.substring(start, position);
      skipWhitespace();
    }
    else
    {
      result = null;
    }
    return result;
  }

  final String readChars(int count)
  {
    if (count < 0 || position + count > length)
    {
      // Null signals a negative count or too few characters left, and the cursor is left
      // unchanged.
      return null;
    }
    String result = text.substring(position, position + count);
    position += count;
    skipWhitespace();
    return result;
  }

  final String readRecordText()
  {
    int anchor = position;
    String next = readToken();
    while (next != null && !SatRecordReader.RECORD_END.equals(next))
    {
      next = readToken();
    }
    if (next == null)
    {
      return null;
    }
    // step back to the record end marker
    while (true)
    {
      // Steps back onto the '#' just consumed, so the returned text drops the character before it:
      // for "a b #" the result is "a b".
      char c = text.charAt(--position);
      if (c == '#')
      {
        break;
      }
    }
    return text.substring(anchor, Math.max(anchor, position - 1));
  }

  final char peekChar()
  {
    return position < length ? text.charAt(position) : 0;
  }

  final SatReader readSubtype() throws SatFormatException
  {
    String token = readToken();
    if (!"{".equals(token))
    {
      throw new SatFormatException("Subtype start marker '{' expected, but found '" + token + "'!");
    }
    // Example: for "{ a { b } }" the depth goes 1, 2, 1, 0, and the returned reader covers "a { b
    // } " without the closing brace.
    int subStart = position;
    int subEnd = subStart;
    int level = 1;
    while (level > 0)
    {
      subEnd = position;
      token = readToken();
      if ("}".equals(token))
      {
        level--;
      }
      else if ("{".equals(token))
      {
        level++;
      }
      else if (token == null || SatRecordReader.RECORD_END.equals(token))
      {
        throw new SatFormatException("Subtype end not found in record, nesting level is " + level);
      }
    }
    return new SatReader(this.text.substring(subStart, subEnd));
  }

  @Override
  public final String toString()
  {
    return this.text.substring(position);
  }

}
