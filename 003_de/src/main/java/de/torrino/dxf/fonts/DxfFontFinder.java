/*
 * Resolves a font name from a DXF drawing to a DxfFont and returns it as a Pair of font and a
 * Boolean fallback flag. findFont normalizes the name and checks a static synchronized result
 * cache keyed by the settings plus the name. It then tries a TrueType mapping, the drawing's own
 * loader, the local search directories and the font cache directory (through loadFontFile, DVFT
 * before SHX), and finally a listener substitute or the caller's target font. When it falls back,
 * it may start a background FontLoadTask, registered in pendingFontLoads so concurrent callers
 * with the same key share one task. loadShxFontFromDrawingLocation separately loads an SHX font
 * stored beside the drawing's file or URL.
 */
package de.torrino.dxf.fonts;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.ShxFont;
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

import unnamed.CollectionUtils;
import unnamed.Config;
import unnamed.MatchMode;
import unnamed.Pair;
import unnamed.Priority;
import unnamed.Realm;
import unnamed.ResourceInfo;
import unnamed.ResourceLocator;

/**
 * Helper class that can find {@link DxfFont}s based on
 * more or less only a name.
 */
public class DxfFontFinder implements DxfFontConstants
{
  /**
   * The names of the builtin "shx" font shapes.
   * Use all-lower-case here!
   */
  private static final Set builtinShapeFontNames
      = new HashSet(CollectionUtils.listOf(new String [] {
	    "complex", "cyrillic", "cyriltlc", "gothice", "gothicg", "gothici", "greekc", "greeks",
	    "iso",
	    "italicc", "italic", "italict", "monotxt", "romanc", "romand", "romans",
	    "romant", "scriptc", "scripts", "simplex", "syastro", "symap", "symath",
	    "symeteo", "symusic", "txt"
	}));

  /**
   * Maps buildCacheKey keys to FontLoadTasks already created; findFont does its lookup-then-put
   * while holding this map's lock, so two callers with the same key cannot both create a task.
   */
  private static final Map pendingFontLoads
      = Collections.synchronizedMap(new HashMap());

  /**
   * Maps buildSettingsKey keys to Pair results written by cacheResult; a Pair may hold a null
   * font.
   */
  private static final Map resultCache
      = Collections.synchronizedMap(new HashMap());

  private static final TTFAccess ttfAccess;

  /**
   * ttfAccess is assigned after the optional trace listing of all system fonts, and
   * normalizeFontName depends on it.
   */
  static
    {
	de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.fonts.DxfFontResourceBundle");
	if (Debug.isTrace())
	  {
	    Font [] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
		.getAllFonts();

	    for (int i = 0; i < fonts.length; i++)
	      {
		Debug.trace ("fonts[%0] = '%1'", Integer.valueOf (i), fonts [i]);
	      }
	  }
	ttfAccess = TTFAccess.instance;
    }

  private DxfFontFinder ()
  {
  }

  /**
   * StringTokenizer drops empty tokens, so "arial||b1" gives {"arial", "b1"}, and an empty string
   * or one made only of bars gives an empty array.
   */
  private static String []
  splitOnBar (final String s)
    {
	StringTokenizer tok = new StringTokenizer (s, "|");
	String [] s2 = new String [tok.countTokens ()];

	for (int i = 0; tok.hasMoreTokens (); ++i)
	  {
	    s2 [i] = tok.nextToken ();
	  }
	return s2;
    }

  /**
   * Loads an SHX font from the directory (or URL base) of a drawing.
   *
   * @return the loaded font, or <code>null</code> if it was not found
   */
  public static ShxFont
  loadShxFontFromDrawingLocation (final ResourceLocator locator,
				  final DxfFile dxfFile,
				  final String fontSpec)
  throws IOException
    {
	// A drawing without a file name has no directory to search beside, so the result is null.
	final String location = dxfFile.getFileName ();
	if (location == null)
	  {
	    return null;
	  }
	final Realm realm = dxfFile.getVisibilityMode ();
	// Only the text before the first bar names the file; for example "Romans.SHX|b1" gives
	// fontName "Romans.SHX" and baseName "Romans".
	final String fontName = splitOnBar (fontSpec) [0];
	final String baseName = fontName.toLowerCase ().endsWith (".shx")
	    ? fontName.substring (0, fontName.length () - 4)
	    : fontName;
	if (baseName.isEmpty ())
	  {
	    return null;
	  }
	InputStream inp = null;
	String resourceName = null;

	if (realm.isLocal ())
	  {
	    // The directory is the text before the last separator, or "." when the file name has none.
	    final int sep = location.lastIndexOf (File.separatorChar);
	    final File dir = new File (sep >= 0 ? location.substring (0, sep) : ".");
	    boolean dirExists = false;
	    // If the directory cannot be checked because of a SecurityException, it is treated as
	    // absent and the local search is skipped.
	    try
	      {
		dirExists = dir.exists ();
	      }
	    catch (final SecurityException sex)
	      {
		// directory cannot be checked, so it is not used
	      }
	    if (dirExists)
	      {
		// The variants are tried in order, and the first that resolves and opens wins; a failing
		// variant is logged and the next one is tried.
		for (Iterator it = DxfFile.buildFontNameVariants (baseName, ".shx",
					File.separator, locator).iterator (); it.hasNext ();)
		  {
		    final File file = new File (dir, (String) it.next ());
		    try
		      {
			final ResourceInfo loc = locator.resolve (file.getPath (),
								 MatchMode.NameCaseInsensitive,
								 realm);
			inp = loc.openStream ();
			resourceName = loc.getName ();
			break;
		      }
		    catch (final IOException ex)
		      {
			Debug.error (ex);
		      }
		  }
	      }
	  }
	int slash;
	// The remote search runs only if nothing was opened locally and a '/' appears after index 0;
	// for "dir/a.dxf" the base becomes "dir/", keeping the slash.
	if (inp == null && realm.isRemote ()
	    && (slash = location.lastIndexOf ('/')) > 0)
	  {
	    final String base = location.substring (0, slash + 1);
	    for (Iterator it = DxfFile.buildFontNameVariants (baseName, ".shx",
				    "/", locator).iterator (); it.hasNext ();)
	      {
		final String variant = (String) it.next ();
		try
		  {
		    final ResourceInfo loc = locator.resolve (base + variant,
							     MatchMode.Strict,
							     realm);
		    inp = loc.openStream ();
		    resourceName = loc.getName ();
		    break;
		  }
		catch (final MalformedURLException ex)
		  {
		    // A MalformedURLException ends the whole remote loop, while other IOExceptions move on
		    // to the next variant.
		    break;
		  }
		catch (final IOException ex)
		  {
		    // try the next variant
		  }
	      }
	  }
	if (inp != null)
	  {
	    try
	      {
		// The font is named by the lower-cased fontName with its extension; the finally block
		// closes the stream whether load succeeds or throws.
		final ShxFont shx = new ShxFont (fontName.toLowerCase (), resourceName);
		shx.load (inp);
		return shx;
	      }
	    finally
	      {
		try
		  {
		    inp.close ();
		  }
		catch (final IOException ioex)
		  {
		    // ignored
		  }
	      }
	  }
	return null;
    }

  /**
   *
   * @return a pair of font and boolean (true if it is a fallback font)
   */
  public static Pair
  findFont (final String fontName1, final DxfFile dxfFile,
	    final DxfFont targetFont,
	    final DxfFontLoadListener listener)
    {
	// The order is: cache, TrueType, the drawing's loader, search paths, listener substitute, then
	// targetFont with an optional background load.
	final DxfFontSettings opts = dxfFile.getEffectiveOptions ();
	String fontName = normalizeFontName (fontName1);
	// The key includes every directory setting and lookForTTF, so the same name under different
	// settings gets separate cache entries.
	final String cacheKey = buildSettingsKey (opts, fontName);

	if (resultCache.containsKey (cacheKey))
	  {
	    return (Pair) resultCache.get (cacheKey);
	  }
	final boolean fallbackName = opts.lookForTTF ();
	// First, try to map the name to a TrueType font.
	if (fallbackName && !fontName.endsWith (".shx"))
	  {
	    final boolean ttf4shx_enabled = opts.isTtf4shxEnabled ();
	    String fontFamily = fontName;
	    String baseName = null;
	    if (fontFamily.toLowerCase ().endsWith (".shx"))
	      {
		if (!ttf4shx_enabled)
		  {
		    // We do not do TTF "scalar" mapping for this font.
		    fontFamily = null;
		  }
		else
		  {
		    fontFamily = fontFamily.substring (0,
					       fontFamily.length () - 4);
		    // fontFamily now has the name without ".shx"
		  }
	      }
	    // A builtin shape font name never maps to TrueType, because those fonts are made of shapes
	    // rather than glyphs.
	    if (fontFamily != null)
	      {
		// Check if it has the builtin name...
		if (builtinShapeFontNames.contains (fontFamily.toLowerCase ()))
		  {
		    // Shape font -- no glyphs
		    fontFamily = null;
		  }
		else
		  {
		    // The .ttf and .ttc forms are accepted as they are, with the four-character extension
		    // stripped.
		    if (fontFamily.endsWith (".ttf"))
		      {
			baseName = fontFamily.substring (0,
					   fontFamily.length () - 4);
		      }
		    else if (fontFamily.endsWith (".ttc"))
		      {
			baseName = fontFamily.substring (0,
					   fontFamily.length () - 4);
		      }

		    else if (fontFamily.indexOf ('|') != -1)
		      {
			// Example: "arial|b1|i0|p34" gives family "Arial"; b1 appends BOLD, i0 adds nothing,
			// and p34 sets weight "34", so baseName is "Arial-BOLD-34". With no style the result
			// is "Arial-PLAIN-1", and italic before bold yields "ITALICBOLD".
			final String [] p = splitOnBar (fontFamily);
			final String family
			    = p [0].substring (0, 1).toUpperCase ()
			    + p [0].substring (1);
			String subFamily = "";
			String weight = "1";

			for (int i = 1; i < p.length; ++i)
			  {
			    switch (p [i].charAt (0))
			      {
			      case 'p':
				weight = p [i].substring (1);
				break;
			      case 'i':
				if (p [i].length () > 1 && p [i].charAt (1) != '0')
				  {
				    subFamily = subFamily + "ITALIC";
				  }
				break;
			      case 'b':
				if (p [i].length () > 1 && p [i].charAt (1) != '0')
				  {
				    subFamily = subFamily + "BOLD";
				  }
				break;
			      }
			  }
			if ("".equals (subFamily))
			  {
			    subFamily = "PLAIN";
			  }
			baseName = family + "-" + subFamily + "-" + weight;
		      }
		    else if (fontFamily.indexOf ('-') >= 0)
		      {
			// A name that already contains '-' is taken as a complete family-style name.
			baseName = fontFamily;
		      }
		    else
		      {
			// A plain name counts only if a native font of that name exists.
			if (!ttfAccess.hasNativeFont (fontFamily))
			  {
			    baseName = null;
			  }
			else
			  {
			    baseName = fontFamily;
			  }
		      }
		  }
	      }
	    Pair fontPair;
	    // Here baseName serves only as a yes-or-no test; the load itself receives the full
	    // normalized fontName.
	    if (baseName != null)
	      {
		final TTFAccess.FontLoadResult fontResult = ttfAccess.loadFont (fontName);
		// The Boolean marks whether TTFAccess produced a synthetic font and becomes the fallback
		// flag.
		fontPair = Pair.of (new TrueTypeFont
				    (fontName,
				     fontResult.fontInfo, fontResult.font),
				    Boolean.valueOf (fontResult.synthetic));
	      }
	    else
	      {
		fontPair = null;
	      }
	    DxfFont ttfFont;
	    // A TrueType hit is cached and returned; otherwise the search continues with the file
	    // lookups below.
	    if (fontPair != null
	      && (ttfFont = (DxfFont) fontPair.key) != null)
	      {
		return cacheResult (cacheKey, ttfFont, ((Boolean) fontPair.value).booleanValue ());
	      }
	  }

	// A name with '|' carries style attributes; continue with the bare font name.
	if (fontName.indexOf ('|') != -1)
	  {
	    // The style attributes are dropped, and a cached result for the bare name is copied under
	    // the full key so the next lookup hits directly.
	    fontName = splitOnBar (fontName) [0];
	    final String baseKey = buildSettingsKey (opts, fontName);
	    if (resultCache.containsKey (baseKey))
	      {
		final Pair baseResult = (Pair) resultCache.get (baseKey);
		return cacheResult (cacheKey,
				    (DxfFont) baseResult.key,
				    ((Boolean) baseResult.value).booleanValue ());
	      }
	  }
	// A font loaded by the drawing itself is returned with fallback false but is not cached.
	DxfFont rv = dxfFile.loadFontFile (fontName);
	if (rv != null)
	  {
	    return Pair.of (rv, Boolean.valueOf (false));
	  }
	// Fonts found in the search paths are cached as non-fallback.
	rv = findInSearchPaths (opts, fontName);
	if (rv != null)
	  {
	    return cacheResult (cacheKey, rv, false);
	  }
	// Now try fall-back versions.
	DxfFont listenerFont = null;

	// A listener substitute is returned with flag true but is not cached.
	if (listener != null)
	  {
	    listenerFont = listener.getSubstituteFont ();
	  }
	if (listenerFont != null)
	  {
	    rv = listenerFont;
	  }
	else
	  {
	    opts.getFontSearchPath ();
	    rv = null;
	  }
	if (rv == null)
	  {
	    // targetFont is cached as a fallback before any background load starts, so later calls
	    // with this key return it at once.
	    rv = targetFont;
	    // and store it
	    cacheResult (cacheKey, rv, true);
	    final Collection fallbackFonts = opts.getRemoteFontSearchDirectories ();
	    final File fallbackFontDir = opts.getFontCacheDirectory ();
	    // A background load needs remote directories and either a listener or a cache directory to
	    // deliver its result.
	    if (!fallbackFonts.isEmpty ()
		  && (listener != null || fallbackFontDir != null))
	      {
		// The task key covers only the remote directories and the bare name, so lookups whose
		// local settings differ still share a task.
		String taskCacheKey = buildCacheKey (fallbackFonts, fontName);
		FontLoadTask loadTask;
		boolean startTask = false;

		synchronized (pendingFontLoads)
		  {
		    if ((loadTask = (FontLoadTask) pendingFontLoads
			.get (taskCacheKey)) == null)
		      {
			loadTask = new FontLoadTask (opts
				     .getFontProvider (), fontName, cacheKey, fallbackFonts, fallbackFontDir, listener);
			pendingFontLoads.put (taskCacheKey, loadTask);
			startTask = true;
		      }
		  }
		if (startTask)
		  {
		    // The task is handed to the executor outside the lock.
		    opts.getExecutor ().execute (Priority.High, loadTask);
		  }
		else
		  {
		    DxfFont taskResult;

		    // For a task that already exists, a font returned by getOrAddListener replaces
		    // targetFont; otherwise targetFont is kept.
		    if ((taskResult = loadTask.getOrAddListener (listener)) != null)
		      {
			rv = taskResult;
		      }
		  }
	      }
	  }
	// Every fallback outcome reports true here, even when a finished task supplied the font.
	return Pair.of (rv, Boolean.valueOf (true));
    }

  /**
   * The layout is cache dir, NUL, each local dir plus NUL, NUL, each remote dir plus NUL, NUL,
   * lookForTTF, NUL, name; with no cache dir, local {"a"}, no remote dirs, true and "x.shx" this
   * gives "\0a\0\0\0true\0x.shx".
   */
  private static String
  buildSettingsKey (final DxfFontSettings opts, final String fontName)
    {
	StringBuilder sb1 = new StringBuilder ();
	File fd;

	if ((fd = opts.getFontCacheDirectory ()) != null)
	  {
	    sb1.append (fd.getPath ());
	  }
	sb1.append ('\0');
	for (Iterator j = opts.getLocalFontSearchDirectories ().iterator (); j.hasNext ();)
	  {
	    String s = (String) j.next ();

	    sb1.append (s).append ('\0');
	  }
	sb1.append ('\0');
	for (Iterator j = opts.getRemoteFontSearchDirectories ().iterator (); j.hasNext ();)
	  {
	    String s = (String) j.next ();

	    sb1.append (s).append ('\0');
	  }
	sb1.append ('\0').append (opts.lookForTTF ());
	sb1.append ('\0').append (fontName);
	return sb1.toString ();
    }

  /**
   * Each remote directory is followed by NUL, then the name is appended; a null collection gives
   * NUL plus the name, and an empty one gives the bare name.
   */
  private static String
  buildCacheKey (final Collection fallbackFonts, final String fontName)
    {
	StringBuilder sb = null;

	if (fallbackFonts != null)
	  {
	    sb = new StringBuilder ();
	    for (Iterator i = fallbackFonts.iterator (); i.hasNext ();)
	      {
		String s = (String) i.next ();
		sb.append (s).append ('\0');
	      }
	    sb.append (fontName);
	    return sb.toString ();
	  }
	// else (fallbackFonts == null)
	return new StringBuilder ().append ('\0').append (fontName).toString ();
    }

  /**
   * Stores and returns the Pair; a null font is accepted, and the key is made printable only for
   * the trace text.
   */
  static Pair
  cacheResult (final String cacheKey, final DxfFont font,
	       final boolean fontFile)
    {
	if (Debug.isTrace ())
	  {
	    String fontName = Config.makePrintable (cacheKey);

	    if (font == null)
	      {
		Debug.trace ("Caching knowledge that font keyed '%0' is unknown.",
			     fontName);
	      }
	    else
	      {
		Debug.trace ("Caching font keyed '%0' (font's name is '%1').",
			     fontName,
			     font.getName ());
	      }
	  }
	final Pair rv = Pair.of (font, Boolean.valueOf (fontFile));
	resultCache.put (cacheKey, rv);
	return rv;
    }

  /**
   * Tries to load a font data file.
   */
  static DxfFont loadFontFile (final ResourceLocator locator,
			       final String path, String fontName,
			       final File inputClosingListener)
    {
	InputStream inp = null;

	Debug.trace ("getFont(\"%0\", \"%1\", %2)", path, fontName, inputClosingListener);
	Debug.trace ("locationOpener=%0", locator);
	{
	  // Only text after a dot at index above zero is stripped, so "romans.shx" becomes "romans",
	  // while ".shx" is kept whole.
	  int index = fontName.lastIndexOf ('.');
	  if (index > 0)
	    {
		fontName = fontName.substring (0, index);
	    }
	}
	DxfFont rv = null;
	Debug.trace ("Looking for DVFT font '%0' under '%1' ...", fontName, path);
	try
	  {
	    // A strict match for "<name>.dvft" under path is tried before any SHX variant.
	    ResourceInfo loc = locator.resolveRelative (path,
						 fontName + ".dvft",
						 MatchMode.Strict,
						 Realm.Everywhere);

	    if ((inp = (new FontDataCache (loc,
			    inputClosingListener).openStream ())) != null)
	      {
	    	  // A resource of size zero is treated as missing, and the search falls through to
	    	  // SHX.
	    	  if (loc.getSize () != 0L)
	    	    {
	    		rv = new DvftFontFile (loc.getName (), loc.getName (), inp);
	    		Debug.trace ("... found DVFT font '%0' (own name: '%1').", fontName, rv.getName ());
	    		return rv;
	    	    }
	      }
	  }
	catch (final IOException ex)
	  {
	    Debug.trace ("Not found: %0 %1\n%2",
			 path, fontName + ".dvft", ex);
	  }
	catch (final SecurityException sex)
	  {
	    Debug.error (sex);
	  }
	finally
	  {
	    // This finally block also runs after the return above, so the stream is closed once the
	    // DvftFontFile has been built.
	    if (inp != null)
	      {
		try
		  {
		    inp.close ();
		  }
		catch (final IOException ioex)
		  {
		    Debug.warning (ioex);
		  }
	      }
	  }
	Debug.trace ("Looking for SHX font '%0' under '%1' ...", fontName, path);
	// SHX variants match case-insensitively, and the first non-empty one found is loaded.
	Iterator it = DxfFile.buildFontNameVariants (fontName, ".shx",
					     File.separator, locator).iterator ();

	while (it.hasNext ())
	  {
	    String fontFile = (String) it.next ();
	    try
	      {
		ResourceInfo loc
		    = locator.resolveRelative (path, fontFile,
					MatchMode.NameCaseInsensitive,
					Realm.Everywhere);
		if ((inp = (new FontDataCache (loc, inputClosingListener).openStream ())) != null)
		  {
		    if (loc.getSize () != 0L)
		      {
			final ShxFont shx;
			shx = new ShxFont (loc.getName (), loc.getName ());

			shx.load (inp);
			rv = shx;
			Debug.trace ("... found SHX font '%0' (own name: '%1').", fontName, rv.getName ());
			return rv;
		      }
		  }
	      }
	    catch (final IOException ex)
	      {
		Debug.trace ("Not found: %0 %1\n%2",
			     path, fontFile, ex);
	      }
	    catch (final SecurityException sex)
	      {
		Debug.error (sex);
	      }
	    finally
	      {
		if (inp != null)
		  {
		    try
		      {
			inp.close ();
		      }
		    catch (final IOException ioex)
		      {
			Debug.warning (ioex);
		      }
		  }
	      }
	  }
	return null;
    }

  private static DxfFont
  findInSearchPaths (final DxfFontSettings opts,
		     final String fontName)
    {
	DxfFont result = null;
	// Local directories are searched in order with the settings' font provider, and the first hit
	// is returned.
	for (final Iterator it = opts.getLocalFontSearchDirectories ().iterator (); it.hasNext ();)
	  {
	    String fontFamily = (String) it.next ();
	    result = loadFontFile (opts.getFontProvider (), fontFamily,
				   fontName, null);
	    if ((result) != null)
	      {
		return result;
	      }
	  }
	if (result == null)
	  {
	    // The cache directory is searched last, using its absolute path and the default locator.
	    final File fontDir = opts.getFontCacheDirectory ();
	    if (fontDir != null)
	      {
		result = loadFontFile (DxfFontSettings.DEFAULT_LOCATOR,
			       fontDir.getAbsolutePath (), fontName, null);
	      }
	  }
	return result;
    }

  public static String
  normalizeFontName (final String font)
    {
	String fontName;
	// Example: "Romans" becomes "romans.shx" because it is a builtin shape font, and "txt8"
	// without a native font becomes "txt8.shx", which the last step turns into "txt.shx". The '@'
	// is removed only after the ".shx" test, so that test sees the '@'.
	fontName = font.toLowerCase ();
	if ((fontName.indexOf ('.') == -1) && (fontName.indexOf ('|') == -1)
	    && (builtinShapeFontNames.contains (fontName)
		|| !ttfAccess.hasNativeFont (fontName)))
	  {
	    fontName = fontName + ".shx";
	  }
	if (fontName.startsWith ("@"))
	  {
	    fontName = fontName.substring (1);
	  }
	if (fontName.endsWith ("8.shx"))
	  {
	    fontName = fontName.substring (0, fontName.length () - 5) + ".shx";
	  }
	return fontName;
    }

  /**
   * Makes sure the given directory exists, creating it if necessary.
   *
   * @return <code>true</code> if it is a usable directory
   */
  static boolean
  ensureDirectory (final File dir)
    {
	// An existing non-directory gives false; otherwise mkdirs also creates any missing parent
	// directories.
	if (dir.exists ())
	  {
	    return dir.isDirectory ();
	  }
	return dir.mkdirs ();
    }

  /**
   * Caches a font found by a background load; it is always stored as a
   * non-fallback font, whatever <code>fallback</code> says.
   */
  static Pair
  cacheLoadedFont (final String cacheKey, final DxfFont font,
		   final boolean fallback)
    {
	// The fallback argument is ignored, and the font is cached with flag false.
	return cacheResult (cacheKey, font, false);
    }
}
