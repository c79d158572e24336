package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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
 * This class provides an extended interface to the true type font loading.<br>
 * Font specs have the format <i>fontspec</i> ("|" <i>fontspec</i>)*<br>
 * where <i>fontspec</i> is a Java font descriptor or a true type font file name.
 * <p>
 * Besides the fonts known to the graphics environment, the font directories
 * of the system are searched for true type font files.
 * </p>
 * <p>
 * This implementation also allows specifying true type font files with their
 * file name only.
 * </p>
 */
public class TTFAccess
{
	final static Pattern separatorPattern = Pattern.compile("\\|");
	/**
	 * Creating the singleton scans the system and font directories once, when the class is
	 * initialized.
	 */
	final static TTFAccess INSTANCE = new TTFAccess();

	/**
	 * This maps the FontKey objects to the font entries. Entries might get
	 * replaced. The decoded entries are cached here, too.
	 */
	private final Map systemFonts = new HashMap();

	/**
	 * This maps the FontSpec objects to the result objects.
	 */
	private final Map loadedResults = new HashMap();

	/**
	 * This maps the FontSpec objects for physical true type files, using
	 * the file name as key (in lower-case with the extension).
	 */
	private final Map fileFontsByName = new HashMap();

	private TTFAccess()
	{
		initFonts();
	}

	private void initFonts()
	{
		// The outer catch covers failures of the graphics environment itself. Then no fonts are
		// registered, but the class still loads.
		try
		{
			final GraphicsEnvironment env =
					GraphicsEnvironment.getLocalGraphicsEnvironment();
			final Font[] allAwtFonts = env.getAllFonts();
			for (int i = 0; i < allAwtFonts.length; ++i)
			{
				final Font font = allAwtFonts[i];
				final FontKey key = new FontKey(font);
				systemFonts.put(key, new SystemFontEntry(font));
				Debug.standard("Added system font %0", key);
			}
			// The inner catch keeps the AWT fonts already added if the directory scan fails part
			// way.
			try
			{
				// collect some likely font directories
				final Collection fontBaseDirs = new LinkedList();
				if (Config.isWindows())
				{
					// Only an existing %windir%\fonts directory is used. Without windir nothing is
					// scanned.
					List fontBaseDirList = Collections.emptyList();
					final String windir = System.getenv("windir");
					if (windir != null)
					{
						final File windirFontdir =
								new File(windir + File.separator + "fonts");
						if (windirFontdir.isDirectory())
						{
							List tmpList = new ArrayList(1);
							tmpList.add(windirFontdir);
							fontBaseDirList = tmpList;
						}
					}
					fontBaseDirs.addAll(fontBaseDirList);
				}
				else
				{
					// Mac uses the X11 font paths plus ~/Library/Fonts, the latter added only if
					// it is not already listed.
					if (System.getProperty("os.name").toLowerCase().startsWith(
							"mac os x"))
					{
						final Collection mainFontBaseDirs = new LinkedList();
						mainFontBaseDirs.addAll(readX11FontPaths());
						final File macLibraryFonts =
								new File(System.getProperty("user.home")
										+ File.separator
										+ "Library"
										+ File.separator + "Fonts");
						if (macLibraryFonts.isDirectory()
								&& !mainFontBaseDirs.contains(macLibraryFonts))
						{
							mainFontBaseDirs.add(macLibraryFonts);
						}
						fontBaseDirs.addAll(mainFontBaseDirs);
					}
					else
					{
						fontBaseDirs.addAll(readX11FontPaths());
					}
				}
				// One visited set, keyed by canonical path, is shared by all base directories.
				// Overlapping roots and symlink cycles are then scanned only once.
				final Set visitedDirs = new HashSet();
				for (Iterator it = fontBaseDirs.iterator(); it.hasNext();)
				{
					final File dir = (File) it.next();
					scanDirectory(dir, visitedDirs);
				}
			}
			catch (Throwable t)
			{
				Debug.error(t);
			}
		}
		catch (Throwable t)
		{
	  	Debug.error("No extended TTF initialization possible: %0", t);
		}
	}

	/**
	 * Loads a font of the specified name.
	 *
	 * @param fontDescriptors the font descriptor
	 * @return the font load result. On problems, the result's {@code failed} flag is true
	 */
	public final FontLoadResult loadFont (final String fontDescriptors)
	{
		final FontSpec spec = parseFontSpec (fontDescriptors);
		return loadFontSpec (spec);
	}

	private FontSpec parseFontSpec (final String fontDescriptors)
	{
		// if something like "Arial" is given, we first check case-insensitive
		// font file names
		if (fontDescriptors.contains ("|") == false)
		{
			String fontFileName = fontDescriptors.toLowerCase();
			if (!fontFileName.endsWith (".ttf"))
			{
				fontFileName += ".ttf";
			}
			final FontSpec mapped = (FontSpec) fileFontsByName.get (fontFileName);
			if (mapped != null)
			{
				return mapped;
			}
		}
    return new FontSpec (fontDescriptors);
	}

	private synchronized FontLoadResult loadFontSpec (final FontSpec fontSpec)
	{
		// Results are cached per spec, so repeated loads return the same object.
		FontLoadResult result = (FontLoadResult) loadedResults.get (fontSpec);
		if (result == null)
		{
			FontEntry entry = (FontEntry) systemFonts.get (fontSpec.getKey());
			if (entry == null)
			{
				// An unknown key is decoded and stored, so a later lookup or availability check
				// finds this entry.
				Font font = Font.decode(fontSpec.getDescriptor());
				entry = new DecodedFontEntry (font);
				systemFonts.put (fontSpec.getKey(), entry);
			}
      result = FontLoadResult.create (entry.getResult(), fontSpec.getStyle());
			loadedResults.put (fontSpec, result);
		}
		return result;
	}

	/**
	 * Checks if a font is known and its result did not fail.
	 *
	 * @param data the font descriptor
	 * @return true, iff the font is available
	 */
	public final synchronized boolean isFontAvailable (final String data)
	{
		// This only checks existing entries. It neither decodes unknown fonts nor fills the result
		// cache.
		final FontSpec fontSpec = parseFontSpec (data);
		final FontEntry entry = (FontEntry) systemFonts.get (fontSpec.getKey());
		if (entry == null)
    {
	    return false;
    }
		else
		{
			FontLoadResult result = entry.getResult();
			return !result.failed;
		}
	}

	/**
	* Scans the given directory and all subdirectories.
	*/
	private void scanDirectory (final File directory, final Set visitedDirectories) throws IOException
	{
		final String canonicalPath = directory.getCanonicalPath();
		if (visitedDirectories.contains(canonicalPath))
		{
			return;
		}
		visitedDirectories.add(canonicalPath);
		final File[] entries = directory.listFiles();
		// listFiles gives null for unreadable paths or non-directories. These are skipped
		// silently.
		if (entries == null)
		{
			return;
		}

		for (int i=entries.length-1; i >= 0; --i)
		{
			if (entries[i].isDirectory())
			{
				scanDirectory(entries[i], visitedDirectories);
			}
			else
			{
				final String name = entries[i].getName().toLowerCase();
				if (name.endsWith (".ttf") || name.endsWith (".ttc"))
				{
					final PhysicalTrueTypeFontInfo fontInfo = new PhysicalTrueTypeFontInfo (entries[i]);
					final FontKey key = new FontKey (fontInfo);
					// Only .ttf files are reachable by file name. .ttc collections are registered
					// by key only.
					if (name.endsWith (".ttf"))
					{
						fileFontsByName.put (name, new FontSpec(fontInfo));
					}
					FontEntry entry = (FontEntry) systemFonts.get (key);
					// The first file scanned for a key wins. Later files with the same key do not
					// replace a file entry.
					if (entry == null)
					{
						systemFonts.put (key, new FileFontEntry(fontInfo));
						Debug.standard("Added file font %0", key);
					}
					// system fonts get replaced
					else if (entry instanceof SystemFontEntry)
					{
						// The AWT font is kept, but its entry is now linked to the physical file.
						final FontLoadResult result = entry.getResult();
						systemFonts.put (key, new SystemFontEntry (result.font, fontInfo));
					}
				}
			}
		}
	}

	private static Collection readX11FontPaths()
	{
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec("xset q");
			try
			{
				InputStream in = process.getInputStream();
				InputStreamReader reader = new InputStreamReader(in);
				BufferedReader lineReader = new BufferedReader(reader);
				while (true)
				{
					final String line = lineReader.readLine();
					if (line == null)
					{
						break; // while true
					}
					final String trimmedLine = line.trim();
					if (trimmedLine.startsWith("Font Path"))
					{
						// The directory list is on the line after the "Font Path" header. Only the
						// first header is used.
						final String paths = lineReader.readLine();
						if (paths != null)
						{
							final Collection fontPathDirs = new LinkedList();
							final String[] tokens = paths.split(",");
							for (int i = 0; i < tokens.length; ++i)
							{
								final String token = tokens[i];
								// Comma-separated tokens containing ':' are skipped, and only
								// existing directories are kept.
								if (token.indexOf(':') < 0)
								{
									final File dir = new File(token);
									if (dir.isDirectory())
									{
										fontPathDirs.add(dir);
									}
								}
							}
							return fontPathDirs;
						}
					}
				}
			}
			finally
			{
				// The process is destroyed whether parsing returns early, finishes or throws.
				process.destroy();
			}
		}
		catch (Throwable t)
		{
			Debug.warning(t);
		}
		// Any failure, or output without a font path, yields an empty collection.
		return Collections.emptyList();
	}

}
