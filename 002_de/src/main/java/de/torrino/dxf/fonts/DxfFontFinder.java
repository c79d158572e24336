/*
 * Resolves a font name to a DxfFont by trying fonts defined in the DXF file, system TrueType
 * fonts, DVFT and SHX files in the configured font directories or under the font file, and the
 * fallback directories, in an order that differs between findFont and findFontWithListener.
 * Results, including misses stored as null, go into a synchronized static cache. Its key joins
 * every search setting with the normalized name, so the same name under different settings is
 * resolved separately. On a miss, findFontWithListener returns the default font at once and starts
 * a background FontLoadTask over the fallback directories, keeping one task per directory list and
 * name.
 */
package de.torrino.dxf.fonts;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.ShxFontFile;
import de.torrino.util.debug.Debug;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import unnamed.CollectionHelper;
import unnamed.FontResource;
import unnamed.FontSearchContext;
import unnamed.NameMatchMode;
import unnamed.Config;

/**
 * Finds, loads and caches DXF fonts.
 */
public class DxfFontFinder implements DxfFontConstants {
	/**
	 * Private, so the class is never instantiated and every member is used statically.
	 */
	private DxfFontFinder() {
	}

	/**
	 * Lower-case names of shape fonts: normalizeFontName adds .shx to these even when a system
	 * TrueType font of that name exists, and loadTrueTypeFont never treats them as TrueType.
	 */
	private static final Set builtinShapeNames = new HashSet(CollectionHelper.asCollection(new String[] {
		"complex", "cyrillic", "cyriltlc", "gothice", "gothicg", "gothici", "greekc", "greeks",
		"iso", "italicc", "italic", "italict", "monotxt", "romanc", "romand", "romans", "romant",
		"scriptc", "scripts", "simplex", "syastro", "symap", "symath", "symeteo", "symusic", "txt"
	}));

	static {
		// Registers the package's message bundle with the i18n layer when the class is first
		// loaded.
		de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.fonts.DxfFontResourceBundle");
		// With assertions on, every system font is written to the trace log, so the output shows
		// which names a TrueType lookup can match.
		if (Debug.isAssertion()) {
			Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
			for (int i = 0; i < fonts.length; ++i) {
				Debug.trace("fonts[%0] = '%1'", i, fonts[i]);
			}
		}
	}

	/**
	 * Builds a Font.decode spec from the normalized name and wraps the decoded font; returns null
	 * for shape-font names and for a plain family name that ttfAccess does not know.
	 */
	private static DxfFont loadTrueTypeFont(final String name) {
		String nameToLoad = null;
		if (name.endsWith(".shx") || builtinShapeNames.contains(name.toLowerCase())) {
			// shape fonts are no TrueType fonts
		} else if (name.endsWith(".ttf")) {
			// The .ttf and .ttc suffixes are cut to leave the family name, e.g. "arial.ttf" gives
			// "arial".
			nameToLoad = name.substring(0, name.length() - 4);
		} else if (name.endsWith(".ttc")) {
			nameToLoad = name.substring(0, name.length() - 4);
		} else if (name.indexOf('|') != -1) {
			// style string like "name|b1|i0|p10"
			String[] parts = splitFontSpec(name);

			// Precondition: parts[0] must be non-empty; a b or i flag without a digit is not set.
			// For example, "arial|b1|i1|p12" becomes "Arial-BOLDITALIC-12", the Name-Style-Size
			// form that Font.decode reads.
			String fontName = parts[0].substring(0, 1).toUpperCase() + parts[0].substring(1);
			// Defaults for a spec with no p part and no set b or i flag, which therefore decodes
			// as Name-PLAIN-1.
			String size = "1";
			String style = "";
			for (int i = 1; i < parts.length; ++i) {
				// Parts starting with any other letter are ignored; an empty part cannot reach
				// charAt(0), because StringTokenizer drops empty tokens.
				switch (parts[i].charAt(0)) {
					case 'b':
						// Any second character other than 0 sets the flag, so "b2" sets BOLD just
						// as "b1" does.
						if (parts[i].length() > 1 && parts[i].charAt(1) != '0') {
							style += "BOLD";
						}
						break;
					case 'i':
						if (parts[i].length() > 1 && parts[i].charAt(1) != '0') {
							style += "ITALIC";
						}
						break;
					case 'p':
						// The size keeps the text after p exactly as given, so "p10" yields 10,
						// and a later p part replaces an earlier one.
						size = parts[i].substring(1);
						break;
					default:
						break;
				}
			}
			if ("".equals(style)) {
				style = "PLAIN";
			}
			nameToLoad = fontName + "-" + style + "-" + size;
		} else if (name.indexOf('-') >= 0) {
			//  The name spec is Name-Style-Size, a la Font.decode().
			nameToLoad = name;
		} else {
			//  The name spec is just a plain family name.
			if (ttfAccess.hasFont(name)) {
				nameToLoad = name;
			}
		}

		// Font.decode returns a font for any non-null spec, so tt is null only when no spec was
		// built above.
		Font tt = nameToLoad != null ? Font.decode(nameToLoad) : null;
		if (tt != null) {
			// Font.decode falls back to the Dialog family when it cannot match the name, so a
			// Dialog result is treated as a miss and the original name is looked up through
			// ttfAccess instead.
			if ("dialog".equalsIgnoreCase(tt.getFamily())) {
				tt = ttfAccess.getFont(name);
			}
			Debug.trace("TrueType Fontname: %0", tt.getFontName());
			// The requested name, not the decoded font's name, is handed to the wrapper.
			return new TrueTypeFont(name, tt);
		} else {
			return null;
		}
	}

	/**
	 * Split a <code>|</code>-separated font specification.
	 * @param name the specification to split
	 * @return the different parts of the specification
	 */
	private static String[] splitFontSpec(final String name) {
		// StringTokenizer skips empty tokens, so "a||b" splits into two parts and a string made
		// only of bars gives an empty array.
		StringTokenizer st = new StringTokenizer(name, "|");
		String[] parts = new String[st.countTokens()];
		int idx = 0;
		while (st.hasMoreTokens()) {
			parts[idx++] = st.nextToken();
		}
		return parts;
	}

	/**
	 * Try to load the *.shx file for the given DXF file.
	 * @return the loaded *.shx font, or {@code null}
	 * @throws java.io.IOException if anything goes wrong.
	 */
	public static ShxFontFile openShxFile(FontSearchContext locationOpener, String dxffilename, final String name) throws IOException {
		// Without a DXF path there is no directory next to it to search.
		if (dxffilename == null) {
			return null;
		}
		// only take first part of a font spec like "simplex|b0|i0|p10"
		String altname = splitFontSpec(name)[0];
		// The .shx check ignores case, e.g. "Simplex.SHX|b0" gives altname "Simplex.SHX" and
		// basename "Simplex".
		String basename = altname.toLowerCase().endsWith(".shx")
				? altname.substring(0, altname.length() - 4)
				: altname;
		if (basename.isEmpty()) {
			return null;
		}
		InputStream eis = null;
		// The directory part of the DXF path becomes the base; a path without a separator searches
		// the current directory.
		int idx = dxffilename.lastIndexOf(File.separatorChar);
		String basedirname = idx >= 0 ? dxffilename.substring(0, idx) : ".";
		File basedir = new File(basedirname);
		boolean exists = false;
		// A SecurityException here counts as a missing directory, so the slash-based search below
		// still runs.
		try {
			exists = basedir.exists();
		} catch (SecurityException se) {
			// fallthru
		}
		if (exists) {
			// Each name variant is tried in turn; the first that opens ends the loop, and a
			// failure is only logged before the next variant is tried.
			for (String altnamecs : (Iterable<String>)DxfFile.getNameVariants(basename, ".shx", File.separator, locationOpener)) {
				File altfile = new File(basedir, altnamecs);
				try {
					eis = locationOpener.open(altfile.getPath(), NameMatchMode.NameCaseInsensitive).openStream();
					break;
				} catch (IOException ioe) {
					Debug.error(ioe);
				}
			}
		}
		if (eis == null) {
			// Second attempt: everything up to and including the last slash becomes a prefix, e.g.
			// "a/b/c.dxf" gives "a/b/"; a slash at index 0 does not count.
			idx = dxffilename.lastIndexOf('/');
			if (idx > 0) {
				String urlbase = dxffilename.substring(0, idx + 1);
				for (String altnamecs : (Iterable<String>)DxfFile.getNameVariants(altname, ".shx", "/", locationOpener)) {
					try {
						eis = locationOpener.open(urlbase + altnamecs, NameMatchMode.Strict).openStream();
						break;
					} catch (MalformedURLException uce) {
						break;
					} catch (IOException ioe) {
						// fallthru
					}
				}
			}
		}
		if (eis != null) {
			try {
				// The font is named after the lower-cased first spec part, keeping any .shx
				// suffix.
				ShxFontFile shxFile = new ShxFontFile(altname.toLowerCase());
				shxFile.load(eis);
				return shxFile;
			} finally {
				try {
					eis.close();
				} catch (IOException ioe) {
					// fallthru
				}
			}
		}
		return null;
	}

	/////////////////////////////////////////////////////////////////////////
	// The Cache
	/////////////////////////////////////////////////////////////////////////

	private static final Map loadTasks = Collections.synchronizedMap(new HashMap());
	/**
	 * Maps keys from buildCacheKey to fonts, and a null value records a known miss, which is why
	 * lookups test containsKey rather than get. loadTasks above maps a key made of fallback
	 * directories and a name to its FontLoadTask.
	 */
	private static final Map fontCache = Collections.synchronizedMap(new HashMap());
	private static final TTFAccess ttfAccess = TTFAccess.INSTANCE;

	/**
	 * Also called with null, so a later lookup with the same key returns null without repeating
	 * the search.
	 */
	static void cacheFont(String key, DxfFont result) {
		if (Debug.isStandard()) {
			final String quotedKey = Config.quote(key);
			if (result == null) {
				Debug.standard("Caching knowledge that font keyed '%0' is unknown.", quotedKey);
			} else {
				Debug.standard("Caching font keyed '%0' (font's name is '%1').", quotedKey, result.getName());
			}
		}
		fontCache.put(key, result);
	}

  /**
   * Fonts defined in the DXF file win and are not cached here; any other name goes through
   * resolveFont with the fallback directories enabled, and defaultFont stands in for a miss.
   */
  public static DxfFont findFont(String name, final DxfFile file, final DxfFont defaultFont) {
    DxfFont result = file.getFont(name);
    if (result != null) {
      return result;
    }
    final DxfFontSettings options = file.getEffectiveOptions();
    result = resolveFont(options, name, true);
    return result != null ? result : defaultFont;
  }

  /**
   * A cache hit returns at once, even a stored null. Otherwise system TrueType fonts are tried
   * unless the name ends in .shx, then the font directories and the font file, then each fallback
   * directory in order, but only when trueTypeOnly is true. The outcome is cached either way.
   */
  private static DxfFont resolveFont(final DxfFontSettings options, final String name, boolean trueTypeOnly) {
    final String searchName = normalizeFontName(name);
    final String searchKey = buildCacheKey(options, searchName);
    if (fontCache.containsKey(searchKey)) {
      return (DxfFont)fontCache.get(searchKey);
    }
    DxfFont result = null;
    if (options.useSystemFonts() && !searchName.endsWith(".shx")) {
      result = loadTrueTypeFont(searchName);
    }

    if (result == null) {
      result = findInFontPaths(options, searchName);
      if (result == null) {
        if (trueTypeOnly) {
          for (Iterator i = options.getFallbackDirectories().iterator(); i.hasNext(); ) {
            final String fallbackDir = (String)i.next();
            result = searchFontFile(options.getTextSettings(), fallbackDir, searchName, options.getFontFile());
            if (result != null) {
              break;
            }
          }
        }
      }
    }
    cacheFont(searchKey, result);
    return result;
  }

  /**
   * Tries the configured default shape font, then txt.shx unless that was the name already tried;
   * neither lookup searches the fallback directories.
   */
  public static DxfFont getDefaultShapeFont(final DxfFontSettings options) {
    String name = options.getDefaultShxFont();
    DxfFont result = resolveFont(options, name, false);
    if (result == null) {
      if (!"txt.shx".equals(name)) {
        result = resolveFont(options, "txt.shx", false);
      }
    }
    return result;
  }

  /**
   * Same pattern as getDefaultShapeFont, with arial.ttf as the second choice.
   */
  public static DxfFont getDefaultTrueTypeFont(final DxfFontSettings options) {
    String name = options.getDefaultTrueTypeFont();
    DxfFont result = resolveFont(options, name, false);
    if (result == null) {
      if (!"arial.ttf".equals(name)) {
        result = resolveFont(options, "arial.ttf", false);
      }
    }
    return result;
  }

  /**
   * Every setting that can change the result goes into the key, joined by NUL characters, and the
   * extra NUL after each section keeps a directory in the font list apart from the same directory
   * in the fallback list. Example: no font file, font directory "f", no fallback directories,
   * system fonts on and name "txt.shx" give "\0f\0\0\0true\0txt.shx".
   */
  private static String buildCacheKey(final DxfFontSettings options, final String searchName) {
    final StringBuilder cacheKeySb = new StringBuilder();
    File bigfont;
    if ((bigfont = options.getFontFile()) != null) {
      cacheKeySb.append(bigfont.getPath());
    }
    cacheKeySb.append('\0');
    for (final String fontDir : (Collection<String>)options.getFontDirectories()) {
      cacheKeySb.append(fontDir).append('\0');
    }
    cacheKeySb.append('\0');
    for (final String fontDir : (Collection<String>)options.getFallbackDirectories()) {
      cacheKeySb.append(fontDir).append('\0');
    }
    cacheKeySb.append('\0');
    cacheKeySb.append(options.useSystemFonts());
    cacheKeySb.append('\0').append(searchName);
    return cacheKeySb.toString();
  }

  /**
   * System TrueType fonts are tried here before fonts defined in the DXF file. On a miss,
   * defaultFont is returned at once while a background task searches the fallback directories.
   */
  public static DxfFont findFontWithListener(String name, final DxfFile file, DxfFont defaultFont, final DxfFontLoadListener listener) {
    final DxfFontSettings options = file.getEffectiveOptions();

    // The name is normalized before the key is built, so "Simplex" and "simplex.shx" share one
    // cache entry.
    name = normalizeFontName(name);

    final String cacheKey = buildCacheKey(options, name);
    DxfFont result;
    if (fontCache.containsKey(cacheKey)) {
      return (DxfFont)fontCache.get(cacheKey);
    }

    ////  check for TRUETYPE font  ////
    if (options.useSystemFonts() && !name.endsWith(".shx")) {
      result = loadTrueTypeFont(name);
    } else {
      result = null;
    }
    if (result != null) {
      cacheFont(cacheKey, result);
      return result;
    }

    ////  check for font spec with options ////
    if (name.indexOf('|') != -1) {
      // For a spec such as "romans|b0|i0", a cached entry keyed by the first part as it stands is
      // reused and also stored under the full spec's key.
      name = splitFontSpec(name)[0];
      final String bigfontKey = buildCacheKey(options, name);
      if (fontCache.containsKey(bigfontKey)) {
        DxfFont cached = (DxfFont)fontCache.get(bigfontKey);
        cacheFont(cacheKey, cached);
        return cached;
      }
    }

    ////  check for font defined in the DXF file ////
    result = file.getFont(name);
    if (result != null) {
      return result;
    }

    ////  check for font files ////
    result = findInFontPaths(options, name);
    if (result != null) {
      cacheFont(cacheKey, result);
      return result;
    }

    // A substitute font from the listener, if any, is returned without being cached.
    if ((result = listener != null ? listener.getSubstituteFont() : null) == null) {
      options.getBigfontMapFile();
    }
    if (result == null) {
      // defaultFont is cached before the background search starts, so later calls with this key
      // return it straight from the cache.
      result = defaultFont;
      cacheFont(cacheKey, result);
      final Collection fallbackDirs = options.getFallbackDirectories();
      // The background search runs only when there are fallback directories and either a listener
      // or a font file.
      if (!fallbackDirs.isEmpty() && (listener != null || options.getFontFile() != null)) {
        // search the fallback directories in a background thread
        final StringBuilder lfpKeySb = new StringBuilder();
        if (fallbackDirs != null) {
          for (Iterator i = fallbackDirs.iterator(); i.hasNext(); ) {
            final String fontDir = (String)i.next();
            lfpKeySb.append(fontDir).append('\0');
          }
        } else {
          lfpKeySb.append('\0');
        }
        // The task key holds only the fallback directories and the name, so calls that differ in
        // other settings share one task.
        lfpKeySb.append(name);
        final String lfpKey = lfpKeySb.toString();
        FontLoadTask task;
        // The first request for a task key starts a new thread; a later request asks the existing
        // task with its own listener and uses the font only if one is returned.
        if ((task = (FontLoadTask)loadTasks.get(lfpKey)) == null) {
          task = new FontLoadTask(options.getTextSettings(),
              name,
              cacheKey,
              fallbackDirs,
              options.getFontFile(),
              listener);
          loadTasks.put(lfpKey, task);
          new Thread(task).start();
        } else {
          DxfFont loadResult;
          if ((loadResult = task.getFont(listener)) != null) {
            result = loadResult;
          }
        }
      }
    }
    return result;
  }

  /**
   * Font directories are searched in order and the first hit wins; the font file's absolute path
   * is searched last, with the default context.
   */
  private static DxfFont findInFontPaths(final DxfFontSettings options, String name) {
    DxfFont result = null;
    for (String fontDir : (Collection<String>)options.getFontDirectories()) {
      result = searchFontFile(options.getTextSettings(), fontDir, name, null);
      if (result != null) {
        break;
      }
    }
    File bigfontFile;
    if (result == null && (bigfontFile = options.getFontFile()) != null) {
      result = searchFontFile(DxfFontSettings.DEFAULT_CONTEXT, bigfontFile.getAbsolutePath(), name, null);
    }
    return result;
  }

  /**
     * Search for a DVFT or SHX font file in the given directory.
     * @param locationOpener the context used to open files
     * @param searchDirPath the directory to search for {@code fontFileName}.
     * @param fontFileName the font to search for, an extension is ignored
     * @param bigfontFile file handed to the stream opener, or {@code null}
     * @return the found dxf font, or {@code null}
     */
  static DxfFont searchFontFile(FontSearchContext locationOpener, final String searchDirPath, String fontFileName, File bigfontFile) {
    Debug.standard("getFont(\"%0\", \"%1\", %2)", searchDirPath, fontFileName, bigfontFile);
    Debug.trace("locationOpener=%0", locationOpener);
    InputStream eis = null;
    // The extension is cut at the last dot after index 0, e.g. "romans.shx" gives "romans"; a name
    // whose only dot is at index 0 keeps it.
    int idx = fontFileName.lastIndexOf('.');
    if (idx > 0) {
      fontFileName = fontFileName.substring(0, idx);
    }
    Debug.standard("Looking for DVFT font '%0' under '%1' ...", fontFileName, searchDirPath);
    try {
      // DVFT is tried first, with an exact name match; the SHX search runs only if this yields no
      // font or throws.
      FontResource r = locationOpener.openIn(searchDirPath, fontFileName + ".dvft", NameMatchMode.Strict);
      FontFileCache cache = new FontFileCache(r, bigfontFile);
      eis = cache.openStream();
      // A resource of size 0 counts as absent and falls through to the SHX search; the finally
      // block still closes any stream it opened.
      if (eis != null && r.getSize() != 0) {
        DxfFont dvft = new DvftFontFile(r.getName(), eis);
        Debug.standard("... found DVFT font '%0' (own name: '%1').", fontFileName, dvft.getName());
        return dvft;
      }
    } catch (IOException ioe) {
      Debug.standard("Not found: %0 %1\n%2", searchDirPath, fontFileName + ".dvft", ioe);
    } catch (SecurityException se) {
      Debug.error(se);
    } finally {
      if (eis != null) {
        try {
          eis.close();
        } catch (IOException ioe) {
          Debug.warning(ioe);
        }
      }
    }
    Debug.standard("Looking for SHX font '%0' under '%1' ...", fontFileName, searchDirPath);
    // SHX variants are opened with case-insensitive matching, and the first variant that loads is
    // returned.
    for (String fontFileCase : (Iterable<String>)DxfFile.getNameVariants(fontFileName, ".shx", File.separator, locationOpener)) {
      try {
        FontResource r = locationOpener.openIn(searchDirPath, fontFileCase, NameMatchMode.NameCaseInsensitive);
        FontFileCache cache = new FontFileCache(r, bigfontFile);
        eis = cache.openStream();
        if (eis != null && r.getSize() != 0) {
          final ShxFontFile shx = new ShxFontFile(r.getName());
          // An IOException from load is caught below, so a broken file makes the loop try the next
          // variant.
          shx.load(eis);
          Debug.standard("... found SHX font '%0' (own name: '%1').", fontFileName, shx.getName());
          return shx;
        }
      } catch (IOException ioe) {
        Debug.standard("Not found: %0 %1\n%2", searchDirPath, fontFileCase, ioe);
        // just fallthru
      } catch (SecurityException se) {
        Debug.error(se);
      } finally {
        if (eis != null) {
          try {
            eis.close();
          } catch (IOException ioe) {
            Debug.warning(ioe);
          }
        }
      }
    }
    return null;
  }

  /**
   * Lower-cases the name; a name with no dot and no bar gets .shx when it is a built-in shape name
   * or ttfAccess has no font of that name.
   */
  public static String normalizeFontName(final String name) {
    String searchName = name.toLowerCase();
    if (searchName.indexOf('.') == -1 && searchName.indexOf('|') == -1) {
      if (builtinShapeNames.contains(searchName) || !ttfAccess.hasFont(searchName)) {
        // plain name without TrueType font: shape font
        searchName = searchName + ".shx";
      }
    }
    // drop a trailing 8 from shape font names
    if (searchName.endsWith("8.shx")) {
      // Cuts the five characters "8.shx" and adds ".shx" again, so "txt8.shx" becomes "txt.shx".
      searchName = searchName.substring(0, searchName.length() - 5) + ".shx";
    }
    return searchName;
  }

  /**
   * Make sure the given directory exists, creating it if necessary.
   * @param dir the directory
   * @return {@code true} if the directory exists or was created
   */
  static boolean ensureDirectory(File dir) {
    // An existing path that is not a directory gives false; mkdirs also creates missing parents
    // and gives false if creation fails.
    if (dir.exists()) {
      return dir.isDirectory();
    }
    return dir.mkdirs();
  }
}
