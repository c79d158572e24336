/*
 * Holds the font handling settings for DXF loading and builds three shared presets when the class
 * loads. The static initializer reads the config directory, font directory overrides and default
 * code page from Config, and sizes one shared thread pool from the processor count. The viewer
 * preset is built first, and the writer preset is copied from it with a different read mode. Every
 * constructor chains into the eleven-argument one, which rejects a null read mode or code page,
 * copies the directory collections and merges big font mappings. Fields are final and no method
 * changes them, so withFontProvider returns a changed copy instead.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.BigFontMappingProvider;
import de.torrino.dxf.fonts.DxfFontSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.CollectionUtils;
import unnamed.Config;
import unnamed.PriorityExecutor;
import unnamed.ReferenceStrength;
import unnamed.ResourceLocator;
import unnamed.TaskExecutor;

/**
 * Immutable class holding information for font handling during DXF file loading or creating a new DxfFile object.
 */
public final class FontConfig implements DxfFontSettings {
	/**
	 * Splits directory lists read from Config, so "a;b" gives two entries.
	 */
	private final static Pattern semicolonPattern = Pattern.compile(";"); //$NON-NLS-1$

	/**
	 * Base for the font cache directory; it stays null when dxf.config.dir is set to an empty
	 * string or reading the settings throws.
	 */
	private static String configDir;

	/**
	 * Upper bound on the pool size; it is unbounded unless exec.maxthreads is set.
	 */
	private final static int maxThreads;

	private final static double waitRatio;

	private final static double cpuUsage;

	/**
	 * Pool shared by the presets and by settings made with the public eight-argument constructor.
	 */
	public final static TaskExecutor executor;

	public final static FontConfig viewerSettings;
	public final static FontConfig writerSettings;
	public final static FontConfig voloviewSettings;

	private final ReadMode readMode;


	private final TaskExecutor threadPool;
	private final Collection fontDirs;
	private final Collection remoteFontDirs;
	private final File cacheDir;
	private final Codepage defaultCodePage;
	/**
	 * Filled only in the constructor; entries from the caller's map replace default entries that
	 * have the same key.
	 */
	private final Map bigFontMappings = new HashMap();
	private final String shxFontName;
	private final String ttfFontName;
	private final ResourceLocator fontProvider;
	/**
	 * Reference strength for parsed fonts; every shorter constructor fixes it to Hard.
	 */
	private final ReferenceStrength cacheMode;


	static {
		ReadMode viewing = ReadMode.ReadForViewing;
		ReadMode writing = ReadMode.ReadForWriting;
		
		String dir = null;
		try {
			// An unset key yields null and falls back to a folder under the user's home; an
			// explicit empty value turns the config directory off.
			if ((dir = Config.getString("dxf.config.dir", null)) == null) { //$NON-NLS-1$
				try {
					// A SecurityException here leaves dir null, so no font cache directory is
					// used.
					String uh = System.getProperty("user.home"); //$NON-NLS-1$
					dir = uh + File.separator + ".dxfviewer2"; //$NON-NLS-1$
				}
				catch( SecurityException ignore ) {
					//fall through ...
				}
			}
			else if( "".equals( dir ) ) { //$NON-NLS-1$
				dir = null;
			}
		}
		catch( Throwable ignore ) {
			//fall through ...
		}
		configDir = dir;

		maxThreads = Config.getInt("exec.maxthreads", Integer.MAX_VALUE); //$NON-NLS-1$
		waitRatio = Config.getDouble("exec.wait.ratio", 0.1); //$NON-NLS-1$
		cpuUsage = Config.getDouble("exec.cpu.usage", 0.95); //$NON-NLS-1$

		int procs = Runtime.getRuntime().availableProcessors();
		// Example: 8 processors give round(8 * 0.95 * 1.1) = round(8.36) = 8 threads, and 1
		// processor gives round(1.045) = 1.
		int tc = (int)Math.round((double)procs * cpuUsage * (1.0 + waitRatio));
		// Reached when the configured factors make the product round to zero or below, for
		// instance an exec.cpu.usage of 0, so at least one thread is kept.
		if( tc <= 0 ) {
			tc = 1;
		}

		// Example: exec.maxthreads = 4 on 8 processors gives min(4, 8) = 4.
		tc = Math.min(maxThreads, tc);
		// Core and maximum size are equal, so the pool has a fixed size; DiscardPolicy drops any
		// task the pool rejects without throwing.
		executor = new PriorityExecutor(tc, tc, 0, TimeUnit.MICROSECONDS,
				new ContextClassLoaderThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());

		// for viewer:
		List localFontDirs = new ArrayList(MINIMAL_SETTINGS.getLocalFontSearchDirectories());
		// These are copies because loadFontDirs changes the lists in place.
		List remoteFontDirs = new ArrayList(MINIMAL_SETTINGS.getRemoteFontSearchDirectories());
		File cacheDir = null;
		// Config overrides are applied after the defaults, so a leading "-" or "--" acts on the
		// default entries.
		loadFontDirs("dxf.local.fontdirs", localFontDirs); //$NON-NLS-1$

		loadFontDirs("dxf.remote.fontdirs", remoteFontDirs); //$NON-NLS-1$
		try {
			// Places the font cache in a fontcache folder under the config directory, or uses none
			// when that directory is null.
			cacheDir = configDir != null ? new File(configDir, "fontcache") : null;
		}
		catch (Throwable ignore) {
			// ignore
		}

		Codepage dcp = Codepage.iso8859_1;
		try {
			// An unset key keeps ISO 8859-1, and a name that forName maps to UNSET also falls back
			// to it.
			String dcodePage = Config.getString("dxf.default.codepage", null); //$NON-NLS-1$
			if (dcodePage != null) {
				dcp = Codepage.forName(dcodePage, Codepage.UNSET);
				if (dcp == Codepage.UNSET) {
					dcp = Codepage.iso8859_1;
				}
			}
		}
		catch (Throwable ignore) {
			// ignore
		}

		// No font provider is stored, so getFontProvider falls back to DEFAULT_LOCATOR; the
		// constructor chain sets Hard as the cache mode.
		viewerSettings = new FontConfig(executor, viewing, dcp, localFontDirs, remoteFontDirs, cacheDir, "txt.shx", "arial.ttf", null); //$NON-NLS-1$ //$NON-NLS-2$

		// for writer:
		FontConfig baseConfig = viewerSettings;
		if (writing != baseConfig.readMode) {
			// Same directories, cache, font names, mappings and cache mode as the viewer preset,
			// differing only in read mode.
			baseConfig = new FontConfig(baseConfig.fontProvider,
					baseConfig.threadPool, writing, baseConfig.defaultCodePage,
					Collections.unmodifiableCollection(baseConfig.fontDirs),
					Collections.unmodifiableCollection(baseConfig.remoteFontDirs),
					baseConfig.getFontCacheDirectory(),
					baseConfig.shxFontName, baseConfig.ttfFontName,
					baseConfig.bigFontMappings, baseConfig.cacheMode);
		}
		writerSettings = baseConfig;

		// for voloview:
		localFontDirs = new ArrayList(MINIMAL_SETTINGS.getLocalFontSearchDirectories());
		remoteFontDirs = new ArrayList(MINIMAL_SETTINGS.getRemoteFontSearchDirectories());
		cacheDir = null;
		// Appended before the overrides are read, so a dxf.remote.fontdirs value that starts with
		// a single "-" removes this entry first, and one that starts with "--" discards it along
		// with the defaults.
		remoteFontDirs.add("http://fonts.example/voloview/fonts/"); //$NON-NLS-1$
		loadFontDirs("dxf.local.fontdirs", localFontDirs); //$NON-NLS-1$

		loadFontDirs("dxf.remote.fontdirs", remoteFontDirs); //$NON-NLS-1$
		try {
			cacheDir = configDir != null ? new File(configDir, "fontcache") : null;
		}
		catch (Throwable ignore) {
			// ignore
		}

		dcp = Codepage.iso8859_1;
		try {
			String dcodePage = Config.getString("dxf.default.codepage", null); //$NON-NLS-1$
			if (dcodePage != null) {
				dcp = Codepage.forName(dcodePage, Codepage.UNSET);
				if (dcp == Codepage.UNSET) {
					dcp = Codepage.iso8859_1;
				}
			}
		} catch (Throwable ignore) {
			// ignore
		}

		// Takes the shared executor and no font provider through the chained constructors, like
		// the viewer preset.
		voloviewSettings = new FontConfig(viewing, dcp, localFontDirs, remoteFontDirs, cacheDir, "txt.shx", "arial.ttf", null); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Applies one Config entry to fontList: "--a;b" clears the list and adds a and b, "-a" drops
	 * the last entry and adds a, and "a;b" appends both. The "--" test must come first because
	 * such a value also starts with "-". Any failure goes to Config.reportError and does not stop
	 * class loading.
	 */
	private static void loadFontDirs(final String key, final List fontList) {
		try {
			String value = Config.getString(key, null);
			if (value != null) {
				if( value.startsWith("--") ) { //$NON-NLS-1$
					fontList.clear();
					value = value.substring(2);
				}
				else if( value.startsWith("-") ) { //$NON-NLS-1$
					if( ! fontList.isEmpty() ) {
						fontList.remove(fontList.size() - 1);
					}
					value = value.substring(1);
				}

				fontList.addAll(CollectionUtils.listOf((Object[]) semicolonPattern.split(value)));
			}
		}
		catch (Throwable t) {
			Config.reportError(t);
		}
	}

	/**
	 * Uses the shared executor, no extra big font mappings and Hard as the cache mode.
	 */
	public FontConfig(
			final ResourceLocator fontProvider,
			final ReadMode readMode,
			final Codepage defaultCodePage,
			final Collection fontDirs,
	        final Collection remoteFontDirs,
	        final File cacheDir,
	        final String shxFontName,
	        final String ttfFontName
	) {
		this(fontProvider, executor, readMode, defaultCodePage, fontDirs, remoteFontDirs, cacheDir, shxFontName, ttfFontName);
	}

	private FontConfig(
			final ResourceLocator fontProvider,
			final TaskExecutor threadPool,
			final ReadMode readMode,
			final Codepage defaultCodePage,
			final Collection fontDirs,
	        final Collection remoteFontDirs,
	        final File cacheDir,
	        final String shxFontName,
	        final String ttfFontName
	) {
		this(fontProvider, threadPool, readMode, defaultCodePage, fontDirs, remoteFontDirs, cacheDir, shxFontName, ttfFontName, null);
	}

	private FontConfig(
			final ReadMode readMode,
			final Codepage defaultCodePage,
			final Collection fontDirs,
	        final Collection remoteFontDirs,
	        final File cacheDir,
	        final String shxFontName,
	        final String ttfFontName,
	        final Map bigFontMappings
	) {
		this(executor, readMode, defaultCodePage, fontDirs, remoteFontDirs, cacheDir, shxFontName, ttfFontName, null);
	}

	/**
	 * Leaves the font provider null, which getFontProvider resolves to DEFAULT_LOCATOR.
	 */
	private FontConfig(
			final TaskExecutor threadPool,
			final ReadMode readMode,
			final Codepage defaultCodePage,
			final Collection fontDirs,
	        final Collection remoteFontDirs,
	        final File cacheDir,
	        final String shxFontName,
	        final String ttfFontName,
	        final Map bigFontMappings
	) {
		this((ResourceLocator) null, threadPool, readMode, defaultCodePage, fontDirs, remoteFontDirs, cacheDir, shxFontName, ttfFontName, bigFontMappings);
	}

	private FontConfig(
			final ResourceLocator fontProvider,
			final TaskExecutor threadPool,
			final ReadMode readMode,
			final Codepage defaultCodePage,
			final Collection fontDirs,
	        final Collection remoteFontDirs,
	        final File cacheDir,
	        final String shxFontName,
	        final String ttfFontName,
	        final Map bigFontMappings
	) {
		this(fontProvider, threadPool, readMode, defaultCodePage, fontDirs, remoteFontDirs, cacheDir, shxFontName, ttfFontName,
				bigFontMappings, ReferenceStrength.Hard);
	}

	public FontConfig(
			final ResourceLocator fontProvider,
			final TaskExecutor threadPool,
			final ReadMode readMode,
			final Codepage defaultCodePage,
			final Collection fontDirs,
	        final Collection remoteFontDirs,
	        final File cacheDir,
	        final String shxFontName,
	        final String ttfFontName,
	        final Map bigFontMappings,
	        final ReferenceStrength cacheMode
	) {
		// Only these two arguments are required; the provider, pool, cache directory, font names,
		// mappings and cache mode may all be null.
		if (readMode == null) {
			throw new IllegalArgumentException("null not allowed for readMode argument!"); //$NON-NLS-1$
		}
		if (defaultCodePage == null) {
			throw new IllegalArgumentException("null not allowed for defaultCodePage argument!"); //$NON-NLS-1$
		}

		this.fontProvider = fontProvider;
		this.threadPool = threadPool;
		this.readMode = readMode;
		this.defaultCodePage = defaultCodePage;
		// Copied so that later changes to the caller's collections do not reach this instance;
		// null becomes an empty list.
		this.fontDirs = fontDirs != null ? new ArrayList(fontDirs) : Collections.emptyList();
		this.remoteFontDirs = remoteFontDirs != null ? new ArrayList(remoteFontDirs) : Collections.emptyList();
		this.cacheDir = cacheDir;
		this.shxFontName = shxFontName;
		this.ttfFontName = ttfFontName;
		// Default mappings go in first so that putAll below overrides them key by key.
		BigFontMappingProvider.DEFAULT.addMappings(this.bigFontMappings);
		if (bigFontMappings != null) {
			this.bigFontMappings.putAll(bigFontMappings);
		}
		this.cacheMode = cacheMode;
	}

	/**
	 * Returns the read mode.
	 * @return read mode
	 */
	public final ReadMode getReadMode() {
		return this.readMode;
	}

	/**
	 * Returns the default code page to use when reading text from the DXF file.
	 * Default: {@link Codepage#iso8859_1}
	 * @return code page
	 */
	public final Codepage getDefaultCodePage() {
		return this.defaultCodePage;
	}

	/** {@inheritDoc} */
	@Override
	public final Collection getLocalFontSearchDirectories() {
		// Read-only views over the private copies, so callers cannot change the settings.
		return Collections.unmodifiableCollection(this.fontDirs);
	}

	/** {@inheritDoc} */
	@Override
	public final Collection getRemoteFontSearchDirectories() {
		return Collections.unmodifiableCollection(this.remoteFontDirs);
	}

	/** {@inheritDoc} */
	@Override
	public final File getFontCacheDirectory() {
		// Each call returns a new File with the same path, or null when no cache directory is
		// configured.
		return this.cacheDir != null ? new File(this.cacheDir.getPath()) : null;
	}

	/**
	 * TrueType fonts are always looked for, as with the minimal settings.
	 */
	@Override
	public final boolean lookForTTF() {
		return true;
	}

	/** TrueType fonts may stand in for SHX fonts unless "dxf.ttf4shx" turns it off, as with the minimal settings. */
	public final boolean isTtf4shxEnabled() {
		// Read from Config on every call, so a changed setting takes effect without building new
		// settings.
		return Config.getBoolean("dxf.ttf4shx", true); //$NON-NLS-1$
	}

	public final boolean isLocalFontLoadingAllowed() {
		return true;
	}

	/** Remote fonts are loaded as the default settings allow: when they name remote directories. */
	public final boolean isRemoteFontLoadingAllowed() {
		// Depends only on the minimal settings, not on the remote directories of this instance.
		return !DxfFontSettings.MINIMAL_SETTINGS.getRemoteFontSearchDirectories().isEmpty();
	}

	public static boolean isNotRestricted() {
		return (! Config.isRestricted());
	}

	public final String getFontSearchPath() {
		return null;
	}

	public final TaskExecutor getExecutor() {
		return threadPool;
	}
	
	public final ResourceLocator getFontProvider() {
		// Settings made without a provider open font files with the default locator.
		return fontProvider != null ? fontProvider : DEFAULT_LOCATOR;
	}

	/**
	 * Copies the mappings of this instance into the given map, replacing entries with equal keys;
	 * the map must not be null.
	 */
	public final void addBigFontMappings(Map map) {
		map.putAll(this.bigFontMappings);
	}

    /**
     * Returns the name of the font file to use as SHX font substitute.
	 * <p>
	 * Default: "txt.shx"
	 * </p>
     * @return name
     */
    public final String getShxFontName() {
		return shxFontName;
	}

	/**
	 * Returns the name of the font file to use as TrueType font substitute.
	 * @return name
	 */
	public final String getTtfFontName() {
		return ttfFontName;
	}

	/**
	 * Returns the {@link ReferenceStrength} to use for storing parsed fonts.
	 *
	 * @return mode to use
	 */
	public final ReferenceStrength getCacheMode() {
		return this.cacheMode;
	}

	/**
	 * Factory method for creating a {@code FontConfig} with a specific
	 * font provider.
	 *
	 * @param theFontProvider font provider
	 * @return new settings, the same as {@code this} if {@code theFontProvider} is this font provider
	 */
	public final FontConfig withFontProvider(final ResourceLocator theFontProvider) {
		// Compares by identity, so an equal but distinct provider still yields a copy. The copy
		// goes through the full constructor and so merges the default mappings again before these.
		return theFontProvider != this.fontProvider
				? new FontConfig(theFontProvider, this.threadPool, this.readMode, this.defaultCodePage,
						Collections.unmodifiableCollection(this.fontDirs),
						Collections.unmodifiableCollection(this.remoteFontDirs),
						this.getFontCacheDirectory(),
						this.shxFontName, this.ttfFontName, this.bigFontMappings, this.cacheMode)
				: this;
	}
}
