/*
 * Supplies fallback font settings whose only search directory is the classpath folder holding
 * txt.dvft, or the configured defaultFontSource when that resource is missing. No cache directory,
 * remote directories or search path are given. TrueType lookup is always on, and ttf4shx follows
 * the dxf.ttf4shx setting, defaulting to true.
 */
package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.Config;
import unnamed.ResourceLocator;
import unnamed.TaskExecutor;

final class MinimalFontSettings implements DxfFontSettings.InternalFontSettings {
  private final String[] baseDirs;
  private final boolean ttf4shxEnabled;

  MinimalFontSettings() {
    URL url = DxfFontFinder.class.getResource("/de/torrino/dxf/fonts/txt.dvft");
    String baseDir;
    int index;
    if (url != null) {
      baseDir = url.toExternalForm();
      // Keeps everything up to and including the last '/', e.g. ".../de/torrino/dxf/fonts/txt.dvft"
      // becomes ".../de/torrino/dxf/fonts/".
      if ((index = baseDir.lastIndexOf('/')) >= 0) baseDir = baseDir.substring(0, index+1);
    } else {
      Debug.warning("Unable to find /de/torrino/dxf/fonts/txt.dvft, trying defaultFontSource");
      baseDir = Config.getString("defaultFontSource", null);
    }
    if (baseDir == null) Debug.warning("No basis font dir found, will most probably not be able to display TEXTs!");
    else Debug.standard("MINIMAL_SETTINGS: Using basic font dir: " + baseDir);
    // Without a base directory the array is empty, so the local search list is empty and
    // getInternalName returns null.
    baseDirs = baseDir == null ? new String[0] : new String[]{baseDir};
    ttf4shxEnabled = Config.getBoolean("dxf.ttf4shx", true);
  }

  @Override
  public final File getFontCacheDirectory() {
    // Null means no font cache directory is configured.
    return null;
  }

  @Override
  public final Collection getLocalFontSearchDirectories() {
    // Returns a read-only view of the base directories, which is empty when none was found.
    return Collections.unmodifiableCollection(CollectionUtils.listOf(baseDirs));
  }

  @Override
  public final Collection getRemoteFontSearchDirectories() {
    return Collections.emptyList();
  }

  @Override
  public final boolean lookForTTF() {
    return true;
  }

  @Override
  public final boolean isTtf4shxEnabled() {
    return ttf4shxEnabled;
  }

  @Override
  public final String getFontSearchPath() {
    return null;
  }

  public final void applyMappings(Map fontSource) {
    // Fills the caller's map with the default big-font mappings from BigFontMappingProvider.
    BigFontMappingProvider.DEFAULT.addMappings(fontSource);
  }

  @Override
  public final String getInternalName() {
    return baseDirs.length > 0 ? baseDirs[0] : null;
  }

  @Override
  public final ResourceLocator getFontProvider() {
    return DEFAULT_LOCATOR;
  }

  @Override
  public final TaskExecutor getExecutor() {
    return TaskExecutor.DIRECT;
  }
}
