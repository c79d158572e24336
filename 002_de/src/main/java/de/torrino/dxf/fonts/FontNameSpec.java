/*
 * Parses a '|'-separated font spec and applies it to a font: the first token is the file name,
 * later tokens set bold, italic and point size. For example 'arial|b1|p12' gives file 'arial.ttf',
 * bold style and size 12.
 */
package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.awt.Font;
import java.util.regex.Pattern;

/**
 * A parsed font name spec.
 */
final class FontNameSpec
  {
  private final static Pattern SEPARATOR_PATTERN = Pattern.compile("\\|");

  private String fileName;
  private int styleFlags;
  private final Float pointSize;

  FontNameSpec(String name)
    {
    String[] tokens = SEPARATOR_PATTERN.split(name);

    fileName = tokens[0];

    // parse remaining:
    styleFlags = Font.PLAIN;
    Float ptsi = null;

    for (int i = 1; i < tokens.length; i++)
      {
      // Tokens are keyed by their first letter; 'b' and 'i' switch on only with a second character
      // other than '0', and unknown letters are ignored.
      switch (tokens[i].charAt(0))
        {
        case 'b':
          if (tokens[i].length() > 1 && tokens[i].charAt(1) != '0')
            { styleFlags += Font.BOLD; }
          break;
        case 'i':
          if (tokens[i].length() > 1 && tokens[i].charAt(1) != '0')
            { styleFlags += Font.ITALIC; }
          break;
        case 'p':
          try
            {
            // A later valid 'p' token overrides an earlier one; an unparsable one is logged and
            // the previous value is kept.
            ptsi = Float.valueOf(tokens[i].substring(1));
            }
          catch (NumberFormatException e)
            {
            Debug.error(e);
            }
          break;
        default:
          break;
        }
      }

    pointSize = ptsi;

    // default extension
    if (!fileName.endsWith(".ttf"))
      { fileName += ".ttf"; }
    }

  public final String getFileName()
    { return fileName; }

  /**
   * Style flags take effect only together with a point size; without one the font is returned
   * unchanged.
   */
  public final Font applyStyle(Font f)
    {
    if (pointSize != null)
      { f = f.deriveFont(styleFlags, pointSize.floatValue()); }
    return f;
    }
  }
