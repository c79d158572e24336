package de.torrino.dxf.fonts;

import unnamed.Config;
import unnamed.ResourceLocator;
import unnamed.TaskExecutor;
import unnamed.UrlFileResolver;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * A set of settings that influences the behaviour of
 * {@link de.torrino.dxf.fonts.DxfFontFinder DxfFontFinder}.
 */
public interface DxfFontSettings {
    /**
     * Opens font files given as local paths or as URLs.
     */
    ResourceLocator DEFAULT_LOCATOR = new UrlFileResolver();

    /**
     * Only the location of the default font is used as local search path.
     */
    DxfFontSettings MINIMAL_SETTINGS = new DxfFontSettings() {
        private final String[] defaultSearchPaths;
        {
            String defaultSource;
            // try to find JAR from within class path
            URL urlJar = DxfFontFinder.class.getResource("/de/torrino/dxf/fonts/txt.dvft");
            if (urlJar != null) {
                String ext = urlJar.toExternalForm();
                int slash;
                if ((slash = ext.lastIndexOf('/')) >= 0) {
                    defaultSource = ext.substring(0, slash + 1);
                } else {
                    defaultSource = ext;
                }
            } else if (Config.isStandalone()) {
                // get default font source parameter
                // which should contain, not surprisingly, the default source
                defaultSource = Config.getApplet().getParameter("defaultFontSource");
            } else {
                // try application property
                defaultSource = System.getProperty("defaultFontSource");
            }
            // With no source found the array is empty, so the local directories are never null, as
            // this interface requires.
            defaultSearchPaths = (defaultSource != null) ? new String[]{defaultSource} : new String[]{};
        }

        public final File getFontCacheDirectory() {
            // With no cache directory and no remote paths, the asynchronous getFont never starts a
            // background loader for these settings.
            return null;
        }

        public final Collection getLocalFontSearchDirectories() {
            // An unmodifiable view, so callers cannot change the default paths.
            return Collections.unmodifiableCollection(Arrays.asList(defaultSearchPaths));
        }

        public final Collection getRemoteFontSearchDirectories() {
            // Empty, so fonts are never searched for remotely with these settings.
            return Collections.EMPTY_LIST;
        }

        public final boolean lookForTTF() {
            return true;
        }

        public final boolean isTtf4shxEnabled() {
            return Config.getBoolean("dxf.ttf4shx", true);
        }

        public final String getFontSearchPath() {
            return null;
        }

        public final ResourceLocator getFontProvider() {
            return DEFAULT_LOCATOR;
        }

        public final TaskExecutor getExecutor() {
            return TaskExecutor.DIRECT;
        }
    };

    /**
     * Return the font cache directory.
     * If it is not <code>null</code>, downloaded fonts
     * will be stored here; otherwise, they will not be
     * cached.
     *
     * @return the font cache directory; may be <code>null</code>.
     */
    File getFontCacheDirectory();

    /**
     * Collection of paths where fonts should be located
     * and loaded from.
     * <p>
     * Might return an empty collection if only remote font
     * paths are used for retrieving fonts. No null return
     * value allowed.
     *
     * @return Paths where fonts should be located and actually loaded from
     */
    Collection getLocalFontSearchDirectories();

    /**
     * Collection of remote paths where fonts should be loaded from.
     * Might return an empty collection. No null return value allowed.
     *
     * @return Path(s) where fonts should be loaded from.
     */
    Collection getRemoteFontSearchDirectories();

    /**
     * When set to <code>true</code>, fonts are first looked
     * for among the available TrueType fonts.
     *
     * @return <code>true</code> if TrueType fonts should be used for substitution; <code>false</code> otherwise.
     */
    boolean lookForTTF();

    /**
     * When set to <code>true</code>, a TrueType font may stand in for an SHX font of the same name.
     *
     * @return <code>true</code> if TrueType fonts may replace SHX fonts
     */
    boolean isTtf4shxEnabled();

    /**
     * The font search path that is read before fallback fonts are loaded; may be <code>null</code>.
     *
     * @return the font search path, or <code>null</code>
     */
    String getFontSearchPath();

    /**
     * The locator that font files are opened with.
     *
     * @return the locator; never <code>null</code>
     */
    ResourceLocator getFontProvider();

    /**
     * The executor that runs background font loads.
     *
     * @return the executor
     */
    TaskExecutor getExecutor();

    /**
     * Font settings that also carry an internal name.
     */
    interface InternalFontSettings extends DxfFontSettings {
        /**
         * Get the internal name of these settings.
         *
         * @return the internal name
         */
        String getInternalName();
    }
}
