/*
 * Supplies fixed font settings: a single font directory located next to a bundled resource, system
 * fonts enabled, no settings or bigfont map file, the default bigfont mappings and txt.shx and
 * arial.ttf as default fonts.
 */
package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import unnamed.CollectionHelper;
import unnamed.FontSearchContext;
import unnamed.Config;

/**
 * Minimal font settings when only TXT.SHX is available and no settings file
 * is given.
 * Will use system defaults instead.
 */
final class MinimalFontSettings implements DxfFontSettings.InternalFontSettings
  {
  private final String[] fontDirs;

  MinimalFontSettings()
    {
    String fontDirectory = null;

    // Resolved through DxfFontFinder's class loader with an absolute path; inside a jar the
    // external form is a jar: URL, so the directory is kept as a URL string, not a file path.
    URL txtSHX = DxfFontFinder.class.getResource("/de/torrino/dxf/fonts/txt.dvft");
    if (txtSHX != null)
      {
      fontDirectory = txtSHX.toExternalForm();

      // Keeps everything up to and including the last slash, so "…/de/torrino/dxf/fonts/txt.dvft"
      // becomes "…/de/torrino/dxf/fonts/".
      int lastSlash = fontDirectory.lastIndexOf('/');
      if (lastSlash >= 0)
        {
        fontDirectory = fontDirectory.substring(0, lastSlash+1);
        }
      }
    else
      {
      Debug.warning("Unable to find /de/torrino/dxf/fonts/txt.dvft, trying defaultFontSource");

      // Try to guess
      fontDirectory = Config.getString("defaultFontSource", (String) null);
      }

    // The defaultFontSource value is used as given, without the slash trimming applied to the
    // resource URL, and may be null.
    if (fontDirectory == null)
      {
      Debug.warning("No basis font dir found, will most probably not be able to display TEXTs!");
      }
    else
      {
      Debug.standard("MINIMAL_SETTINGS: Using basic font dir: " + fontDirectory);
      }

    // Holds zero or one entries, so with nothing found getFontDirectory returns null and
    // getFontDirectories an empty collection.
    fontDirs = fontDirectory != null ? new String[] { fontDirectory } : new String[0];
    }

  @Override
  public final File getFontFile()
    { return null; }

  @Override
  public final Collection getFontDirectories()
    { return Collections.unmodifiableCollection(CollectionHelper.asList(fontDirs)); }

  @Override
  public final Collection getFallbackDirectories()
    { return Collections.EMPTY_LIST; }

  @Override
  public final boolean useSystemFonts()
    { return true; }

  @Override
  public final String getBigfontMapFile()
    { return null; }

  /**
   * Fills the caller's map in place from the default provider instead of reading a mapping file.
   */
  @Override
  public final void addBigfontMappings(Map map)
    { BigfontMappingProvider.DEFAULT.addMappings(map); }

  @Override
  public final String getFontDirectory()
    { return fontDirs.length > 0 ? fontDirs[0] : null; }

  @Override
  public final String getDefaultShxFont()
    { return "txt.shx"; }

  @Override
  public final String getDefaultTrueTypeFont()
    { return "arial.ttf"; }

  @Override
  public final FontSearchContext getTextSettings()
    { return DEFAULT_LOCATOR; }
  }
