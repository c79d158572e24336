/*
 * Resolves a font by name on first use: first among the installed fonts, then by loading the
 * collected TrueType files, finally through Font.decode. The name is derived from a file name,
 * more files can be added, and the first result found is cached for all later calls.
 */
package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

final class LazyFontEntry implements FontEntry
  {
  private TTFAccess ttfAccess;
  private final String fontName;
  private final Collection fontFiles;
  private Font font;

  LazyFontEntry(TTFAccess ttf, String filename)
    {
    ttfAccess = ttf;
    fontFiles = new LinkedList();

    // we remove everything after '|' (this may contain info like point sizes)
    int pos = filename.indexOf('|');
    // pos > 0 keeps a name starting with '|' or '.' whole; e.g. 'Arial.ttf|p12' becomes
    // 'Arial.ttf' and then 'Arial'.
    if (pos > 0)
      { filename = filename.substring(0, pos); }

    pos = filename.lastIndexOf('.');
    if (pos > 0)
      { filename = filename.substring(0, pos); }

    fontName = filename;
    }

  LazyFontEntry(TTFAccess ttf, File f)
    {
    this(ttf, f.getName());
    addFile(f);
    }

  public final void addFile(File f)
    {
    synchronized (fontFiles)
      {
      fontFiles.add(f);
      }
    }

  @Override
  public final Font getFont()
    {
    if (font == null)
      {
      // Compared case-insensitively with each installed font's face name, scanning from the end so
      // the highest-indexed match wins.
      for (int i = ttfAccess.systemFonts.length-1; i >= 0; --i)
        {
        if (fontName.equalsIgnoreCase(ttfAccess.systemFonts[i].getFontName()))
          {
          font = ttfAccess.systemFonts[i];
          break;
          }
        }

      if (font == null)
        {
        boolean foundFile = false;
        Iterator i = fontFiles.iterator();
        // Files are tried in the order added; the first that loads stops the loop, and each
        // failure is only logged.
        while (!foundFile && i.hasNext())
          {
          File f = (File) i.next();
          try
            {
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream is = new BufferedInputStream(fis);
            try
              {
              font = Font.createFont(Font.TRUETYPE_FONT, is);
              foundFile = true;
              }
            catch (FontFormatException e)
              {
              Debug.error(e);
              }
            catch (IOException e)
              {
              Debug.error(e);
              }
            finally
              {
              // Closing the buffered stream also closes the file stream; a failure to open the
              // file is caught by the outer handler.
              is.close();
              }
            }
          catch (IOException e)
            {
            Debug.error(e);
            }
          }

        if (!foundFile)
          {
          // first try standard elements
          font = Font.decode(fontName);
          // Font.decode falls back to the Dialog family for unknown names, so this detects that no
          // matching font exists; the fallback is still cached.
          if ("Dialog.plain".equals(font.getFontName()))
            {
            Debug.warning("TrueType font '%0' not available! Using font '%1' instead.", fontName, font.getFontName());
            }
          }
        }
      }

    return font;
    }

  @Override
  public final int getFileCount()
    { synchronized (fontFiles) { return fontFiles.size(); } }
  }
