/*
 * Wraps one already created Font, returned as is, and always reports a single file.
 */
package de.torrino.dxf.fonts;

import java.awt.Font;

final class FixedFontEntry implements FontEntry
  {
  private final Font font;

  private FixedFontEntry(Font f)
    {
    font = f;
    }

  @Override
  public final Font getFont()
    { return font; }

  @Override
  public final int getFileCount()
    { return 1; }
  }
