package de.torrino.dxf.fonts;

import unnamed.Config;
import de.torrino.util.debug.Debug;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Provides all necessary configuration data for a font finding
 * activity.
 */
public interface DxfFontSettings extends BigfontMappingProvider {

  /** Returns the directory where the loaded fonts should be cached. */
  File getFontCacheDirectory();

  /** Locations, from which font files loading might be done. */
  Collection getLocalFontSearchDirectories();

  /** Locations, from which fonts would be fetched from remote sources. */
  Collection getRemoteFontSearchDirectories();

  /** Should TTF fonts be looked for directly instead of SHX files? */
  boolean lookForTTF();

  /** Substitutes a font for a normally not-loadable font. */
  String getSubstituteFont(String originalFontname);

  /** A setting that delivers the most minimal setup. */
  public static final InternalFontSettings MINIMAL_SETTINGS = new InternalFontSettings() {
    private final String[] packageInJar;
    {
      // Runs once, because this object is a static final constant.
      packageInJar = locateFontUrls();
    }

    private String[] locateFontUrls() {
      // Locate the directory of the built-in fonts via a known font resource,
      // falling back to the applet parameter or system property.
      URL packageUrl = DxfFontFinder.class.getResource("/de/torrino/dxf/fonts/txt.dvft");
      String basicFontDir;
      if (packageUrl != null) {
        basicFontDir = packageUrl.toExternalForm();
        int lastSlash = basicFontDir.lastIndexOf('/');
        if (lastSlash >= 0) {
          // Keeps the trailing slash, e.g. ".../de/torrino/dxf/fonts/txt.dvft" becomes
          // ".../de/torrino/dxf/fonts/".
          basicFontDir = basicFontDir.substring(0, lastSlash + 1);
        }
      } else {
        String fontSourceParameter = "defaultFontSource";
        Debug.warning("Unable to find /de/torrino/dxf/fonts/txt.dvft, trying " + fontSourceParameter);
        if (Config.isStandalone()) {
          basicFontDir = Config.getApplet().getParameter(fontSourceParameter);
        } else {
          basicFontDir = System.getProperty(fontSourceParameter);
        }
      }
      if (basicFontDir == null) {
        Debug.warning("No basis font dir found, will most probably not be able to display TEXTs!");
      } else {
        Debug.standard("MINIMAL_SETTINGS: Using basic font dir: " + basicFontDir);
      }
      // An empty array means there are no local search directories, and getInternalFontDirectory
      // returns null.
      return basicFontDir != null ? new String[]{basicFontDir} : new String[0];
    }

    // With no cache directory and no remote locations, the finder never starts a background loader
    // for these settings.
    public File getFontCacheDirectory() { return null; }
    public Collection getLocalFontSearchDirectories() { return Collections.unmodifiableCollection(Config.asList(packageInJar)); }
    public Collection getRemoteFontSearchDirectories() { return Collections.EMPTY_LIST; }
    public boolean lookForTTF() { return true; }
    public String getSubstituteFont(String fontName) { return null; }
    public Unicode.UnicodeMapper getMapperForShxFont(String fontname) { return BigfontMappingProvider.DEFAULT_PROVIDER.getMapperForShxFont(fontname); }
    public void addMappingsTo(Map map) { BigfontMappingProvider.DEFAULT_PROVIDER.addMappingsTo(map); }
    public String getInternalFontDirectory() { return packageInJar.length > 0 ? packageInJar[0] : null; }
  };

  ///////////////////////////////////////////////////////////////////////

  /**
   * A {@link de.torrino.dxf.fonts.DxfFontSettings} which also knows the internal font directory.
   */
  public static interface InternalFontSettings extends DxfFontSettings {
    /**
     * String notation of the location of the font files that come with the library
     * itself and thus can be assumed to be always available.
     */
    String getInternalFontDirectory();
  }
}
