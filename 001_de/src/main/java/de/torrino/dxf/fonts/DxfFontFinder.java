package de.torrino.dxf.fonts;

import de.torrino.dxf.file.ShxFile;
import de.torrino.i18n.I18n;
import unnamed.Config;
import de.torrino.util.debug.Debug;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Helper class for the retrieval of DXF fonts from various sources.
 */
public class DxfFontFinder implements DxfFontConstants {
    //////////////////////////////////////////////////////////////////////
    //
    // nested classes
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Cache for fonts loaded over URLs.
     */
    private static final class UrlFontCache {
        /**
         * One cache per URL and per load attempt; it is not reused for other URLs.
         */
        private URL url;
        /**
         * Holds the whole URL content only when a cache directory is given, so the same bytes can
         * be parsed and then written to disk; only the first dataLength bytes are valid.
         */
        private byte[] data;
        private int dataLength;
        private File cacheDirectory;

        /**
         * Create a new cache for the given URL. A cache is
         * for one time use only.
         *
         * @param url url to be cached
         * @param cacheDirectory cache directory or <code>null</code> if nothing is cached
         * @throws IOException on I/O errors.
         */
        public UrlFontCache(URL url, File cacheDirectory) throws IOException {
            // Without a cache directory nothing is read here, and openStream goes to the URL on
            // each call.
            this.url = url;
            this.cacheDirectory = cacheDirectory;
            if (cacheDirectory != null) {
                InputStream is = url.openStream();
                try {
                    // The buffer starts at 8192 bytes and doubles whenever it fills: 8192, then
                    // 16384, then 32768. dataLength is 0 here, so the first read may fill the
                    // whole buffer.
                    data = new byte[8192];
                    dataLength = 0;
                    for (int len = is.read(data, dataLength, data.length);
                         len != -1;
                         len = is.read(data, dataLength, data.length - dataLength)) {
                        dataLength += len;
                        // Growing as soon as the buffer is full keeps the next read's length above
                        // zero. A zero-length read returns 0 rather than -1, so the loop would
                        // never end.
                        if (dataLength == data.length) {
                            // resize array
                            byte[] b = new byte[2 * data.length];
                            System.arraycopy(data, 0, b, 0, dataLength);
                            data = b;
                        }
                    }
                    Debug.trace("Read %1 bytes for cache.", Integer.toString(dataLength));
                } finally {
                    // Closed in finally so a failed read does not leave the URL connection open.
                    is.close();
                }
            }
        }

        /**
         * Open an input stream for the URL.
         * Without a cache directory the URL is opened directly,
         * otherwise the cached data is returned.
         *
         * @return an input stream for the cached URL.
         * @throws IOException on I/O errors
         */
        public final InputStream openStream() throws IOException {
            // Each call returns a new stream, so every caller must close its own.
            if (cacheDirectory == null) {
                return url.openStream();
            } else {
                return new ByteArrayInputStream(data, 0, dataLength);
            }
        }

        /**
         * Save the cached URL to the cache directory.
         * <p>
         * This should be called at most once!
         */
        public final void saveToCacheDirectory() {
            // Without a cache directory there are no bytes to save, so this does nothing.
            if (cacheDirectory == null) return;
            // make sure that directory exists and is a directory
            if (cacheDirectory.exists()?cacheDirectory.isDirectory():cacheDirectory.mkdirs()) {
                // build file name
                String filename = url.getPath();
                // The file takes only the last path segment of the URL, e.g. "/fonts/romc.shx"
                // becomes "romc.shx". A file of that name in the directory is overwritten.
                int slash;
                if ((slash = filename.lastIndexOf('/')) >= 0) {
                    filename = filename.substring(slash+1);
                }
                try {
                    File outputFile = new File(cacheDirectory, filename);
                    OutputStream out = new FileOutputStream(outputFile);
                    try {
                        out.write(data, 0, dataLength);
                    } finally {
                        out.close();
                    }
                } catch (IOException ioe) {
                    // A failed save is only logged; the font that was already parsed is still
                    // used.
                    Debug.error(ioe);
                }
            }
        }
    }

    /**
     * Helper class to asynchronously load a font in the background.
     */
    private static final class FontLoader implements Runnable {
        /**
         * Guarded by this loader's monitor, because getOrAddListener adds listeners from other
         * threads while run reads them.
         */
        private final List listeners = new ArrayList();
        private final Collection searchDirectories;
        private final String fontName;
        private final File cacheDirectory;
        private final String cacheKey;
        /**
         * Written only while holding this loader's monitor. It stays null if no directory yields
         * the font.
         */
        private DxfFont loadedFont = null;
        /**
         * Once true it is never reset. It marks that listeners were either notified or dropped.
         */
        private boolean finished = false;

        /**
         * Create a font loader for a given font name.
         *
         * @param fontName  name of font to be loaded
         * @param cacheKey  key under which the result is cached
         * @param searchDirectories the remote search directories
         * @param cacheDirectory cache directory, if any
         * @param listener initial listener or <code>null</code>.
         */
        public FontLoader(String fontName, String cacheKey, Collection searchDirectories, File cacheDirectory, DxfFontLoadListener listener) {
            this.fontName = fontName;
            this.cacheKey = cacheKey;
            // Copied so the background thread walks a fixed list even if the settings' collection
            // changes later.
            this.searchDirectories = new ArrayList(searchDirectories);
            this.cacheDirectory = cacheDirectory;
            if (listener != null) listeners.add(listener);
        }

        /**
         * If the font is already loaded, return it and don't do anything
         * else.
         * Otherwise, if <code>listener</code> is not <code>null</code>,
         * return its substitute font when loading has already finished, or
         * include that listener in the notification process and return
         * <code>null</code>.
         *
         * @param listener listener to be added.
         * @return the loaded font, the substitute font or <code>null</code>.
         */
        public final DxfFont getOrAddListener(DxfFontLoadListener listener) {
            // Holding the monitor keeps a listener from being added after run has cleared the
            // list, because such a listener would never be notified.
            synchronized (this) {
                if (loadedFont != null) {
                    // we already have the font?
                    return loadedFont;
                }
                // the process is either started or already finished
                if (listener != null) {
                    // After an unsuccessful load no notification will follow, so the caller gets
                    // its substitute right away.
                    if (finished) {
                        // set the substitute font
                        return listener.getSubstituteFont();
                    } else {
                        // add the listener to notification list
                        listeners.add(listener);
                    }
                }
            }
            // we don't have the font at hand
            return null;
        }

        /**
         * Run the loading processing in a background thread.
         */
        public final void run() {
            // Directories are tried in order, and the first one that yields a font ends the
            // search.
            try {
                for (Iterator i = searchDirectories.iterator(); i.hasNext(); ) {
                    String dir = (String) i.next();
                    DxfFont font = DxfFontFinder.loadFontFromUrl(dir, fontName, cacheDirectory);
                    synchronized (this) {
                        // Caching, notifying and setting finished all happen under one lock, so a
                        // concurrent getOrAddListener sees either the font or a listener that is
                        // still pending.
                        loadedFont = font;
                        if (loadedFont != null) {
                            // cache the font
                            cacheFont(cacheKey, loadedFont);
                            // notify listeners
                            int n = listeners.size();
                            for (int j = 0; j < n; j++) {
                                DxfFontLoadListener dxfFontLoadListener = (DxfFontLoadListener) listeners.get(j);
                                if (dxfFontLoadListener != null) {
                                    dxfFontLoadListener.fontLoaded(loadedFont);
                                }
                            }
                            finished = true;
                            // Cleared so the loader no longer holds references to the notified
                            // listeners.
                            listeners.clear();
                            return;
                        }
                    }
                }
                // we finished unsuccessfully
                synchronized (this) {
                    // Listeners that were waiting get no callback when nothing is found; they keep
                    // the substitute font they already hold.
                    listeners.clear();
                    finished = true;
                }
            } finally {
                // memorize the result, also if no font was found
                cacheFont(cacheKey, loadedFont);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////
    //
    // static initialization
    //
    //////////////////////////////////////////////////////////////////////
    static {
        // Registers this package's message bundles with I18n when the class is first used.
        I18n.addAppResourceBase("de.torrino.dxf.fonts.DxfFontResourceBundle");

        // The installed fonts are only traced here; nothing from this list is kept.
        Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        for (int i = 0; i < fonts.length; i++) {
            Debug.trace("fonts[" + i + "] = '%1'", fonts[i]);
        }
        loaders = new HashMap();
        // Synchronized because FontLoader threads write to it while callers read it.
        fontCache = Collections.synchronizedMap(new HashMap());
    }

    //////////////////////////////////////////////////////////////////////
    //
    // private variables
    //
    //////////////////////////////////////////////////////////////////////
    private static Map loaders;
    private static Map fontCache;

    //////////////////////////////////////////////////////////////////////
    //
    // private constructor
    //
    //////////////////////////////////////////////////////////////////////

    private DxfFontFinder() {
    }

    //////////////////////////////////////////////////////////////////////
    //
    // methods
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Load a true type font by its Java font name.
     *
     * @param canonicalName the canonical name of the font
     * @param javaFontName the Java font name to decode
     * @return The DxfFont object for the font, or <code>null</code> if we could not load the font.
     */
    private static DxfFont loadTrueTypeFont(String canonicalName, String javaFontName) {
        // let us check whether a font with the requested name is available to us
        Font ttf;
        // The font is not put into fontCache here; callers decide whether to cache it.
        // Font.decode never returns null; a missing family comes back as the Dialog font.
        if ((ttf = Font.decode(javaFontName)) != null
                && !(Font.DIALOG.equalsIgnoreCase(ttf.getFamily()) && !Font.DIALOG.equalsIgnoreCase(ttf.getName()))) {
            Debug.trace("TrueType Fontname: %1", ttf.getFontName());
            // return font without cache, because Java handles it
            return new TrueTypeFont(canonicalName, ttf);
        }
        return null;
    }

    /**
     * Tokenizes a string by splitting at pipe symbols ('|').
     *
     * @param tokenClump string to be tokenized
     * @return array of tokens.
     */
    private static String[] tokenize(final String tokenClump) {
        // StringTokenizer skips empty tokens, so "a||b" gives two tokens and "" gives none. The
        // array is sized from countTokens before any token is consumed.
        StringTokenizer stringTokenizer = new StringTokenizer(tokenClump, "|");
        String[] result = new String[stringTokenizer.countTokens()];
        int count = 0;
        while (stringTokenizer.hasMoreTokens()) {
            result[count++] = stringTokenizer.nextToken();
        }
        return result;
    }

    /**
     * Check whether a name contains a path segment referring to a parent directory.
     *
     * @param name name to check
     * @return <code>true</code> if any path segment of the name is ".."
     */
    private static boolean hasParentReference(final String name) {
        // Splits on both '/' and '\\', so "a/../b" and "..\\b" both count, but "..." and "a..b" do
        // not.
        StringTokenizer segments = new StringTokenizer(name, "/\\");
        while (segments.hasMoreTokens()) {
            if ("..".equals(segments.nextToken())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the name has no TrueType counterpart. A ".shx" name is checked before '|',
     * but "rom.shx|i1" does not end with ".shx", so it reaches the tokenizing branch.
     */
    private static String toJavaFontName(String canonicalFontName) {
        // try to load a true type font
        if (canonicalFontName.endsWith(".shx")) {
            // we have a shape font
            return null;
        } else if (canonicalFontName.endsWith(".ttf")) {
            // we have a true type font
            return canonicalFontName.substring(0, canonicalFontName.length() - 4);
        } else if (canonicalFontName.indexOf('|') != -1) {
            // we have to tokenize
            String[] tokens = tokenize(canonicalFontName);
            // Builds a string that Font.decode accepts: "arial|b1|p12" gives "Arial-BOLD-12", and
            // with no 'p' token the size is "1".
            String fontFamily = tokens[0].substring(0, 1).toUpperCase() + tokens[0].substring(1); // Capitalize!
            String fontSize = "1";
            String style = "";
            for (int i = 1; i < tokens.length; i++) {
                switch (tokens[i].charAt(0)) {
                    case 'i':
                        // A flag whose second character is '0' (such as "i0"), or that has none, leaves
                        // the style unchanged.
                        if (tokens[i].length() > 1 && tokens[i].charAt(1) != '0') style += "ITALIC";
                        break;
                    case 'b':
                        if (tokens[i].length() > 1 && tokens[i].charAt(1) != '0') style = "BOLD" + style;
                        break;
                    case 'p':
                        fontSize = tokens[i].substring(1);
                }
            }
            // With neither italic nor bold, the style is spelled PLAIN explicitly.
            if ("".equals(style)) style = "PLAIN";
            return fontFamily + "-" + style + "-" + fontSize;
        } else if (canonicalFontName.indexOf('-') != -1) {
            // we have some vanilla Java font name
            return canonicalFontName;
        } else {
            // we don't have one
            return null;
        }
    }

    /**
     * Attempt to load a SHX file from a location where a CAD file was found.
     *
     * @param   fileLocation the complete path and name of the CAD file from
     *          where we want to load a font for.
     * @param   fontName the name of the font we want to load
     * @return  The DxfFont object for the font, or <code>null</code> if we could not load the font.
     * @throws  IOException on i/o errors.
     */
    public static ShxFile getShxFromFileLocation(String fileLocation, String fontName) throws IOException {
        // A null location means there is nowhere to look, so the method returns null.
        if (fileLocation == null) return null;

        // get base name without suffix
        String baseName = tokenize(fontName)[0];
        if (baseName.toLowerCase().endsWith(".shx")) {
            baseName = baseName.substring(0, baseName.length() - ".shx".length());
        }
        // An empty name or a ".." segment is rejected before building file names. This also keeps
        // substring(0, 1) below from failing.
        if (baseName.length() == 0 || hasParentReference(baseName)) {
            return null;
        }
        // For "Romc" this gives "romc", "ROMC" and "Romc".
        String[] capitalizations = new String[]{
            baseName.toLowerCase(),
            baseName.toUpperCase(),
            baseName.substring(0, 1).toUpperCase()+baseName.substring(1).toLowerCase()
        };

        // Always lower-case; it is used both for the case-insensitive directory match and as the
        // ShxFile name.
        final String shxName = baseName.toLowerCase() + ".shx";
        InputStream inputStream = null;
        int slash;
        String path = ((slash = fileLocation.lastIndexOf(File.separatorChar)) >= 0) ? fileLocation.substring(0, slash) : ".";
        File shxDirectory = new File(path);
        boolean authorityToAccess = false;
        try {
            // The directory is read from disk only outside an applet and when it exists. Otherwise
            // the code tries URLs next to the CAD file.
            authorityToAccess = (!Config.isStandalone() && shxDirectory.exists());
        } catch (SecurityException exc) {
            // ignore
        }
        if (!authorityToAccess) {
            String[] extensions = {".shx", ".shx".toUpperCase()};
            // build filename array
            boolean notInArray = true;
            // Checks whether the name as given matches one of the capitalizations, so it is not
            // tried twice.
            for (int i = capitalizations.length - 1; i >= 0; i--) {
                if (capitalizations[i].equals(baseName)) {
                    notInArray = false;
                    break;
                }
            }
            // Two extensions per name: 6 names for "Romc", or 8 for "RoMc" because its own
            // spelling comes first.
            String[] shxNames = new String[extensions.length * ((notInArray) ? (capitalizations.length + 1) : (capitalizations.length))];
            int index = 0;
            if (notInArray)
                for (int j = 0; j < extensions.length; j++) {
                    shxNames[index++] = baseName + extensions[j];
                }
            for (int i = 0; i < capitalizations.length; i++) {
                for (int j = 0; j < extensions.length; j++) {
                    shxNames[index++] = capitalizations[i] + extensions[j];
                }
            }
            // use no authority because we are sitting on the server already
            if ((slash = fileLocation.lastIndexOf('/')) > 0) {
                String urlName = fileLocation.substring(0, slash + 1);
                try {
                    for (int i = 0; i < shxNames.length; i++) {
                        URL shxURL = new URL(urlName + shxNames[i]);
                        try {
                            inputStream = shxURL.openStream();
                            break;
                        } catch (IOException e) {
                            // proceed
                        }
                    }
                } catch (MalformedURLException e) {
                    // should not happen, fail silently
                }
            }
        } else {
            File f = new File(shxDirectory, baseName + ".shx");
            if (f.exists())
                inputStream = new FileInputStream(f);
            final File[] candidates = shxDirectory.listFiles(
                new FilenameFilter() {
                    public final boolean accept(File dir1, String name) {
                        if (name.toLowerCase().equals(shxName)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            if (inputStream == null && candidates.length > 0) {
                inputStream = new FileInputStream(candidates[0]);
            }
        }
        if (inputStream != null) {
            ShxFile font = null;
            try {
                // read may throw; the finally block still closes the stream, and a failure to
                // close is swallowed so the read error is what propagates.
                font = new ShxFile(shxName);
                font.read(inputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // swallow
                }
            }
            return font;
        }
        return null;
    }

    /**
     * Cache the font with the given cache key.
     *
     * @param cacheKey key with which the font is cached.
     * @param font font to be cached or <code>null</code> if we checked that
     *             the font cannot be loaded.
     */
    private static void cacheFont(final String cacheKey, final DxfFont font) {
        // A null font is cached on purpose and marks the key as known to be unavailable.
        if (font == null) {
            Debug.trace("Caching knowledge that font keyed '%1' is unknown.", cacheKey);
        } else {
            Debug.trace("Caching font keyed '%1' (font's name is '%2').", cacheKey, font.getFontName());
        }
        // The synchronized map makes this call safe from the loader threads.
        fontCache.put(cacheKey, font);
    }

    /**
     * Retrieve a DXF font, trying the given file location first.
     *
     * @param   fontSettings settings describing the environment to be used
     * @param   canonicalName name of the font
     * @param   fileLocation location of the CAD file, may be <code>null</code>
     * @param   defaultFont font returned if no font could be found
     * @return  the loaded font or <code>defaultFont</code>
     */
    public static DxfFont getFont(DxfFontSettings fontSettings, String canonicalName, String fileLocation, DxfFont defaultFont) {
        // if possible, try to load the font from the given file location
        try {
            // A font found next to the CAD file is returned without being cached under the
            // settings' key.
            if (fileLocation != null) {
                ShxFile font = getShxFromFileLocation(fileLocation, canonicalName);
                if (font != null) {
                    return font;
                }
            }
        } catch (IOException e) {
            // fail silently
        }
        // Reached also when reading from the file location threw an IOException.
        DxfFont font;
        // try to substitute shx by ttf
        if ((font = getFont(fontSettings, canonicalName, true)) != null) {
            return font;
        } // if not possible, use supplied replacement font
        return defaultFont;
    }

    /**
     * Retrieve a DXF font or the given default font.
     *
     * @param   fontSettings settings describing the environment to be used
     * @param   canonicalFontName name of the font
     * @param   defaultFont font returned if no font could be found
     * @return  the loaded font or <code>defaultFont</code>
     */
    public static DxfFont getFont(DxfFontSettings fontSettings, String canonicalFontName, DxfFont defaultFont) {
        DxfFont font;
        // try to substitute shx by ttf
        if ((font = DxfFontFinder.getFont(fontSettings, canonicalFontName, true)) != null) {
            return font;
        } // if not possible, use supplied replacement font
        return defaultFont;
    }

    /**
     * Retrieve a DXF font file.
     *
     * @param   fontSettings fontSettings describing the environment to be used
     *                       when retrieving fonts.
     * @param   canonicalFontName a font reference, which is mapped
     *          by {@link #getCanonicalFontName(String)}
     * @param   searchRemote  if <code>true</code>, the remote search paths are tried
     *          when no local font is found.
     * @return  the loaded font object, or <code>null</code> if no font could be found.
     */
    public static DxfFont getFont(DxfFontSettings fontSettings, String canonicalFontName, boolean searchRemote) {
        // Canonicalizing first lets "ROMC" and "romc.shx" share one cache entry.
        canonicalFontName = getCanonicalFontName(canonicalFontName);
        String key = buildCacheKey(fontSettings, canonicalFontName);

        // lookup font in cache
        DxfFont font;
        // containsKey is used instead of a null check on get because a cached null means the font
        // is known to be missing.
        if ((fontCache.containsKey(key))) {
            font = (DxfFont) fontCache.get(key);
            return font;
        }
        font = null;

        // get potential java font name for canonical font name
        String javaFontName = toJavaFontName(canonicalFontName);

        // try to load a true type font
        if (fontSettings.lookForTTF() && javaFontName != null) {
            // we have a true type font
            font = loadTrueTypeFont(canonicalFontName, javaFontName);
        }

        DxfFont localFont;
        // Local directories are searched only if no TrueType font was found. Remote paths are
        // tried only if the local search also fails and searchRemote is true, and they stop at the
        // first that yields a font.
        if ((font == null) && ((localFont = findLocalFont(fontSettings, canonicalFontName)) != null)) {
            font = localFont;
        } else if ((font == null) && (searchRemote)) {
            // we could not load a local font.

            // try the remote search paths
            Iterator paths = fontSettings.getRemoteFontSearchDirectories().iterator();
            while (paths.hasNext() && ((font = loadFontFromUrl((String) paths.next(), canonicalFontName, fontSettings.getFontCacheDirectory())) == null)) ;
        }

        // and memorize the result
        cacheFont(key, font);

        // Every outcome, null included, was cached just above, so this key is never searched
        // again.
        return font;
    }

    /**
     * Build the key under which the font is cached.
     * It includes all establishing data:<br>
     * <table>
     * <tr><td>fontCacheDirectory(String)+NULL</td></tr>
     * <tr><td>list[localFontSearchDirectory(String)+NULL]+NULL</td></tr>
     * <tr><td>list[remoteFontSearchDirectory(String)+NULL]+NULL</td></tr>
     * <tr><td>lookForTTF(boolean)+NULL</td></tr>
     * <tr><td>canonicalFontName(String)</td></tr>
     * </table>
     * @param fontSettings the environment in which the font should be loaded.
     * @param canonicalFontName font to be loaded
     * @return cache key
     */
    private static String buildCacheKey(DxfFontSettings fontSettings, String canonicalFontName) {
        // The NUL characters separate the parts. The extra NUL after each list marks where that
        // list ends, so different groupings of directories give different keys. Example: no cache
        // dir, local ["a"], no remote, TTF on, "txt.shx" gives "\0a\0\0\0true\0txt.shx".
        StringBuffer key = new StringBuffer();
        File cacheDir;
        if ((cacheDir = fontSettings.getFontCacheDirectory())!=null) {
            key.append(cacheDir.getPath());
        }
        key.append('\000');
        Collection list;
        if ((list = fontSettings.getLocalFontSearchDirectories())!=null) {
            for (Iterator i = list.iterator(); i.hasNext();) {
                Object search = i.next();
                key.append(search).append('\000');
            }
        }
        key.append('\000');
        if ((list = fontSettings.getRemoteFontSearchDirectories())!=null) {
            for (Iterator i = list.iterator(); i.hasNext();) {
                Object search = i.next();
                key.append(search).append('\000');
            }
        }
        key.append('\000');
        key.append(fontSettings.lookForTTF());
        key.append('\000').append(canonicalFontName);
        return key.toString();
    }

    /**
     * Retrieve DXF font in possibly asynchronous way and fire notification
     * on the given <code>listener</code>.
     *
     * @param   fontSettings fontSettings describing the environment to be used
     *                       when retrieving fonts.
     * @param   canonicalFontName a font reference, which is mapped
     *          by {@link #getCanonicalFontName(String)}
     * @param   fileLocation DXF file source location which is
     *                       used to search for a matching font.
     * @param   listener listener that will be notified when font is actually loaded.
     * @return  the loaded font object, or <code>null</code> if no font could be found.
     */
    public static DxfFont getFont(DxfFontSettings fontSettings, String canonicalFontName, String fileLocation, DxfFontLoadListener listener) {
        // This is the asynchronous form. The result may be the listener's substitute font, and the
        // real font arrives later through listener.fontLoaded.
        canonicalFontName = getCanonicalFontName(canonicalFontName);
        String key = buildCacheKey(fontSettings, canonicalFontName);

        // lookup font in cache
        DxfFont font = null;
        if (fontCache.containsKey(key)) {
            // we have that font (or at least know that we do not have)
            return (DxfFont) fontCache.get(key);
        }

        // get potential java font name for canonical font name
        String javaFontName = toJavaFontName(canonicalFontName);

        // try to load a true type font
        if (fontSettings.lookForTTF() && javaFontName != null) {
            // we have a true type font
            font = loadTrueTypeFont(canonicalFontName, javaFontName);
            if (font != null) {
                // cache the loaded font and return it
                cacheFont(key, font);
                return font;
            }
        }

        // check whether we have a font name with selected font from class
        // and style, e.g. "rom.shx|i1|b1"
        // If so, extract the font's name and check whether it is available
        if (canonicalFontName.indexOf('|') != -1) {
            // extract name and retry
            canonicalFontName = tokenize(canonicalFontName)[0];
            // Example: "rom.shx|i1|b1" is looked up again as "rom.shx". A hit is copied to the
            // full key so the next call finds it directly.
            String shortKey = buildCacheKey(fontSettings, canonicalFontName);
            if (fontCache.containsKey(shortKey)) {
                // we have that font (or at least know that we do not have)
                font = (DxfFont) fontCache.get(shortKey);
                // cache the loaded font (under same long key) and return it
                cacheFont(key, font);
                return font;
            }
        }

        // if possible, try to load the font from the given file location
        try {
            // From here on canonicalFontName no longer carries style suffixes, but key still does.
            if (fileLocation != null) {
                ShxFile shxFont = getShxFromFileLocation(fileLocation, canonicalFontName);
                if (shxFont != null) {
                    // A font found next to the CAD file is returned without caching.
                    return shxFont;
                }
            }
        } catch (IOException e) {
            // fail silently
        }

        // try to get a local font
        DxfFont localFont = findLocalFont(fontSettings, canonicalFontName);
        if (localFont != null) {
            // we have a local font; return it immediately
            cacheFont(key, localFont);
            return localFont;
        }

        // use substitute font in case we don't find it
        DxfFont substituteFont = (listener != null) ? listener.getSubstituteFont() : null;

        Collection remotePaths;

        // we could not load a local font.
        // well, let us try load a font from a remote location
        remotePaths = fontSettings.getRemoteFontSearchDirectories();

        // Remote loading starts only when there are remote paths and either a listener to notify
        // or a cache directory to fill. Otherwise the substitute is returned and nothing is
        // cached.
        if ((remotePaths.size() > 0) && ((listener != null) || (fontSettings.getFontCacheDirectory() != null))) {
            // we want to load the font in the background
            // generate a new loader first
            String loaderKey;
            if (remotePaths == null) {
                loaderKey = "\000" + canonicalFontName;
            } else {
                StringBuffer loaderKeyBuffer = new StringBuffer();
                for (Iterator i = remotePaths.iterator(); i.hasNext();) {
                    Object search = i.next();
                    loaderKeyBuffer.append(search).append('\000');
                }
                loaderKey = loaderKeyBuffer.append(canonicalFontName).toString();
            }
            FontLoader fontLoader = (FontLoader) loaders.get(loaderKey);
            if (fontLoader == null) {
                // create new loader, including possible cache file
                fontLoader = new FontLoader(canonicalFontName, key, remotePaths, fontSettings.getFontCacheDirectory(), listener);
                loaders.put(loaderKey, fontLoader);
                new Thread(fontLoader).start();
            } else {
                // If the loader already has the font, it replaces the substitute; otherwise the
                // listener is queued or, after a failed load, gets its own substitute.
                DxfFont loaderFont = fontLoader.getOrAddListener(listener);
                if (loaderFont != null) {
                    // we found the font
                    substituteFont = loaderFont;
                }
            }
        }
        // return a candidate in case we don't have a loaded font
        return substituteFont;
    }

    /**
     * Local directories come first and the first hit wins. The cache directory is only a last
     * resort and is passed without a cache target, so nothing is written back.
     */
    private static DxfFont findLocalFont(DxfFontSettings fontSettings, String canonicalFontName) {
        DxfFont localFont = null;
        Iterator paths = fontSettings.getLocalFontSearchDirectories().iterator();
        while (paths.hasNext() && ((localFont = loadFontFromUrl((String) paths.next(), canonicalFontName, null)) == null)) ;
        File cacheDir;
        if ((localFont == null) && (cacheDir = fontSettings.getFontCacheDirectory()) != null) {
            // build and try cache directory
            try {
                localFont = loadFontFromUrl(cacheDir.toURL().toString(), canonicalFontName, null);
            } catch (MalformedURLException e) {
                // should not happen since directory should exist
                // swallow
                Debug.error(e);
            }
        }
        return localFont;
    }


    /**
     * Load the font name.
     *
     * @param base              URL or directory where to load the font from
     * @param canonicalFontName the name of the font to load, for example "romc.shx"
     * @param cacheDirectory    cache directory or <code>null</code> if no cache file is required.
     * @return The DxfFont object for the font, or <code>null</code> if we could not load the font.
     */
    private static DxfFont loadFontFromUrl(String base, String canonicalFontName, File cacheDirectory) {
        // A name with a ".." segment is refused before any file or URL is built from it.
        if (hasParentReference(canonicalFontName)) {
            return null;
        }

        String font;
        // strip the file extension
        int dot;
        // Only a dot after the first character counts as an extension: "romc.shx" gives "romc",
        // but ".shx" stays whole.
        if ((dot = canonicalFontName.lastIndexOf('.')) > 0) {
            font = canonicalFontName.substring(0, dot);
        } else {
            font = canonicalFontName;
        }

        // first, try DVFT
        URL filePath = findFontUrl(base, font, ".dvft");
        if (filePath != null) {
            Debug.message("Looking for DVFT font '%1' under URL '%2' ...", font, filePath);
            InputStream in = null;
            try {
                UrlFontCache cache = new UrlFontCache(filePath, cacheDirectory);
                in = cache.openStream();
                DvftFontFile dvftFont = new DvftFontFile(filePath.getPath(), in);
                Debug.message("... found DVFT font '%1' (own name: '%2').", font, dvftFont.getFontName());
                // Saved only after parsing succeeded, so data that cannot be read as a font is not
                // written to the cache.
                cache.saveToCacheDirectory();
                return dvftFont;
            } catch (IOException e) {
                // Errors are only logged, and the SHX attempt still follows.
                Debug.error(e);
            } catch (SecurityException e) {
                Debug.error(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Debug.warn(e);
                    }
                }
            }
        }

        // we have a shape font
        // try to load it
        filePath = findFontUrl(base, font, ".shx");
        if (filePath != null) {
            InputStream in = null;
            try {
                Debug.message("Looking for SHX font '%1' under URL '%2' ...", font, filePath);
                UrlFontCache cache = new UrlFontCache(filePath, cacheDirectory);
                in = cache.openStream();
                ShxFile shxFont = new ShxFile(filePath.getPath());
                shxFont.read(in);
                Debug.message("... found SHX font '%1' (own name: '%2').", font, shxFont.getFontName());
                // As with DVFT, the cache file is written only after a successful read.
                cache.saveToCacheDirectory();
                return shxFont;
            } catch (IOException e) {
                Debug.error(e);
            } catch (SecurityException e) {
                Debug.error(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Debug.warn(e);
                    }
                }
            }
        }
        // no font could be loaded from this base location
        return null;
    }

    /**
     * Find the given font file under a base location and with a given suffix.
     * @param base base location, either a directory path or a URL
     * @param font font file name without extension
     * @param suffix file extension including the dot ('.')
     * @return an URL for the file or resource; <code>null</code> if none could be built
     */
    private static URL findFontUrl(final String base, final String font, final String suffix) {
        String fontFile = font + suffix;
        URL filePath = null;
        // try base as a path
        File dir;
        // The file path is used only outside an applet and only for an existing, readable regular
        // file.
        if (!Config.isStandalone() && (dir = new File(base)).isDirectory()) {
            File shapeFile;
            if ((shapeFile = new File(dir, fontFile)).exists() && (!shapeFile.isDirectory()) && shapeFile.canRead()) {
                try {
                    filePath = shapeFile.toURL();
                } catch (MalformedURLException e) {
                    Debug.error(e);
                }
            }
        }
        if ((filePath == null)) {
            // no, font is not available as a file ==> search for font using an URL
            try {
                if (base.endsWith("/")) {
                    filePath = new URL(base + fontFile);
                } else {
                    filePath = new URL(base + '/' + fontFile);
                }
            } catch (MalformedURLException e) {
                Debug.error(e);
            }
        }
        return filePath;
    }

    /**
     * Map a font name to its canonical reference.
     * <p>
     * The file extension ".shx" is added if neither a file extension
     * nor a style suffix is present.
     * <p>
     * A trailing "8" before the extension ".shx" is removed.
     * <p>
     * The resource name is converted into lower case.
     * The rationale is that font names are usually stored as "romc.shx" and
     * sometimes as "ROMC.SHX"; however, most web servers are case sensitive,
     * i.e., if you call for "romc.SHX", you'll get the "No such resource"
     * error -- thus the renaming of resources into canonical form.
     * <p>
     * Attached suffixes describing the font's appearance are kept,
     * e.g. "|i1" for italic.
     *
     * @param abstractName a name describing a font, e.g. "romc" or "romc.shx"
     * @return canonical reference, e.g. "romc.shx" from abstractName "romc"
     */
    public static String getCanonicalFontName(final String abstractName) {
        // Examples: "ROMC" gives "romc.shx", "txt8.shx" gives "txt.shx", and "romc|i1" gets no
        // suffix because of the '|'.
        String fontName = abstractName.toLowerCase();
        if (fontName.indexOf('.') == -1 && fontName.indexOf('|') == -1) {
            // Add suffix if none is there yet
            fontName = fontName + ".shx";
        }
        // The "8" is dropped only directly before ".shx", so style suffixes after the extension
        // prevent it.
        if (fontName.endsWith("8.shx")) {
            fontName = fontName.substring(0, fontName.length() - "8.shx".length()) + ".shx";
        }
        return fontName;
    }

    /**
     * Name of the default font.
     */
    public static final String DEFAULT_FONT = "TXT";
}
