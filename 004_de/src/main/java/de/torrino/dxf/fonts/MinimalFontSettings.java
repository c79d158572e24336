package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import unnamed.Config;
import unnamed.FontCache;
import unnamed.FontMetricsProvider;
import unnamed.LayerCollections;

/**
 * Default, minimal settings to use the internal structures to read SHX and TTF files,
 * but not to modify the cached font information.
 */
final class MinimalFontSettings implements DxfFontSettings.InternalFontSettings
{
    private final String[] fontDirs;

    /**
     * Determines whether TTF replacements for SHX fonts are enabled
     */
    private final boolean ttf4shxEnabled;

    /**
     * Finds the directory of the bundled txt.dvft resource; if that resource cannot be found, the
     * "defaultFontSource" flag is used instead.
     */
    MinimalFontSettings()
    {
        URL u = DxfFontFinder.class.getResource("/de/torrino/dxf/fonts/txt.dvft");
        String fontDir;
        if (u != null) {
            fontDir = u.toExternalForm();
            // Keeps everything up to and including the last slash, so ".../fonts/txt.dvft" becomes
            // ".../fonts/" with a trailing '/'. A URL without a slash is kept whole.
            int idx = fontDir.lastIndexOf('/');
            if (idx >= 0) {
                fontDir = fontDir.substring(0, idx + 1);
            }
        } else {
            Debug.c("Unable to find /de/torrino/dxf/fonts/txt.dvft, trying defaultFontSource");
            fontDir = Config.getString("defaultFontSource", (String)null);
        }

        if (fontDir == null) {
            Debug.c("No basis font dir found, will most probably not be able to display TEXTs!");
        } else {
            Debug.b("MINIMAL_SETTINGS: Using basic font dir: " + fontDir);
        }

        // fontDirs holds at most one entry and is empty, never null, when no directory was found,
        // so the getters need no null check.
        fontDirs = fontDir != null? new String[] { fontDir } : new String[0];

        // TTF replacements for SHX fonts are on unless the "dxf.ttf4shx" flag turns them off.
        ttf4shxEnabled = Config.getBoolean("dxf.ttf4shx", true);
    }

    /**
     * Returns {@code null} to indicate that no font caching is required.
     *
     * @return {@code null}
     * @see DxfFontSettings.InternalFontSettings#getCacheFile()
     */
    @Override
    public final File getCacheFile()
    {
        return null;
    }

    /**
     * Deliver the base font directory.
     *
     * @return a collection with the base font directory, or empty when no base font directory could be determined.
     */
    @Override
    public final Collection getFontDirectories()
    {
        // Wrapped unmodifiable so callers cannot change the directory list.
        return Collections.unmodifiableCollection(LayerCollections.toList(fontDirs));
    }

    @Override
    public final Collection getExcludedFontFiles()
    {
        return Collections.emptyList();
    }

    @Override
    public final boolean isUseSystemFonts()
    {
        return true;
    }

    @Override
    public final boolean isTtf4shxEnabled()
    {
        return ttf4shxEnabled;
    }

    /**
     * Returns null, i.e. no fallback.
     *
     * @return null
     */
    @Override
    public final String getFallbackFont()
    {
        return null;
    }

    /**
     * Add internal default mappings.
     *
     * @param map the Map to feed the mappings
     * @see BigFontMappingProvider#defaultProvider
     */
    @Override
    public final void addMappings(Map map)
    {
        // Entries from the shared default provider are put into the passed map.
        BigFontMappingProvider.defaultProvider.addMappings(map);
    }

    /**
     * Returns the only entry of fontDirs, or null when no directory was found.
     */
    @Override
    public final String getBaseFontDirectory()
    {
        if (fontDirs.length > 0) {
            return fontDirs[0];
        } else {
            return null;
        }
    }

    /**
     * Deliver the font cache.
     *
     * @return the font cache
     */
    @Override
    public final FontCache getFontCache()
    {
        return fontCache;
    }

    /**
     * Deliver the default metrics provider
     *
     * @return the default metrics provider
     */
    @Override
    public final FontMetricsProvider getMetricsProvider()
    {
        return metricsProvider;
    }
}
