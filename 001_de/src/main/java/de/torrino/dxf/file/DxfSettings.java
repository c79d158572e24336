package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFontSettings;
import unnamed.Config;
import unnamed.ResourceLocator;
import unnamed.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The settings that will be passed to the read-in routines of a DXF file.
 */
public final class DxfSettings implements DxfFontSettings {

  public static final class ReadMode {
		private int value;
		ReadMode(int value) { this.value = value; }
		public final boolean equals(Object o) {
			if (this==o) return true;
			if (!(o instanceof ReadMode)) return false;
			ReadMode reM = (ReadMode)o;
			if (this.value==reM.value) return true;
			return false;
		}
		public final int hashCode() { return this.value; }
	}

	/** A ReadMode, that allows to DxfFile to read in only those parameters
	 * that are necessary for viewing.
	 */
	public static final ReadMode READ_FOR_VIEWING = new ReadMode(0);

	/** A ReadMode, that allows to DxfFile to read in *all* parameters from
	 * a given file, no matter it it understands the data or not.
	 */
	public static final ReadMode READ_FOR_WRITING = new ReadMode(1);

  /** Property key for local font search directories. */
  public static final String LOCAL_FONT_DIRS_PROPERTY_KEY = "dxf.local.fontdirs";
  /** Property key for remote font search directories. */
  public static final String REMOTE_FONT_DIRS_PROPERTY_KEY = "dxf.remote.fontdirs";
  /** Property key for the configuration directory. */
  public static final String CONFIG_DIR_PROPERTY_KEY = "dxf.config.dir";

  /** Property key for default codepage. */
  public static final String DEFAULT_CODEPAGE_KEY = "dxf.default.codepage";

  /** Name of the subdirectory of the user.home directory for any configuration data. */
  public static final String CONFIGURATION_SUBDIR = ".dxfviewer2";

  /** Configuration directory. */
  public static final String CONFIGURATION_DIRECTORY;

  /** The DxfSettings for unmodified default usage. */
  public static final DxfSettings DEFAULT_SETTINGS;

	/** Another set of settings which adds a remote font directory. */
	public static final DxfSettings CAFF_VOLOVIEW_SHX_SETTINGS;

  // setup configuration directory, which can be overridden by setting the parameter
  static {
    String configurationDirectory = null;
    try {
      configurationDirectory = Config.getString(CONFIG_DIR_PROPERTY_KEY, null);
      if (configurationDirectory==null) {
        try {
          configurationDirectory = System.getProperty("user.home")+File.separator+CONFIGURATION_SUBDIR;
        } catch (SecurityException se) {
          // no configuration directory if access is denied
        }

      } else if ("".equals(configurationDirectory)) {
        configurationDirectory = null;
      }

    } catch (Throwable th) {
      // no exception allowed!
    }
    CONFIGURATION_DIRECTORY = configurationDirectory;
  }

  private static void loadSearchDirectories(String name, List searchIn) {
    try {
      String dirs = Config.getString(name, null);
      if (dirs!=null) {
        if (dirs.startsWith("--")) { // clear all present directories
          searchIn.clear();
          dirs = dirs.substring(2);
        } else if (dirs.startsWith("-")){ // clear last present directory
          if (searchIn.size()>0) searchIn.remove(searchIn.size()-1);
          dirs = dirs.substring(1);
        }
        String[] split = dirs.split(";");
        for (int i=0; i<split.length; i++) {
          searchIn.add(split[i]);
        }
      }
    } catch (Throwable th) {
      Config.debug(th);
    }
  }

  static {
    final String defaultCacheDir = "fontcache";
    List readLocalFontDirs = new ArrayList(MINIMAL_SETTINGS.getLocalFontSearchDirectories());
    List readRemoteFontDirs = new ArrayList(MINIMAL_SETTINGS.getRemoteFontSearchDirectories());
    File readFontCacheDir = null;
    loadSearchDirectories(LOCAL_FONT_DIRS_PROPERTY_KEY, readLocalFontDirs);
    loadSearchDirectories(REMOTE_FONT_DIRS_PROPERTY_KEY, readRemoteFontDirs);
    try {
      if (CONFIGURATION_DIRECTORY!=null) {
        readFontCacheDir = new File(CONFIGURATION_DIRECTORY, defaultCacheDir);
      }
    } catch (Throwable th) {
    }

    Codepage readCodePage = Codepage.iso8859_1;
    try {
      String codeString = Config.getString(DEFAULT_CODEPAGE_KEY, null);
      if (codeString!=null) {
        Codepage codePage = Codepage.forName(codeString, Codepage.UNSET);
        if (codePage!=Codepage.UNSET) readCodePage = codePage;
      }
    } catch (Throwable th) {
    }

    DEFAULT_SETTINGS = new DxfSettings(DxfSettings.READ_FOR_VIEWING,
                                       readCodePage,
                                       readLocalFontDirs,
                                       readRemoteFontDirs,
                                       readFontCacheDir);


    // settings with an additional remote font directory
    readLocalFontDirs = new ArrayList(MINIMAL_SETTINGS.getLocalFontSearchDirectories());
    readRemoteFontDirs = new ArrayList(MINIMAL_SETTINGS.getRemoteFontSearchDirectories());
    readFontCacheDir = null;
    readRemoteFontDirs.add("http://fontserver.example/viewer/fonts/");
    loadSearchDirectories(LOCAL_FONT_DIRS_PROPERTY_KEY, readLocalFontDirs);
    loadSearchDirectories(REMOTE_FONT_DIRS_PROPERTY_KEY, readRemoteFontDirs);
    try {
      if (CONFIGURATION_DIRECTORY!=null) {
        readFontCacheDir = new File(CONFIGURATION_DIRECTORY, defaultCacheDir);
      }
    } catch (Throwable th) {
    }
    readCodePage = Codepage.iso8859_1;
    try {
      String codeString = Config.getString(DEFAULT_CODEPAGE_KEY, null);
      if (codeString!=null) {
        Codepage codePage = Codepage.forName(codeString, Codepage.UNSET);
        if (codePage!=Codepage.UNSET) readCodePage = codePage;
      }
    } catch (Throwable th) {
    }

    CAFF_VOLOVIEW_SHX_SETTINGS = new DxfSettings(DxfSettings.READ_FOR_VIEWING,
                                                 readCodePage,
                                                 readLocalFontDirs,
                                                 readRemoteFontDirs,
                                                 readFontCacheDir);

  }

  /** Structure data: The read method used. */
	private final ReadMode readMode;

	/** Structure data: The file's default codepage. */
	private final Codepage defaultCodePage;

  /** Structure data: Local font search directories. */
  private final Collection localFontSearchDirectories;

  /** Structure data: Remote font search directories. */
  private final Collection remoteFontSearchDirectories;

  /** Structure data: Font cache directory. */
  private final File fontCacheDirectory;

	/**
	 * Constructor.
	 * @param readMode one of READ_FOR_VIEWING or READ_FOR_WRITING.
	 * @param defaultCodePage a Codepage giving the default for uninformed code points.
   * @param dfs the DXF font settings to be copied from.
	 */
  public DxfSettings(ReadMode readMode, Codepage defaultCodePage, DxfFontSettings dfs) {
    this(readMode, defaultCodePage,
         dfs.getLocalFontSearchDirectories(),
         dfs.getRemoteFontSearchDirectories(),
         dfs.getFontCacheDirectory());
  }

  /**
	 * Constructor.
	 * @param readMode one of READ_FOR_VIEWING or READ_FOR_WRITING.
	 * @param defaultCodePage a Codepage giving the default for uninformed code points.
   * @param localFontSearchDir the collection of the search directories.
   * @param remoteFontSearchDir the collection of the search directories.
	 * @param fontCacheDir the directory to save font caches into.
	 */
	public DxfSettings(ReadMode readMode,
                     Codepage defaultCodePage,
                     Collection localFontSearchDir,
                     Collection remoteFontSearchDir,
                     File fontCacheDir) {
		if (readMode==null) throw new IllegalArgumentException("null not allowed for readMode argument!");
		if (defaultCodePage==null) throw new IllegalArgumentException("null not allowed for defaultCodePage argument!");
		this.readMode = readMode;
		this.defaultCodePage = defaultCodePage;
    // copies necessary to avoid manipulation of the settings
    this.localFontSearchDirectories   = localFontSearchDir != null ? new ArrayList(localFontSearchDir)
                                                                   : new ArrayList();
    this.remoteFontSearchDirectories  = remoteFontSearchDir!= null ? new ArrayList(remoteFontSearchDir)
                                                                   : new ArrayList();
    this.fontCacheDirectory = fontCacheDir;
	}

	/**
	 * Returns the ReadMode property.
	 * @return one of the two constants amongst READ_FOR_VIEWING or READ_FOR_WRITING.
	 */
	public final ReadMode getReadMode() { return this.readMode; }

	/**
	 * Returns the Codepage as the default codepage.
	 * @return one of the adequate DXF file codepages.
	 */
	public final Codepage getDefaultCodePage() { return this.defaultCodePage; }

  /**
   * Returns the list of search directories for TTF or SHX files.
   * @return a (unmodifyable) collection of path strings,
   * each one being the path of the search directory. If you passed
   * <code>null</code> to the constructor, this method returns an empty
   * collection.
   */
  public final Collection getLocalFontSearchDirectories() { return Collections.unmodifiableCollection(localFontSearchDirectories); }

  /**
   * Returns the list of remote search directories for TTF or SHX files.
   * @return a (unmodifyable) collection of URL strings,
   * each one being an URL of the remote search directory. If you passed
   * <code>null</code> to the constructor, this method returns an empty
   * collection.
   */
  public final Collection getRemoteFontSearchDirectories() { return Collections.unmodifiableCollection(remoteFontSearchDirectories); }

  /**
   * Returns the configuration directory for font caches.
   * @return a copy of the font cache directory, or <code>null</code>.
   */
  public final File getFontCacheDirectory() {
    if (fontCacheDirectory!=null) {
      return new File(fontCacheDirectory.getPath());
    } else {
      return null;
    }
  }

  /**
   * Whether to look for TTF files.
   * @return always <code>true</code>
   */
  public final boolean lookForTTF() { return true; }

  /** These settings keep no font search path, provider or executor of their own: the minimal ones apply. */
  public final boolean isTtf4shxEnabled() { return MINIMAL_SETTINGS.isTtf4shxEnabled(); }
  public final String getFontSearchPath() { return null; }
  public final ResourceLocator getFontProvider() { return DEFAULT_LOCATOR; }
  public final TaskExecutor getExecutor() { return MINIMAL_SETTINGS.getExecutor(); }

  /**
	 * Gets a clone of this DxfSettings object, but with a modified ReadMode.
	 * @param newReadMode the modified ReadMode that is to overwrite the previously set ReadMode.
	 * @return a clone of this object with the new ReadMode, or this object if the ReadMode is the same.
	 */
	public final DxfSettings getClone(ReadMode newReadMode) {
		if (newReadMode!=this.readMode) {
			return new DxfSettings(newReadMode, this.getDefaultCodePage(), this.getLocalFontSearchDirectories(), this.getRemoteFontSearchDirectories(), this.getFontCacheDirectory());
		} else {
			return this;
		}
	}

}
