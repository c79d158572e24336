/*
 * Keeps one shared instance whose constructor scans fonts once: every AWT font is registered under
 * a FontFamilyKey, then platform font directories are walked and .ttf and .ttc files are parsed
 * with PhysicalTrueTypeFontInfo. Each parsed file becomes a new file source or enriches a plain
 * AWT source. loadFont turns a name into a FontDescriptor, trying a file-name match first, and
 * resolveFont caches one sized FontLoadResult per descriptor, falling back to Font.decode.
 * resolveFont and hasNativeFont are synchronized because they read and change the shared maps.
 */
package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import unnamed.Config;

/**
 * Access methods to TrueType Font data.
 */
public class TTFAccess
{
    static final Pattern pipePattern = Pattern.compile("\\|");
    /**
     * Created during class initialization, so the font scan in the constructor runs once per
     * loaded class.
     */
    static final TTFAccess instance = new TTFAccess();
    /**
     * Maps FontFamilyKey to FontSource; filled by the scan and extended by resolveFont for unknown
     * families.
     */
    private final Map systemFonts = new HashMap();
    /**
     * Cache from FontDescriptor to the sized FontLoadResult that resolveFont produced for it.
     */
    private final Map loadedFonts = new HashMap();
    /**
     * Maps a lowercased .ttf file name to the descriptor built from that file's parsed info.
     */
    private final Map fileFonts = new HashMap();

    private TTFAccess()
    {
        scanFonts();
    }

    private void scanFonts()
    {
        // The inner try keeps AWT fonts registered when the directory scan fails; the outer one
        // logs a failure of the AWT font listing itself.
        try {
            Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
            for (int i = 0, fontsLength = fonts.length; i < fontsLength; i++) {
                Font font = fonts[i];
                FontFamilyKey key = new FontFamilyKey(font);
                systemFonts.put(key, new PlainFontSource(font));
                Debug.standard("Added system font %0", key);
            }
            try {
                Collection paths = new LinkedList();
                // Windows uses %windir%\fonts if it is a directory; macOS uses the xset paths plus
                // ~/Library/Fonts; other systems use only the xset paths.
                if (Config.isWindows()) {
                    String winDir = System.getenv("windir");
                    File windowsFontsDir;
                    List r = winDir != null && (windowsFontsDir = new File(winDir + File.separator + "fonts")).isDirectory() ?
                            Collections.singletonList(windowsFontsDir) : Collections.emptyList();
                    paths.addAll(r);
                }
                else if (System.getProperty("os.name").toLowerCase().startsWith("mac os x")) {
                    Collection p = new LinkedList();
                    p.addAll(getXsetFontPaths());
                    File userDir = new File(System.getProperty("user.home") + File.separator + "Library" + File.separator + "Fonts");
                    if (userDir.isDirectory() && !p.contains(userDir)) p.add(userDir);
                    paths.addAll(p);
                }
                else {
                    paths.addAll(getXsetFontPaths());
                }
                // Canonical paths already visited, so a directory reached twice, for example
                // through a link, is scanned once.
                Set currentPaths = new HashSet();
                for (Iterator it = paths.iterator(); it.hasNext(); ) {
                    File dir = (File) it.next();
                    scanDirectory(dir, currentPaths);
                }
            } catch (Throwable e) {
                Debug.fatal(e);
            }
        } catch (Throwable e) {
            Debug.error("No extended TTF initialization possible: %0", e);
        }
    }

    /**
     * Try to load the specified font.
     *
     * @param fontName name of the font, or multiple family names separated by '|'
     * @return font load result
     */
    public final FontLoadResult loadFont(String fontName)
    {
        FontDescriptor descriptor = toFontName(fontName);
        return resolveFont(descriptor);
    }

    /**
     * A name without '|' is first tried as a file name: "Arial" becomes "arial.ttf" and "Foo.TTF"
     * becomes "foo.ttf". Names with '|', or with no file match, become a new descriptor built from
     * the string.
     */
    private FontDescriptor toFontName(String fontName)
    {
        FontDescriptor descriptor;
        if (!fontName.contains("|")) {
            String fileName = fontName.toLowerCase();
            if (!fileName.endsWith(".ttf")) fileName += ".ttf";
            descriptor = (FontDescriptor) fileFonts.get(fileName);
            if (descriptor != null) return descriptor;
        }
        descriptor = new FontDescriptor(fontName);
        return descriptor;
    }

    private synchronized FontLoadResult resolveFont(FontDescriptor descriptor)
    {
        FontLoadResult result = (FontLoadResult) loadedFonts.get(descriptor);
        if (result == null) {
            FontSource source = (FontSource) systemFonts.get(descriptor.getKey());
            if (source == null) {
                // For an unknown family, Font.decode supplies a font; storing its source under the
                // key lets later descriptors with the same key reuse it.
                Font font = Font.decode(descriptor.getFamily());
                source = new PreloadedFontSource(font);
                systemFonts.put(descriptor.getKey(), source);
            }
            // withSize returns the base result unchanged when the size already matches, so cached
            // results may share one Font.
            result = FontLoadResult.withSize(source.getLoadResult(), descriptor.getSize());
            loadedFonts.put(descriptor, result);
        }
        return result;
    }

    /**
     * Returns false when no source exists for the key and otherwise true unless that source's load
     * result is synthetic; it adds nothing to the caches.
     */
    public final synchronized boolean hasNativeFont(String fontName)
    {
        FontDescriptor descriptor = toFontName(fontName);
        FontSource source = (FontSource) systemFonts.get(descriptor.getKey());
        if (source == null) return false;
        FontLoadResult result = source.getLoadResult();
        return !result.synthetic;
    }

    private void scanDirectory(File dir, Set currentPaths) throws IOException
    {
        String canonicalPath = dir.getCanonicalPath();
        if (currentPaths.contains(canonicalPath)) return;
        currentPaths.add(canonicalPath);
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory, which ends the scan
        // of that entry.
        if (files == null) return;
        for (int i = files.length - 1; i >= 0; i--) {
            if (files[i].isDirectory()) {
                scanDirectory(files[i], currentPaths);
                continue;
            }
            String fname = files[i].getName().toLowerCase();
            // .ttc files are tried as well; any file whose parse throws an IOException is skipped.
            if (fname.endsWith(".ttf") || fname.endsWith(".ttc")) {
                PhysicalTrueTypeFontInfo info;
                try {
                    info = new PhysicalTrueTypeFontInfo(files[i]);
                } catch (IOException e) {
                    // unsupported or broken font file, continue with the others
                    continue;
                }
                FontFamilyKey key = new FontFamilyKey(info);
                // Only .ttf files go into fileFonts, keyed by their lowercased name, so loadFont
                // can find them by file name.
                if (fname.endsWith(".ttf")) fileFonts.put(fname, new FontDescriptor(info));
                FontSource source = (FontSource) systemFonts.get(key);
                if (source == null) {
                    FileFontSource fileSource = new FileFontSource(info);
                    systemFonts.put(key, fileSource);
                    Debug.standard("Added file font %0", key);
                }
                else if (source instanceof PlainFontSource) {
                    FontLoadResult baseLoadResult = source.getLoadResult();
                    systemFonts.put(key, new PlainFontSource(baseLoadResult.font, info));
                }
            }
        }
    }

    /**
     * Runs "xset q", finds the line starting with "Font Path" and splits the following line on
     * commas. Entries containing ':' and entries that are not directories are dropped. Any
     * failure, such as a missing command, is logged as a warning and yields an empty list.
     */
    private static Collection getXsetFontPaths()
    {
        try {
            Process p = Runtime.getRuntime().exec("xset q");
            try {
                InputStream is = p.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                BufferedReader r = new BufferedReader(inputStreamReader);
                for (; ; ) {
                    String line = r.readLine();
                    if (line == null) break;
                    line = line.trim();
                    if (line.startsWith("Font Path")) {
                        String fonts = r.readLine();
                        if (fonts == null) break;
                        Collection paths = new LinkedList();
                        String[] tokens = fonts.trim().split(",");
                        for (String path : tokens) {
                            if (path.indexOf(':') >= 0) continue;
                            File file = new File(path);
                            if (file.isDirectory()) paths.add(file);
                        }
                        return paths;
                    }
                }

            } finally {
                // destroy runs in finally, so the process is ended whether the loop returns early,
                // reaches the end or throws.
                p.destroy();
            }

        } catch (Throwable e) {
            Debug.warning(e);
        }
        return Collections.emptyList();
    }

    /**
     * Pairs a Font with a synthetic flag and, when a file was parsed for it, that file's
     * PhysicalTrueTypeFontInfo.
     */
    public static class FontLoadResult
    {
        public final Font font;
        public final boolean synthetic;
        public final PhysicalTrueTypeFontInfo fontInfo;

        /**
         * Used where no parsed file info exists, so fontInfo is always null here.
         */
        FontLoadResult(Font font, boolean synthetic)
        {
            this.font = font;
            this.synthetic = synthetic;
            this.fontInfo = null;
        }

        /**
         * A result carrying parsed file info is never synthetic.
         */
        FontLoadResult(Font font, PhysicalTrueTypeFontInfo fontInfo)
        {
            this.font = font;
            this.synthetic = false;
            this.fontInfo = fontInfo;
        }

        private FontLoadResult(FontLoadResult base, float size)
        {
            this.font = base.font.deriveFont(size);
            this.synthetic = base.synthetic;
            this.fontInfo = base.fontInfo;
        }

        /**
         * Get a result with the given font size.
         *
         * @param base base result
         * @param size font size
         * @return {@code base} if it already has the given size, otherwise a result with a derived font
         */
        static FontLoadResult withSize(FontLoadResult base, float size)
        {
            // Font.getSize returns an int and is compared with the float: a base of size 12 with
            // 12.0 requested is returned as is, while 12.5 yields a new result with a derived
            // font.
            if (base.font.getSize() == size) {
                return base;
            }
            return new FontLoadResult(base, size);
        }
    }
}
