/*
 * Holds the fonts a TextLayoutLoader produced and sends transform and name queries back to that
 * same loader. The package-private constructor loads at once through the listener, while forLoader
 * skips loading, so fonts stays null and getFontInfo returns the identity transform and
 * getFontNames an empty list.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFontLoadListener;

import java.util.Collection;
import java.util.Collections;

import unnamed.Transform2;

/**
 * Container for loaded fonts and resolved information.
 *
 */
public final class FontLoadResult
{
  private final TextLayoutLoader fontSource;
  private final TextLayout[] fonts;

  FontLoadResult(TextLayoutLoader fontSource, final DxfFontLoadListener listener)
  {
    this.fontSource = fontSource;
    fonts = fontSource.load(listener);
  }

  private FontLoadResult(TextLayoutLoader fontSource)
  {
    this.fontSource = fontSource;
    this.fonts = null;
  }

  static FontLoadResult forLoader(final TextLayoutLoader fontSource)
  {
    return new FontLoadResult(fontSource);
  }

  public final boolean hasFonts()
  {
    // An empty array counts as no fonts here, yet getFontInfo and getFontNames still pass it to
    // the loader.
    return fonts != null && fonts.length > 0;
  }

  public final TextLayout[] getFonts()
  {
    return fonts;
  }

  public final Transform2 getFontInfo()
  {
    if (fonts == null)
    {
      return Transform2.IDENTITY;
    }
    else
    {
      return fontSource.build(fonts);
    }
  }

  public final Collection getFontNames()
  {
    if (fonts == null)
    {
      return Collections.emptyList();
    }
    else
    {
      return fontSource.collect(fonts);
    }
  }
}
