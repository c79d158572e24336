package de.torrino.dxf.fonts;

import de.torrino.dxf.file.DxfCodePage;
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
 * A class to find DXF fonts, TrueType fonts or something similar;
 * caching the results of such a search.
 */
public class DxfFontFinder implements DxfFontConstants {

  private static final boolean DEBUG = true;
  private static final boolean STRIP_FONT_8 = true;
  private static final String SHX_8_FONT_FILE_EXT = "8.shx";

  private static Map slowLoaders;
  /** The font cache. Holds (cache key) -> (DxfFont object) relations. */
  private static Map fontCache;

  public static final String DEFAULT_FONT = "TXT";

  private static final int BUFFER_SIZE = 8192;

  ///////////////////////////////////////////////////

  private static final String FONTFAMILY_DIALOG = "dialog";


  private static final String PROP_START = "${";
  private static final String PROP_END = "}";

  /**
   * Replaces all occurences of <code>"${property_name}"</code> in the given
   * string with the string representatation of the respective property.
   */
  public static String expandProperties(String s) {
    // Example: "${user.home}/fonts" becomes the value of the user.home property followed by
    // "/fonts". Each pass searches the rebuilt string again from its start, and an unclosed "${"
    // ends the loop with the rest left as is.
    int propStart = s.indexOf(PROP_START);
    while (propStart >= 0) {
      int propEnd = s.indexOf(PROP_END, propStart + 2);
      if (propEnd < 0) break;
      String propName = s.substring(propStart + 2, propEnd);
      String curProp = System.getProperty(propName);
      s = s.substring(0, propStart) + curProp + s.substring(propEnd+1);

      propStart = s.indexOf(PROP_START);
    }
    return s;
  }

  /////////////////////////////////////////////////////////////////////////

  /**
   * A class to read in the contents of a cacheable file.
   * Usage: At startup, call
   * {@link #FileSystemCachingManager(URL, File) <tt>new FileSystemCachingManager(URL, File)</tt>}.
   * Then, get an {@link #getInputStream() input stream} from it ;-) If a file is found and
   * evaluable, it can be cached.
   */
  private static class FileSystemCachingManager {
    /**
     * With a cache directory, the whole file is held in memory, so the same bytes can be parsed
     * first and written to the cache only once parsing succeeded. Without one, data stays null and
     * the URL is streamed directly.
     */
    private URL url;
    private byte[] data;
    private int length;
    private File cacheDir;

    public FileSystemCachingManager(URL url, File cacheDir) throws IOException {
      this.url = url;
      this.cacheDir = cacheDir;
      if (cacheDir != null) {
        // read font into memory, doubling the buffer whenever it is full
        InputStream input = url.openStream();
        try {
          data = new byte[BUFFER_SIZE];
          length = 0;
          // The buffer starts at BUFFER_SIZE bytes and doubles each time it is full, e.g. 8192 to
          // 16384 to 32768. Later reads only fill the space still free after length.
          int bytesRead = input.read(data, length, data.length);
          while (bytesRead != -1) {
            length += bytesRead;
            if (length == data.length) {
              byte[] newData = new byte[2*data.length];
              System.arraycopy(data, 0, newData, 0, length);
              data = newData;
            }
            bytesRead = input.read(data, length, data.length - length);
          }
          Debug.trace("Read %0 bytes for cache.", Integer.toString(length));
        } finally {
          input.close();
        }
      }
    }

    public InputStream getInputStream() throws IOException {
      // Without a cache directory, each call opens the URL again; with one, each call gives a
      // fresh stream over the same buffered bytes.
      return cacheDir == null ? url.openStream() : new ByteArrayInputStream(data, 0, length);
    }

    /**
     * Attempts to cache the just read font.
     */
    public void cache() {
      // Does nothing without a cache directory, or when the path exists but is not a directory and
      // so cannot be created.
      if ((cacheDir != null) && createCacheDir(cacheDir)) {
        String name = url.getPath();
        int lastSlash = name.lastIndexOf('/');
        // Only the last path segment is used as the cached file's name, e.g. "a/b/txt.shx" becomes
        // "txt.shx".
        if (lastSlash >= 0) name = name.substring(lastSlash+1);
        try {
          File cached = new File(cacheDir, name);
          OutputStream output = new FileOutputStream(cached);
          try {
            output.write(data, 0, length);
          } finally {
            output.close();
          }
        } catch (IOException x) {
          Debug.error(x);
        }
      }
    }
  }

  /////////////////////////////////////////////////////////////////////////

  /**
   * Background loader for slow font locations.
   * This loader tries to find a specific font in its
   * {@link #loadLocations location list}, which happens in a background thread,
   * so this class implements Runnable.
   * When it has loaded the {@link #font found font}, it calls each of the {@link #listeners
   * FontLoadListeners}, in order of their addition (first FontLoadListener first).
   */
  private static class BackgroundFontLoader implements Runnable {
    /**
     * Listeners are notified in the order they were added. All access to listeners, font and
     * finishedSearch after construction is done while holding this loader's lock.
     */
    private final List listeners = new ArrayList();

    /** Where to look for the font, if necessary. */
    private final Collection loadLocations;
    /** The font name to look for. */
    private final String fontName;
    /** Where the font files would be cached, if allowed. */
    private final File fontCacheDirectory;
    /** The cache key to store the font under, if one is found. */
    private final String cacheKey;

    private DxfFont font = null;
    private boolean finishedSearch = false;

    public BackgroundFontLoader(String fontName, String cacheKey, Collection loadLocations, File fontCacheDirectory, DxfFontLoadListener listener) {
      // The locations are copied, so later changes to the settings' collection do not affect this
      // search.
      this.fontName = fontName;
      this.cacheKey = cacheKey;
      this.loadLocations = new ArrayList(loadLocations);
      this.fontCacheDirectory = fontCacheDirectory;
      if (listener != null) listeners.add(listener);
    }

    /**
     * Adds a font load listener. If this loader already knows, which font it has found,
     * returns it (without storing the listener anywhere), otherwise stores the
     * listener and returns <tt>null</tt>.
     * If the search has already finished without a result, the listener's
     * substitute font is returned.
     * @return <tt>null</tt>, unless the font is already known or the search has finished.
     */
    public DxfFont addFontLoadListener(DxfFontLoadListener listener) {
      // The lock pairs with run(), so a listener is either stored before the notification loop
      // runs or gets its answer here; it can never be stored and then missed. A null listener is
      // never stored.
      synchronized (this) {
        if (font != null) return font;
        if (listener != null) {
          if (finishedSearch) return listener.getSubstituteFont();
          listeners.add(listener);
        }
        return null;
      }
    }

    public void run() {
      // Locations are tried in order and the first one that gives a font wins. Listeners are
      // called while the lock is held.
      DxfFont tmpFont;
      try {
        for (Iterator it = loadLocations.iterator(); it.hasNext();) {
          String location = (String) it.next();
          tmpFont = getFont(location, fontName, fontCacheDirectory);
          synchronized (this) {
            font = tmpFont;
            if (font != null) {
              cacheFont(cacheKey, font);
              for (int i = 0, size = listeners.size(); i < size; i++) {
                DxfFontLoadListener listener = (DxfFontLoadListener) listeners.get(i);
                if (listener != null) {
                  listener.fontLoaded(font);
                }
              }
              finishedSearch = true;
              listeners.clear();
              return;
            }
          }
        }
        synchronized (this) {
          listeners.clear();
          finishedSearch = true;
        }
      } finally {
        // Always runs, so the cache also learns when no location had the font (null). Later
        // lookups then stop at the cache.
        cacheFont(cacheKey, font);
      }
    }
  }

  /////////////////////////////////////////////////////////////////////////

  static {
    I18n.addAppResourceBase("de.torrino.dxf.fonts.DxfFontResourceBundle");
    // This also forces the local graphics environment to be set up when the class loads.
    Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    for (int f = 0; f < fonts.length; f++) {
      Debug.trace("fonts[%0] = '%1'", new Integer(f), fonts[f]);
    }
    slowLoaders = new HashMap();
    // Synchronized because background loader threads write to it through cacheFont.
    fontCache = Collections.synchronizedMap(new HashMap());
    ttfAccess = new TTFAccess();
  }

  /**
   * The constructor is made private, as this class consists
   * of static methods only.
   */
  private DxfFontFinder() { }

  private static TTFAccess ttfAccess;

  private static DxfFont getTrueTypeFont(String fontName, String systemName) {
    // When Font.decode does not know the name, it gives a font of the "dialog" family. In that
    // case the name is looked up through ttfAccess instead.
    Font fontObject = Font.decode(systemName);
    if (fontObject != null) {
      if (FONTFAMILY_DIALOG.equalsIgnoreCase(fontObject.getFamily())) {
        fontObject = ttfAccess.getFont(fontName);
      }
      Debug.trace("TrueType Fontname: %0", fontObject.getFontName());
      return new TrueTypeFont(fontName, fontObject);
    }
    return null;
  }

  private static String[] splitComplexFontName(String s) {
    // StringTokenizer skips empty tokens, so "a||b" splits into two parts. A string made only of
    // '|' gives an empty array.
    StringTokenizer tok = new StringTokenizer(s, "|");
    String[] ret = new String[tok.countTokens()];
    for (int r = 0; tok.hasMoreTokens();) ret[r++] = tok.nextToken();
    return ret;
  }

  /**
   * Converts a font name to a TrueType font name compatible with
   * {@link java.awt.Font#decode(String) Font.decode(String nm)}.
   * Rules are:
   * <ul>
   * <li>SHX fonts: <tt>xxx.shx -> null</tt></li>
   * <li>TTF files: <tt>xxx.ttf -> xxx</tt></li>
   * <li>Complex font names: <tt>xxx|bN|iN|pN -> Xxx-STYLE-N</tt></li>
   * <li>Names containing a <tt>-</tt> are returned unchanged</li>
   * </ul>
   * Will return <tt><code>null</code></tt>, if the given font name does not
   * specify a TTF font.
   */
  private static String toTTFName(String fontName) {
    // Example: "arial|b1|i0|p34" becomes "Arial-BOLD-34". "b1" and "i1" together give
    // "BOLDITALIC". With no "b" or "i" flag set the style is "PLAIN", and without "p" the size is
    // "1".
    if (fontName.endsWith(".shx")) return null;
    if (fontName.endsWith(".ttf")) {
      return fontName.substring(0, fontName.length() - 4);
    }

    if (fontName.indexOf('|') != -1) { // complex font name
      String[] tokens = splitComplexFontName(fontName);
      String fam = tokens[0].substring(0, 1).toUpperCase() + tokens[0].substring(1);
      String psrMle = "1";
      String style = "";
      for (int t = 1; t < tokens.length; t++) {
        switch (tokens[t].charAt(0)) {
          case 'b': if (tokens[t].charAt(1) != '0') style += "BOLD";   break;
          case 'i': if (tokens[t].charAt(1) != '0') style += "ITALIC"; break;
          case 'p': psrMle = tokens[t].substring(1);                   break;
          default: break;
        }
      }
      if ("".equals(style)) style = "PLAIN";
      return fam + '-' + style + '-' + psrMle;
    }

    if (fontName.indexOf('-') != -1) {
      // this one seems to be in TTF format
      return fontName;
    }

    return null;
  }

  //--------------------------------------------------------------

  /**
   * Returns the {@link de.torrino.dxf.file.ShxFile} of the required shape font which
   * lies in the same location as the DXF file.
   */
  public static ShxFile getShxFromFileLocation(String dxffileLocation, String fontBaseNameAndExtenstion, Unicode.UnicodeMapper wantedUnicodeMapper) throws IOException {
    // Without file access, this tries URLs next to the DXF location instead. The font is read with
    // the given mapper and is not put into the font cache.
    if (dxffileLocation == null) return null;

    // For a complex name, only the part before the first '|' is used.
    fontBaseNameAndExtenstion = splitComplexFontName(fontBaseNameAndExtenstion)[0];
    String fontBaseName = !fontBaseNameAndExtenstion.toLowerCase().endsWith(".shx") ?
      fontBaseNameAndExtenstion : fontBaseNameAndExtenstion.substring(0, fontBaseNameAndExtenstion.length() - ".shx".length());
    if (fontBaseName.length() == 0) return null; // don't try to find the SHX file named '.shx' ;-)

    String fontNameLowercase = fontBaseName.toLowerCase() + ".shx"; // SHX files are often lowercase, but not always!
    // Case variants are tried because the file name's case may differ from the name given in the
    // drawing.
    String[] fontBaseNameArr = new String[] {
      fontBaseName.toLowerCase(),
      fontBaseName.toUpperCase(),
      fontBaseName.substring(0, 1).toUpperCase() + fontBaseName.substring(1).toLowerCase()
    };
    InputStream shxFileStream = null;

    int sepIdx = dxffileLocation.lastIndexOf(File.separatorChar);
    String fileDirectory = sepIdx >= 0 ? dxffileLocation.substring(0, sepIdx) : ".";
    File dxfFileDir = new File(fileDirectory);
    boolean fileLoading = false;
    try {
      fileLoading = !Config.isStandalone() && dxfFileDir.exists();
    } catch (SecurityException e) {}
    // The exact-case file is opened first. If a case-insensitive directory match exists, the
    // stream opened from it replaces the first one.
    if (fileLoading) {
      File shxFile = new File(dxfFileDir, fontBaseName + ".shx");

      if (shxFile.exists()) shxFileStream = new FileInputStream(shxFile);
      // Maybe the font is given with the wrong case. Try it all.
      File[] shxFiles = dxfFileDir.listFiles(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.toLowerCase().equals(fontNameLowercase);
        }
      });
      if (shxFiles.length > 0) {
        if (shxFileStream != null) shxFileStream.close();
        shxFileStream = new FileInputStream(shxFiles[0]);
      }

    } else {
      // We are probably in an applet here
      String[] extArr = new String[2];
      extArr[0] = ".shx";
      extArr[1] = extArr[0].toUpperCase();

      boolean noorig = true;
      for (int i = fontBaseNameArr.length - 1; i >= 0; --i) {
        if (fontBaseNameArr[i].equals(fontBaseName)) {
          noorig = false;
          break;
        }
      }

      // Example for "RomanS": it is not among the three variants, so 2 * (3 + 1) = 8 names are
      // tried, from "RomanS.shx" and "RomanS.SHX" to "Romans.SHX".
      String[] tryNames = new String[extArr.length * (noorig ? fontBaseNameArr.length + 1 : fontBaseNameArr.length)];
      int tn = 0;
      if (noorig) {
        for (int i = 0; i < extArr.length; ++i) {
          tryNames[tn++] = fontBaseName + extArr[i];
        }
      }
      for (int bn = 0; bn < fontBaseNameArr.length; ++bn) {
        for (int i = 0; i < extArr.length; ++i) {
          tryNames[tn++] = fontBaseNameArr[bn] + extArr[i];
        }
      }

      int slashIndex = dxffileLocation.lastIndexOf('/');
      if (slashIndex > 0) {
        // Another try: fonts may be placed in the same directory as their
        // associated DXF files.

          try {
            String baseUrl = dxffileLocation.substring(0, slashIndex + 1);
            for (int i = 0; i < tryNames.length && shxFileStream == null; ++i) {

              URL constructedUrl = new URL(baseUrl + tryNames[i]);
              try {
                shxFileStream = constructedUrl.openStream();
              } catch (IOException x) {
              }
            }
          } catch (MalformedURLException x) {
          }
      }
    }

    if (shxFileStream != null) {
      try {
        // The font is always named with the lowercase file name, whatever case the found file had.
        ShxFile font = new ShxFile(fontNameLowercase, wantedUnicodeMapper);
        font.read(shxFileStream);
        return font;
      } finally {
        try {
          shxFileStream.close();
        } catch (IOException x) {
        }
      }
    }

    return null;
  }

  private static void cacheFont(String cacheKey, DxfFont font) {
    // A null font is stored on purpose. Lookups check containsKey, so a known failure is not
    // searched again.
    if (font == null) {
      Debug.trace("Caching knowledge that font keyed '%0' is unknown.", cacheKey);
    } else {
      Debug.trace("Caching font keyed '%0' (font's name is '%1').", cacheKey, font.getFontName());
    }
    fontCache.put(cacheKey, font);
  }

  //--------------------------------------------------------------

  /**
   * Returns the font for the given font name;
   * this method first looks in the location of the DXF file, then searches
   * the fast locations and finally the slow locations.
   * @param dxfFilename   the filename of the DXF file from which the font is requested. May be <tt><code>null</code></tt>.
   * @param fontname      the font to search for
   * @param defaultFont   the default font to return if no suitable font is found
   * @param codePage      code page to use if the font name does not specify a special encoding.
   * @return the found font, or <tt>defaultFont</tt> if none is found
   */
  public static DxfFont getFont(DxfFontSettings dfs, String fontname, String dxfFilename, DxfCodePage codePage, DxfFont defaultFont) {
    if (dxfFilename != null) {
      try {
        // A font found next to the DXF file is returned uncached. The cache key does not include
        // the DXF location, so caching it could hand it to other drawings.
        Unicode.UnicodeMapper mapper = determineMapper(dfs, fontname, codePage);
        DxfFont shx = getShxFromFileLocation(dxfFilename, fontname, mapper);
        if (shx != null) return shx;
      } catch (IOException x) {
      }
    }

    // This search includes the slow locations and blocks until it is done.
    DxfFont font = getFont(dfs, fontname, true);
    return font != null ? font : defaultFont;
  }

  private static Unicode.UnicodeMapper determineMapper(DxfFontSettings dfs, String fontname, DxfCodePage codePage) {
    // A mapper from the settings for this font wins. The code page is used only when it is set,
    // and the result may be null.
    Unicode.UnicodeMapper mapper = dfs.getMapperForShxFont(fontname);
    if ((mapper == null) && (codePage != DxfCodePage.CODEPAGE_UNSET)) {
      mapper = codePage.getMapper();
    }
    return mapper;
  }

  /**
   * Returns the font for the given font name;
   * this method searches in the fast locations and then in the slow locations.
   * @param fontname the font to search for
   * @param defaultFont the default font to return if no suitable font is found
   * @return the found font, or <tt>defaultFont</tt> if none is found
   */
  public static DxfFont getFont(DxfFontSettings dfs, String fontname, DxfFont defaultFont) {
    DxfFont font = getFont(dfs, fontname, true);
    return font != null ? font : defaultFont;
  }

  //--------------------------------------------------------------

  /**
   * Returns the font object for the given <tt>fontname</tt>.
   * @param fontnameRaw  the name of the font (in the form <tt>font[.shx]</tt>)
   * @param useSlowLocations whether the slow (remote) font locations should be searched
   * in the case no fast location is appropriate. If this is <tt>false</tt>,
   * only the fast locations will be searched for the font file.
   */
  public static DxfFont getFont(DxfFontSettings dfs, String fontnameRaw, boolean useSlowLocations) {
    // Both the cache key and the search use the canonical name, so "TXT" and "txt.shx" share one
    // entry.
    String fontname = getCanonicalFontName(fontnameRaw);

    // look if we have it already cached...
    String cacheKey = settingsAndFontToKey(dfs, fontname);
    // containsKey, not a null check, because null is cached for fonts known to be missing.
    if (fontCache.containsKey(cacheKey)) {
      return (DxfFont) fontCache.get(cacheKey);
    }

    DxfFont fontObject = null;

    // look if we use a TTF...
    String systemName = toTTFName(fontname);
    // A name that toTTFName turns into null (e.g. "xxx.shx") never reaches the TrueType lookup.
    if (dfs.lookForTTF() && (systemName != null)) {
      fontObject = getTrueTypeFont(fontname, systemName);
    }

    if (fontObject == null) {
      // else load SHx Font file
      fontObject = getFontFromFastLocations(dfs, fontname);

      // if there is no local file, work with the other
      // loading possibilities
      if ((fontObject == null) && useSlowLocations) {
        // find the first possibility to load the font
        // file from

        for (Iterator it = dfs.getRemoteFontSearchDirectories().iterator(); it.hasNext();) {
          String location = (String) it.next();
          // No cache directory is handed on here, so remote files found on this path are never
          // written to the font cache directory.
          fontObject = getFont(location, fontname, dfs.getFontCacheDirectory());
          if (fontObject != null) break;
        }
      }
    }

    // Store font in the font cache for later user
    cacheFont(cacheKey, fontObject);

    return fontObject;
  }

  private static String join(Collection c, String fontname) {
    // The result is the key for slowLoaders: the remote locations plus the font name, each
    // followed by a NUL. Another list of locations gets its own loader.
    if (c != null) {
      StringBuffer ret = new StringBuffer();
      for (Iterator it = c.iterator(); it.hasNext();) {
        ret.append(it.next()).append('\000');
      }
      return ret.append(fontname).toString();
    } else return '\000' + fontname;
  }

  private static String settingsAndFontToKey(DxfFontSettings dfs, String fontname) {
    // Each setting that affects the search is part of the key, so results found under one setup
    // are never returned for another. The extra NUL after each list keeps the list boundaries
    // apart.
    StringBuffer ret = new StringBuffer();

    File fcd = dfs.getFontCacheDirectory();
    if (fcd != null) ret.append(fcd.getPath());
    ret.append('\000');

    Collection c = dfs.getLocalFontSearchDirectories();
    if (c != null) {
      for (Iterator it = c.iterator(); it.hasNext();) {
        ret.append(it.next()).append('\000');
      }
    }
    ret.append('\000');

    c = dfs.getRemoteFontSearchDirectories();
    if (c != null) {
      for (Iterator it = c.iterator(); it.hasNext();) {
        ret.append(it.next()).append('\000');
      }
    }
    ret.append('\000');
    ret.append(dfs.lookForTTF());

    ret.append('\000').append(fontname);
    return ret.toString();
  }

  /**
   * Returns the appropriate font object for the given
   * <tt>font</tt>'s SHx or TTF font file.
   * This method parses given slow paths in a background thread and returns some
   * <tt><code>null</code></tt> value if it does not find a (fast) definition immediately.
   * If multiple threads are doing this at once for the same font, they are just handled
   * in turn, but caching the found font (internally, of course) is done as soon a the
   * font is loaded by the background thread.
   * @param dfs   some settings
   * @param fontname the name of the font to look for
   * @param dxfFilename the filename of the DXF file from which the font is requested. May be <tt><code>null</code></tt>.
   * @param codePage code page to use if the font name does not specify a special encoding.
   * @param listener the listener waiting for the finished font file
   * @return a preliminary value, e.g. a substitute shape file, if present, or a true
   * value if present, but immediately.
   */
  public static DxfFont getFont(DxfFontSettings dfs, String fontname, String dxfFilename, DxfCodePage codePage, DxfFontLoadListener listener) {
    fontname = getCanonicalFontName(fontname);

    // look if we have it already cached...
    String cacheKey = settingsAndFontToKey(dfs, fontname);
    // On a hit this also returns a cached null, without trying substitution or remote loading.
    if (fontCache.containsKey(cacheKey)) {
      return (DxfFont) fontCache.get(cacheKey);
    }

    DxfFont fontObject = null;

    // look if we use a TTF...
    String systemName = toTTFName(fontname);
    if (dfs.lookForTTF() && (systemName != null)) {
      fontObject = getTrueTypeFont(fontname, systemName);
      if (fontObject != null) {
        cacheFont(cacheKey, fontObject);
        return fontObject;
      }
    }

    if (fontname.indexOf('|') != -1) {
      // The TrueType lookup for the complex name has failed here, so its family part is searched
      // as an SHX font. A result already cached for that part is also stored under the complex
      // key.
      fontname = splitComplexFontName(fontname)[0];
      String fontnameCacheKey = settingsAndFontToKey(dfs, fontname);
      if (fontCache.containsKey(fontnameCacheKey)) {
        fontObject = (DxfFont) fontCache.get(fontnameCacheKey);
        cacheFont(cacheKey, fontObject);
        return fontObject;
      }
    }

    // if it is not found, look if it may eventually be loaded from the
    // text's base directory

    if (dxfFilename != null) {
      // As in the synchronous variant, a font found next to the DXF file is returned without
      // caching.
      try {
        Unicode.UnicodeMapper mapper = determineMapper(dfs, fontname, codePage);
        DxfFont shx = getShxFromFileLocation(dxfFilename, fontname, mapper);
        if (shx != null) return shx;
      } catch (IOException x) {
      }
    }

    // ====== FIND FONT LOCALLY

    // look if font is somewhere on our system...
    fontObject = getFontFromFastLocations(dfs, fontname);
    // Only fonts found in the fast locations or as TrueType fonts are cached here. Substitutes are
    // not cached under this key.
    if (fontObject != null) {
      cacheFont(cacheKey, fontObject);
      // we found the font file
      return fontObject;
    }

    // ====== SUBSTITUTE CURRENT FONT

    // if this is not found, try the substitution feature of the
    // listener or the settings
    fontObject = listener != null ? listener.getSubstituteFont() : null;

    // ask the given settings for substitution
    if (fontObject == null) {
      // Only a substitute name that differs from the current one (ignoring case) is followed,
      // through a recursive call.
      String substFont = dfs.getSubstituteFont(fontname);
      if ((substFont != null) && !substFont.equalsIgnoreCase(fontname)) {
        fontObject = getFont(dfs, substFont, dxfFilename, codePage, listener);
      }
    }

    // ====== FIND FONT REMOTELY

    // if this did not help either or we do not have a substitution,
    // try to find the font asynchronously

    if (fontObject == null) {
      // A background load starts only if remote locations exist and there is either a listener to
      // tell or a cache directory to keep the result. Requests for the same font and locations
      // share one loader.
      Collection locations = dfs.getRemoteFontSearchDirectories();
      if ((locations.size() > 0) && ((listener != null) || (dfs.getFontCacheDirectory() != null))) {
        String key = join(locations, fontname);
        BackgroundFontLoader loader;
        boolean isNewLoader = false;
        synchronized (slowLoaders) {
          loader = (BackgroundFontLoader) slowLoaders.get(key);
          if (loader == null) {
            loader = new BackgroundFontLoader(fontname, cacheKey, locations, dfs.getFontCacheDirectory(), listener);
            slowLoaders.put(key, loader);
            isNewLoader = true;
          }
        }
        if (isNewLoader) {
          new Thread(loader).start();
        } else { // the loader is already loading this font, so it knows it and whether we should have the data now
          // A loader that already found the font returns it. One that finished without a result
          // returns the listener's substitute.
          DxfFont retFont = loader.addFontLoadListener(listener);
          if (retFont != null) fontObject = retFont;

        }
      }
    }
    return fontObject;
  }

  private static DxfFont getFontFromFastLocations(DxfFontSettings dfs, String fontname) {
    // Local directories are tried in order, then the font cache directory. Both are searched
    // without a cache directory, so nothing found here is written to the cache again.
    DxfFont fontObject = null;
    for (Iterator it = dfs.getLocalFontSearchDirectories().iterator(); it.hasNext();) {
      String location = (String) it.next();
      fontObject = getFont(location, fontname, null);
      if (fontObject != null) break;
    }
    // Special-case the font cache dir
    if (fontObject == null) {
      File fontcacheDir = dfs.getFontCacheDirectory();
      if (fontcacheDir != null) {
        try {
          fontObject = getFont(fontcacheDir.toURL().toString(), fontname, null);
        } catch (MalformedURLException x) {
          Debug.error(x);
        }
      }
    }
    return fontObject;
  }

  private static boolean createCacheDir(File fontCacheDirectory) {
    // An existing path counts only if it is a directory; a missing one is created together with
    // its parents.
    return fontCacheDirectory.exists() ? fontCacheDirectory.isDirectory() : fontCacheDirectory.mkdirs();
  }

  private static DxfFont getFont(String location, String fontname, File fontCacheDirectory) {
    Debug.standard("getFont(\"%0\", \"%1\", %2)", location, fontname, fontCacheDirectory);

    // strip away an extension of the font file
    int lastDot = fontname.lastIndexOf('.');
    // Example: "romans.shx" becomes "romans". A dot at index 0 is kept, so ".shx" is not cut to an
    // empty name.
    if (lastDot > 0) fontname = fontname.substring(0, lastDot); // avoid .shx in fontname

    // First, let's check whether there is a DVFT font.
    URL url = buildUrl(location, fontname, ".dvft");
    // DVFT is tried before SHX. A location that has both always gives the DVFT font, and a DVFT
    // that fails to load falls through to SHX.
    if (url != null) {
      Debug.standard("Looking for DVFT font '%0' under URL '%1' ...", fontname, url);
      InputStream uos = null;
      try {
        FileSystemCachingManager mgr = new FileSystemCachingManager(url, fontCacheDirectory);
        uos = mgr.getInputStream();
        DxfFont dvftFont = new DvftFontFile(url.getPath(), uos);
        Debug.standard("... found DVFT font '%0' (own name: '%1').", fontname, dvftFont.getFontName());
        // Runs only after parsing succeeded, so a file that cannot be parsed never ends up in the
        // cache directory.
        mgr.cache();
        return dvftFont;
      } catch (IOException x) {
        Debug.error(x);
      } catch (SecurityException x) {
        Debug.error(x);
      } finally {
        if (uos != null) {
          try {
            uos.close();
          } catch (IOException x1) {
            Debug.warning(x1);
          }
        }
      }
    }

    url = buildUrl(location, fontname, ".shx");
    if (url != null) {
      Debug.standard("Looking for SHX font '%0' under URL '%1' ...", fontname, url);

      InputStream uos = null;
      try {
        FileSystemCachingManager mgr = new FileSystemCachingManager(url, fontCacheDirectory);
        uos = mgr.getInputStream();
        ShxFile shxFile = new ShxFile(url.getPath());
        shxFile.read(uos);
        Debug.standard("... found SHX font '%0' (own name: '%1').", fontname, shxFile.getFontName());
        mgr.cache();
        return shxFile;
      } catch (IOException x) {
        Debug.error(x);
      } catch (SecurityException x) {
        Debug.error(x);
      } finally {
        if (uos != null) {
          try {
            uos.close();
          } catch (IOException x1) {
            Debug.warning(x1);
          }
        }
      }
    }

    return null;
  }

  private static URL buildUrl(String location, String fontname, String fileExtension) {
    // A returned URL does not mean the file exists. For non-directory locations the file is only
    // checked when the stream is opened, which then throws IOException.
    String fontfile = fontname + fileExtension;
    URL url = null;

    if (!Config.isStandalone()) {
      File loc = new File(location);
      // For a local directory, a URL is made only for an existing, readable regular file;
      // otherwise the location is treated as a URL base.
      if (loc.isDirectory()) {
        loc = new File(loc, fontfile);
        if (loc.exists() && !loc.isDirectory() && loc.canRead()) try {
          url = loc.toURL();
        } catch (MalformedURLException x) {
          Debug.error(x);
        }
      }
    }

    if (url == null) {
      try {
        // A missing slash between location and file name is added.
        if (location.endsWith("/")) {
          url = new URL(location + fontfile);
        } else {
          url = new URL(location + '/' + fontfile);
        }
      } catch (MalformedURLException x) {
        Debug.error(x);
      }
    }
    return url;
  }

  /////////////////////////////////////////////////////////////////////////

  /**
   * Lowercases the font name, appends <tt>.shx</tt> if it has no extension
   * and is no complex font name, and maps <tt>xxx8.shx</tt> to <tt>xxx.shx</tt>.
   */
  public static String getCanonicalFontName(String fontname) {
    // lowercase the font name
    fontname = fontname.toLowerCase();

    // add ".shx" if the font has no extension
    if ((fontname.indexOf('.') == -1) && fontname.indexOf('|') == -1) {
      // Complex names keep their form, since '|' marks them as TrueType requests.
      fontname += ".shx";
    }

    // Example: "romans8" becomes "romans8.shx", then "romans.shx".
    if (STRIP_FONT_8 && (fontname.endsWith(SHX_8_FONT_FILE_EXT))) {
      fontname = fontname.substring(0, fontname.length() - SHX_8_FONT_FILE_EXT.length()) + ".shx";
    }
    return fontname;
  }

}
