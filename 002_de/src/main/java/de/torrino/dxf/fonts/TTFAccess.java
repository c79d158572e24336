/*
 * A singleton that maps lowercased font names to entries: system fonts from the graphics
 * environment, and .ttf/.ttc files found by scanning the platform's font directories. A font list
 * saved in user preferences lets construction return at once and hand the scan to a separate
 * PreferencesSaveTask thread. Until that scan is done, getFont blocks for names the saved list
 * expects. All maps and the system font array are read and written under the instance lock,
 * because the scan and the lookups may run on different threads. After each scan the collected
 * name counts are compared with the saved list, and the preferences are rewritten only when they
 * differ.
 */
package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import unnamed.FontRecord;
import unnamed.IntCounter;
import unnamed.Config;

/**
 * An internal class for the access to the TTF files:
 * It tries to use a preferences entry to determine the locations of the fonts
 * on the system and scans them on a separate thread, or, if this is not possible,
 * does the scan directly during construction.
 * <p>
 * This class has a singleton nature.
 * </p>
 */
public class TTFAccess
{

    /**
     * Read once, when the class loads; when true, the constructor scans at once and never touches
     * preferences.
     */
    private static final boolean NO_THREADS = Config.getBoolean("ttf.nothreads", false);

    // +++++++++++++++++++++++++++++++++++++++++++
    // Instance:
    // +++++++++++++++++++++++++++++++++++++++++++

    static final TTFAccess INSTANCE = new TTFAccess();
    /**
     * Stays null until the system font list has been read, or until a failed initialization sets
     * it to an empty array; getFont treats null as "still initializing".
     */
    Font[] systemFonts;
    /**
     * Keyed by lowercased name; values are FixedFontEntry for system fonts and LazyFontEntry for
     * font files.
     */
    private final Map fontsByName;
    /**
     * Saved font name to file count from preferences. It is non-null only from construction until
     * the save step of initFonts swaps it to null, and getFont waits while it lists a font that is
     * not yet in fontsByName.
     */
    private Map cachedFontAlters;

    /**
     * Initialized, but not connected TTFAccess.
     */
    private TTFAccess()
    {
        super();
        this.fontsByName = new HashMap();
        if (NO_THREADS)
        {
            initFonts(null);
        }
        else
        {
            try
            {
                Preferences prefs = Preferences.userNodeForPackage(getClass());
                // The value -1 means no list was saved, so the scan runs at once with prefs and
                // its result is stored for the next start.
                final int flc = prefs.getInt("fontFilesLength", -1);
                if (flc >= 0)
                {
                    this.cachedFontAlters = new HashMap(flc);
                    // Entries are read as fontFile0/fontAlter0 up to fontFile(n-1)/fontAlter(n-1);
                    // a missing file name is skipped and a missing count defaults to 0.
                    for (int i = 0; i < flc; i++)
                    {
                        String file = prefs.get("fontFile" + i, null);
                        int alter = prefs.getInt("fontAlter" + i, 0);
                        if (file != null)
                        {
                            this.cachedFontAlters.put(file, alter);
                        }
                    }

                    // The thread is started only after the cached map is complete, so a getFont
                    // call made right away already sees the expected counts.
                    new Thread(new PreferencesSaveTask(this, prefs)).start();
                }
                else
                {
                    initFonts(prefs);
                }
            }
            catch (SecurityException ex)
            {
                // no access to the preferences:
                Debug.standard("No access to preferences: %0", ex);
                // Without access to preferences, the fonts are scanned at once and nothing is
                // saved.
                initFonts(null);
            }
        }
    }

    private void initFonts(Preferences prefs)
    {
        try
        {
            // prefSaver collects a counter for each name found, for comparison with the saved
            // list; it is null when nothing can be saved.
            Map prefSaver = prefs == null ? null : new HashMap();

            try
            {
                this.systemFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
                for (Font font : this.systemFonts)
                {
                    // The key is derived exactly as in getFont and hasFont (FontNameSpec file
                    // name, lowercased), so lookups find these entries.
                    FontNameSpec fns = new FontNameSpec(font.getFontName());
                    final String nameLC = fns.getFileName().toLowerCase();
                    synchronized (this)
                    {
                        this.fontsByName.put(nameLC, new FixedFontEntry(font));
                    }

                    if (prefSaver != null)
                    {
                        prefSaver.put(nameLC, new FontRecord(1));
                    }
                    Debug.trace("Added system font %0", fns.getFileName());
                }

                try
                {
                    Collection dirs = new LinkedList();

                    // Directories chosen: on Windows, "fonts" under windir if it is a directory;
                    // on Mac OS X, the X11 font paths plus ~/Library/Fonts when it is not already
                    // listed; elsewhere, only the X11 paths.
                    if (Config.isWindows())
                    {
                        String shell = System.getenv("windir");
                        if (shell != null)
                        {
                            File d = new File(shell + File.separator + "fonts");
                            if (d.isDirectory())
                            {
                                List l = new ArrayList(1);
                                l.add(d);
                                dirs.addAll(l);
                            }
                            else
                            {
                                dirs.addAll(Collections.emptyList());
                            }
                        }
                    }
                    else if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
                    {
                        Collection c2 = new LinkedList();
                        c2.addAll(getX11FontPaths());

                        File f = new File(System.getProperty("user.home") + File.separator + "Library" + File.separator + "Fonts");
                        if (f.isDirectory() && !c2.contains(f))
                        {
                            c2.add(f);
                        }

                        dirs.addAll(c2);
                    }
                    else
                    {
                        dirs.addAll(getX11FontPaths());
                    }

                    // The set of canonical paths is shared by all root directories and all
                    // recursion, so overlapping or linked directories are scanned once.
                    Set doneDirs = new HashSet();
                    for (Object dir : dirs)
                    {
                        scanDirectory((File) dir, doneDirs, prefSaver);
                    }
                }
                catch (Throwable ex)
                {
                    // A failing directory scan is only logged; the system fonts added so far stay,
                    // and the save step still runs.
                    Debug.warning(ex);
                }
            }
            catch (Throwable ex)
            {
                // If reading the system fonts fails, whatever was collected is still compared and
                // saved before the error is rethrown.
                if (prefSaver != null)
                {
                    Map oldFontDB;
                    synchronized (this)
                    {
                        // Setting the cached map to null under the lock ends getFont's waiting on
                        // saved counts; from then on only fontsByName decides.
                        oldFontDB = this.cachedFontAlters;
                        this.cachedFontAlters = null;
                    }
                    boolean changed = false;
                    // The list counts as changed when nothing was saved, when the sizes differ, or
                    // when any saved name is missing or has another count; for example, saved
                    // {a:1, b:2} against collected {a:1, b:1} is changed.
                    if (oldFontDB == null)
                    {
                        changed = true;
                    }
                    else if (oldFontDB.size() == prefSaver.size())
                    {
                        for (Object o : oldFontDB.entrySet())
                        {
                            Map.Entry me = (Map.Entry) o;
                            IntCounter fw = (IntCounter) prefSaver.get(me.getKey());
                            if ((fw == null) || (fw.getValue() != (Integer) me.getValue()))
                            {
                                changed = true;
                                break;
                            }
                        }
                    }
                    else
                    {
                        changed = true;
                    }

                    if (changed)
                    {
                        // Entries are renumbered from 0 in map iteration order, and
                        // fontFilesLength is written last; older entries beyond the new count
                        // remain stored but are never read, because the length bounds the read
                        // loop.
                        int count = 0;
                        for (Object o : prefSaver.entrySet())
                        {
                            Map.Entry me = (Map.Entry) o;
                            prefs.put("fontFile" + count, (String) me.getKey());
                            prefs.putInt("fontAlter" + count, ((IntCounter) me.getValue()).getValue());
                            count++;
                        }
                        prefs.putInt("fontFilesLength", count);
                        try
                        {
                            prefs.flush();
                        }
                        catch (BackingStoreException bsEx)
                        {
                            Debug.warning(bsEx);
                        }
                    }
                }
                // The rethrow reaches the outer catch, which logs it and makes sure systemFonts is
                // not null.
                throw ex;
            }

            if (prefSaver == null)
            {
                // can't save anything:
                return;
            }

            // save:
            Map oldFontDB;
            synchronized (this)
            {
                oldFontDB = this.cachedFontAlters;
                this.cachedFontAlters = null;
            }
            // Same comparison and rewrite as on the failure path above, for a scan that completed.
            boolean changed = false;
            if (oldFontDB == null)
            {
                changed = true;
            }
            else if (oldFontDB.size() == prefSaver.size())
            {
                for (Object o : oldFontDB.entrySet())
                {
                    Map.Entry me = (Map.Entry) o;
                    IntCounter fw = (IntCounter) prefSaver.get(me.getKey());
                    if ((fw == null) || (fw.getValue() != (Integer) me.getValue()))
                    {
                        changed = true;
                        break;
                    }
                }
            }
            else
            {
                changed = true;
            }

            if (changed)
            {
                int count = 0;
                for (Object o : prefSaver.entrySet())
                {
                    Map.Entry me = (Map.Entry) o;
                    prefs.put("fontFile" + count, (String) me.getKey());
                    prefs.putInt("fontAlter" + count, ((IntCounter) me.getValue()).getValue());
                    count++;
                }
                prefs.putInt("fontFilesLength", count);
                try
                {
                    prefs.flush();
                }
                catch (BackingStoreException ex)
                {
                    Debug.warning(ex);
                }
            }
        }
        catch (Throwable ex)
        {
            Debug.warning("No extended TTF initialization possible: %0", ex);
            synchronized (this)
            {
                // systemFonts is set to an empty array here so that getFont stops waiting and can
                // create lazy entries even after a failure.
                if (this.systemFonts == null)
                {
                    this.systemFonts = new Font[0];
                }
            }
        }
    }

    /**
     * Returns the font for the required font.
     * <p>
     * This method might block until the fonts are initialized!
     * </p>
     *
     * @param font the name of the font we are looking for
     * @return the associated font, or <code>null</code>.
     */
    public final Font getFont(String font)
    {
        // The name is reduced to its lowercased file name for the lookup; the style held by fns is
        // applied to the font that is returned.
        FontNameSpec fns = new FontNameSpec(font);
        String fontLC = fns.getFileName().toLowerCase();

        FontEntry fe;
        boolean structureChanged;
        do
        {
            Integer cachedFCount;
            Font[] systemFonts;
            // All three fields are read under one lock, so the decision below works on a
            // consistent snapshot while the scan may be updating them.
            synchronized (this)
            {
                fe = (FontEntry) this.fontsByName.get(fontLC);
                cachedFCount = this.cachedFontAlters == null ? null : (Integer) this.cachedFontAlters.get(fontLC);
                systemFonts = this.systemFonts;
            }
            if (fe == null)
            {
                // The font is unknown, the saved list does not expect it, and the system fonts
                // have been read, so a LazyFontEntry built from the name is stored; later calls
                // find it and skip the warning.
                if ((cachedFCount == null) && (systemFonts != null))
                {
                    Debug.warning("TTF font %0 not available!", font);
                    fe = new LazyFontEntry(this, font);
                    synchronized (this)
                    {
                        this.fontsByName.put(fontLC, fe);
                    }
                    return fns.applyStyle(fe.getFont());
                }
                // the fonts are currently initialized, or the font cache has not been initialized...

                try
                {
                    // Otherwise either the system fonts are not read yet or the saved list expects
                    // this font; the loop polls every 500 ms until the scan adds the entry or
                    // clears the cached map.
                    Thread.sleep(500);
                }
                catch (InterruptedException ignored)
                {
                    // nothing to do...
                }
                structureChanged = true;
            }
            else
            {
                // An entry whose file count differs from the saved count is still being filled;
                // for example, saved 2 against 1 file so far loops again at once, without
                // sleeping.
                structureChanged = (cachedFCount != null) && (cachedFCount != fe.getFileCount());
            }

        }
        while (structureChanged);

        return fns.applyStyle(fe.getFont());
    }

    public final boolean hasFont(String font)
    {
        FontNameSpec fns = new FontNameSpec(font);
        String fontLC = fns.getFileName().toLowerCase();
        synchronized (this)
        {
            // Also true for names that are known only from the saved list and have not been
            // scanned yet.
            return this.fontsByName.containsKey(fontLC) ||
                    (this.cachedFontAlters != null && this.cachedFontAlters.containsKey(fontLC));
        }
    }

    private void scanDirectory(File dir, Set doneDirs, Map prefSaver)
            throws IOException
    {
        // Canonical paths make links and different spellings of the same directory count as one.
        String canonicalPath = dir.getCanonicalPath();
        if (doneDirs.contains(canonicalPath))
        {
            return;
        }
        else
        {
            doneDirs.add(canonicalPath);
        }

        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, so that directory is
        // skipped.
        if (files == null)
        {
            return;
        }

        //noinspection ForLoopReplaceableByForEach
        for (int i = files.length - 1; i >= 0; i--)
        {
            if (files[i].isDirectory())
            {
                scanDirectory(files[i], doneDirs, prefSaver);
            }
            else
            {
                String fileNameLC = files[i].getName().toLowerCase();
                // Only .ttf and .ttc files are considered, in any letter case; the key is the
                // whole lowercased file name, extension included.
                if (fileNameLC.endsWith(".ttf") || fileNameLC.endsWith(".ttc"))
                {
                    FontEntry fe;
                    synchronized (this)
                    {
                        fe = (FontEntry) this.fontsByName.get(fileNameLC);
                    }
                    // The first file with a name creates a LazyFontEntry counted as 1. Each
                    // further file with that name in another directory is added to the same entry
                    // and raises its counter, so the saved count equals the number of files found.
                    // A file whose name matches a FixedFontEntry is ignored.
                    if (fe == null)
                    {
                        // add a new font:
                        fe = new LazyFontEntry(this, files[i]);
                        if (prefSaver != null)
                        {
                            prefSaver.put(fileNameLC, new FontRecord(1));
                        }
                        synchronized (this)
                        {
                            this.fontsByName.put(fileNameLC, fe);
                        }
                        Debug.trace("Added file font %0", fileNameLC);
                    }
                    else if (fe instanceof LazyFontEntry)
                    {
                        // maybe the file must be added:
                        if (prefSaver != null)
                        {
                            IntCounter fw = (IntCounter) prefSaver.get(fileNameLC);
                            if (fw == null)
                            {
                                prefSaver.put(fileNameLC, new FontRecord(1));
                            }
                            else
                            {
                                fw.increment();
                            }
                        }
                        ((LazyFontEntry) fe).addFile(files[i]);

                    }
                }
            }
        }
    }


    private static Collection getX11FontPaths()
    {
        // runs "xset q", the font directories follow the "Font Path" line, separated by commas
        try
        {
            // The result of "xset q" is read line by line; the directories are on the line that
            // follows "Font Path".
            Process p = Runtime.getRuntime().exec("xset q");
            try
            {
                BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = input.readLine()) != null)
                {
                    line = line.trim();
                    if (line.startsWith("Font Path"))
                    {
                        line = input.readLine();
                        if (line != null)
                        {
                            Collection dirs = new LinkedList();
                            for (String part : line.split(","))
                            {
                                // Parts that contain ':' and parts that are not directories are
                                // skipped.
                                if (part.indexOf(':') < 0)
                                {
                                    // not "built-ins" or so...
                                    File f = new File(part);
                                    if (f.isDirectory())
                                    {
                                        dirs.add(f);
                                    }
                                }
                            }
                            // Returns after the first "Font Path" line; an empty list is returned
                            // when there is no such line or when anything throws.
                            return dirs;
                        }
                    }
                }
            }
            finally
            {
                // The process is destroyed whether the reading returns, finishes or fails.
                p.destroy();
            }
        }
        catch (Throwable ex)
        {
            Debug.error(ex);
        }
        return Collections.emptyList();
    }

}
