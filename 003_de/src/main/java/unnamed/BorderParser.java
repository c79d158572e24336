/*
 * Turns a textual border specification such as "etched(lowered)" or "compound(empty(),
 * empty(1,2,3,4))" into a Swing Border. decodeValue calls parseBorder, which picks the border kind
 * by a case-insensitive keyword prefix and hands the parenthesized rest to parseArgs to split it
 * into top-level arguments. Each argument is then converted with parseInteger, parseColor,
 * resolveTag or a recursive parseBorder call. A ParseException from any level travels back to
 * decodeValue, which logs it and yields null instead of throwing; a successful result is wrapped
 * in a BorderUIResource.
 */
package unnamed;

import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.text.ParseException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.BorderUIResource;

public final class BorderParser extends Converter {
  public BorderParser(final String s) {
    super(s);
  }

  @Override
  protected final Object decodeValue(final String s) {
    try {
      final Border border = parseBorder(s);
      // Wrapping marks the border as a UIResource, the marker type Swing look-and-feels use for
      // their own default values.
      return border == null ? null : new BorderUIResource(border);
    }
    catch (ParseException e) {
      Debug.error(e);
      return null;
    }
  }

  /**
   * Produces the list of border parameters. The parameters are separated by ',', but must also observe
   * parenthesis and single quotes. Each parameter is trimmed, and surrounding single quotes are removed.
   *
   * @param input input
   * @return the parameters
   * @throws ParseException if the argument list is malformed
   */
  private static String[] parseArgs(final String input) throws ParseException {
    // The input is the rest after the keyword, e.g. "(1, 2)"; trimming lets whitespace around the
    // parentheses pass.
    final String s = input.trim();
    if (s.charAt(0) != '(')
      throw new ParseException("Not a valid argument list: " + s, 0);
    if (s.charAt(s.length() - 1) != ')')
      throw new ParseException("Not a valid argument list: " + s, s.length() - 1);
    // The outer parentheses are dropped: "()" leaves an empty string and so zero arguments, while
    // "( )" yields one empty argument after trimming.
    String work = s.substring(1, s.length() - 1);
    final Collection parms = new LinkedList();
    if (!work.isEmpty()) {
      // (non-)nested commas
      work += ',';
      int parens = 0;
      boolean inQuotes = false;
      int start = 0;
      // The comma appended above lets the last argument be emitted by the same top-level comma
      // branch as the others. Example: " 'a,b' , (1,2), x" splits into a,b then (1,2) then x,
      // because the comma inside quotes and the one inside parentheses are skipped.
      for (int i = 0; i < work.length(); ++i) {
        final char c = work.charAt(i);
        // Inside quotes only the closing quote counts, so commas and parentheses in quoted text
        // are taken literally; a quote character cannot appear inside quoted text.
        if (inQuotes) {
          if (c == '\'')
            inQuotes = false;
        }
        else {
          switch (c) {
            case '\'':
              inQuotes = true;
              break;
            case '(':
              ++parens;
              break;
            case ')':
              if (--parens < 0)
                throw new ParseException("Too many closing parenthesis in " + work.substring(0, work.length() - 1), i);
              break;
            case ',':
              if (parens == 0) {
                String sub = work.substring(start, i).trim();
                // Quotes are removed only when the trimmed argument both starts and ends with one;
                // 'a'b keeps all its characters.
                if (sub.length() >= 2 && sub.charAt(0) == '\'' && sub.charAt(sub.length() - 1) == '\'')
                  sub = sub.substring(1, sub.length() - 1);
                parms.add(sub);
                start = i + 1;
              }
          }
        }
      }
      // Messages cut the appended comma off again, so they show the arguments as given.
      if (parens != 0)
        throw new ParseException("Unbalanced parenthesis in " + work.substring(0, work.length() - 1), work.length() - 1);
      if (inQuotes)
        throw new ParseException("Unbalanced ' in " + work.substring(0, work.length() - 1), work.length() - 1);
    }
    return (String[])parms.toArray(new String[parms.size()]);
  }

  /**
   * Turns a bad number into a ParseException whose offset points at the last character of the
   * argument; no trimming is needed because parseArgs already trimmed it.
   */
  private static int parseInteger(final String s) throws ParseException {
    try {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e) {
      throw new ParseException("Not an integer number: " + s, s.length() - 1);
    }
  }

  /**
   * ColorParser reports failure as null; turning that into a ParseException stops the whole border
   * parse at the first bad color.
   */
  private static Color parseColor(final String s) throws ParseException {
    final Color c = ColorParser.parse(s);
    if (c == null)
      throw new ParseException("Cannot decode color value: " + s, 0);
    return c;
  }

  /**
   * A value of the form "${key}" is looked up with I18n.getString, e.g. "${ok.title}" asks for key
   * "ok.title"; if that key is missing the error is logged and "ok.title" itself becomes the text.
   * Any other value, null included, is returned unchanged.
   */
  private static String resolveTag(final String s) {
    if (s == null)
      return null;
    if (s.startsWith("${") && s.endsWith("}")) {
      try {
        return I18n.getString(s.substring(2, s.length() - 1));
      }
      catch (MissingResourceException e) {
        Debug.error("Cannot resolve tag '" + s + "'");
        return s.substring(2, s.length() - 1);
      }
    }
    return s;
  }

  private static Border parseBorder(final String s) throws ParseException {
    // Only the keyword test uses the lowercase copy; arguments keep their case. Each branch cuts
    // at the keyword length so the '(' stays for parseArgs, e.g. "bevel(" has six characters and
    // substring(5) starts at the parenthesis.
    final String lower = s.toLowerCase();
    if (lower.startsWith("bevel(")) {
      String[] parms = parseArgs(s.substring(5));
      final int type;
      if ("lowered".equalsIgnoreCase(parms[0]))
        type = BevelBorder.LOWERED;
      else if ("raised".equalsIgnoreCase(parms[0]))
        type = BevelBorder.RAISED;
      else
        throw new ParseException("Not a valid bevel type: " + parms[0], 5);
      // With three arguments the two colors after the type are highlight and shadow; with five
      // they are outer and inner highlight, then outer and inner shadow.
      switch (parms.length) {
        case 1:
          return BorderFactory.createBevelBorder(type);
        case 3:
          return BorderFactory.createBevelBorder(type, parseColor(parms[1]), parseColor(parms[2]));
        case 5:
          return BorderFactory.createBevelBorder(type, parseColor(parms[1]), parseColor(parms[2]), parseColor(parms[3]), parseColor(parms[4]));
        default:
          throw new ParseException("Not a valid number of color parameters for bevel border: " + s, 5);
      }
    }
    else if (lower.startsWith("compound(")) {
      String[] parms = parseArgs(s.substring(8));
      switch (parms.length) {
        case 0:
          return BorderFactory.createCompoundBorder();
        case 2:
          // Both arguments are full border specifications parsed recursively, outer border first;
          // nesting works because parseArgs keeps each parenthesized group in one argument.
          return BorderFactory.createCompoundBorder(parseBorder(parms[0]), parseBorder(parms[1]));
        default:
          throw new ParseException("Not a valid number of parameters for compound border: " + s, 8);
      }
    }
    else if (lower.startsWith("empty(")) {
      String[] parms = parseArgs(s.substring(5));
      switch (parms.length) {
        case 0:
          return BorderFactory.createEmptyBorder();
        case 4:
          // The four integers are the top, left, bottom and right insets.
          return BorderFactory.createEmptyBorder(parseInteger(parms[0]), parseInteger(parms[1]), parseInteger(parms[2]), parseInteger(parms[3]));
        default:
          throw new ParseException("Not a valid number of parameters for empty border: " + s, 5);
      }
    }
    else if (lower.startsWith("etched(")) {
      String[] parms = parseArgs(s.substring(6));
      // The count is checked before the type name, so two arguments are always read as highlight
      // and shadow colors, never as a type plus one color.
      if (parms.length == 0)
        return BorderFactory.createEtchedBorder();
      else if (parms.length == 2)
        return BorderFactory.createEtchedBorder(parseColor(parms[0]), parseColor(parms[1]));
      final int type;
      if ("lowered".equalsIgnoreCase(parms[0]))
        type = EtchedBorder.LOWERED;
      else if ("raised".equalsIgnoreCase(parms[0]))
        type = EtchedBorder.RAISED;
      else
        throw new ParseException("Not a valid etched type: " + parms[0], 6);
      switch (parms.length) {
        case 1:
          return BorderFactory.createEtchedBorder(type);
        case 3:
          return BorderFactory.createEtchedBorder(type, parseColor(parms[1]), parseColor(parms[2]));
        default:
          throw new ParseException("Not a valid number of parameters for etched border: " + s, 6);
      }
    }
    else if (lower.startsWith("line(")) {
      String[] parms = parseArgs(s.substring(4));
      switch (parms.length) {
        case 1:
          return BorderFactory.createLineBorder(parseColor(parms[0]));
        case 2:
          // The optional second argument is the line thickness in pixels.
          return BorderFactory.createLineBorder(parseColor(parms[0]), parseInteger(parms[1]));
        default:
          throw new ParseException("Not a valid number of parameters for empty border: " + s, 4);
      }
    }
    else if (lower.startsWith("loweredbevel(")) {
      String[] parms = parseArgs(s.substring(12));
      switch (parms.length) {
        case 0:
          return BorderFactory.createLoweredBevelBorder();
        default:
          throw new ParseException("Not a valid number of parameters for loweredBevel border: " + s, 12);
      }
    }
    else if (lower.startsWith("matte(")) {
      String[] parms = parseArgs(s.substring(5));
      switch (parms.length) {
        case 5:
          // Insets in top, left, bottom, right order, then the color that fills them.
          return BorderFactory.createMatteBorder(parseInteger(parms[0]), parseInteger(parms[1]), parseInteger(parms[2]), parseInteger(parms[3]), parseColor(parms[4]));
        default:
          throw new ParseException("Not a valid number of parameters for matte border: " + s, 5);
      }
    }
    else if (lower.startsWith("raisedbevel(")) {
      String[] parms = parseArgs(s.substring(11));
      switch (parms.length) {
        case 0:
          return BorderFactory.createRaisedBevelBorder();
        default:
          throw new ParseException("Not a valid number of parameters for raisedBevel border: " + s, 11);
      }
    }
    else if (lower.startsWith("titled(")) {
      String[] parms = parseArgs(s.substring(6));
      // One argument is only the title; two put the title on a nested border given first; four add
      // justification and position names, matched case-insensitively. Titles pass through
      // resolveTag, and a title with commas must be quoted, e.g. titled('a, b').
      switch (parms.length) {
        case 1:
          return BorderFactory.createTitledBorder(resolveTag(parms[0]));
        case 2:
          return BorderFactory.createTitledBorder(parseBorder(parms[0]), resolveTag(parms[1]));
        case 4:
          final int justify;
          if ("left".equalsIgnoreCase(parms[2]))
            justify = TitledBorder.LEFT;
          else if ("right".equalsIgnoreCase(parms[2]))
            justify = TitledBorder.RIGHT;
          else if ("center".equalsIgnoreCase(parms[2]))
            justify = TitledBorder.CENTER;
          else if ("leading".equalsIgnoreCase(parms[2]))
            justify = TitledBorder.LEADING;
          else if ("trailing".equalsIgnoreCase(parms[2]))
            justify = TitledBorder.TRAILING;
          else if ("default".equalsIgnoreCase(parms[2]))
            justify = TitledBorder.DEFAULT_JUSTIFICATION;
          else
            throw new ParseException("Not a valid justification type on titled border: " + parms[2], 0);
          final int position;
          if ("above_top".equalsIgnoreCase(parms[3]))
            position = TitledBorder.ABOVE_TOP;
          else if ("top".equalsIgnoreCase(parms[3]))
            position = TitledBorder.TOP;
          else if ("below_top".equalsIgnoreCase(parms[3]))
            position = TitledBorder.BELOW_TOP;
          else if ("above_bottom".equalsIgnoreCase(parms[3]))
            position = TitledBorder.ABOVE_BOTTOM;
          else if ("bottom".equalsIgnoreCase(parms[3]))
            position = TitledBorder.BOTTOM;
          else if ("below_bottom".equalsIgnoreCase(parms[3]))
            position = TitledBorder.BELOW_BOTTOM;
          else if ("default".equalsIgnoreCase(parms[3]))
            position = TitledBorder.DEFAULT_POSITION;
          else
            throw new ParseException("Not a valid position type on titled border: " + parms[3], 0);
          return BorderFactory.createTitledBorder(parseBorder(parms[0]), resolveTag(parms[1]), justify, position);
        default:
          throw new ParseException("Not a valid number of parameters for titled border: " + s, 6);
      }
    }
    else
      throw new ParseException("Unknown border type: " + s, 0);
  }

  /**
   * Reports Border as the converted type; the BorderUIResource from decodeValue is a Border.
   */
  public final Class getValueType() { return Border.class; }
}
