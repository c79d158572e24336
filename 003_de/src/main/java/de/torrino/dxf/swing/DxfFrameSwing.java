/*
 * Builds the main window of a DXF drawing viewer and keeps its user settings. Static preference
 * objects are declared first, nested into a tree of tabbed settings groups, and listed in
 * prefsHandlers. The constructor loads those settings before it builds actions, menus, toolbar and
 * views. quit writes them back in the same order. Opening a file turns the current font, code-page
 * and directory settings into a FontConfig and passes it to the view pane, which does the loading.
 * Saving, copying and printing take the current view's image or print page from the view pane, run
 * long work on separate threads, and send every error through onError to a dialog.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.file.Codepage;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.file.ReadMode;
import de.torrino.dxf.fonts.DxfFontSettings;
import de.torrino.dxf.view.standard.print.PrintPage;
import de.torrino.dxf.view.swing.DxfFilePreview;
import de.torrino.dxf.view.swing.MemoryIndicator;
import de.torrino.dxf.view.swing.ProgressPanel;
import de.torrino.dxf.view.swing.combined.CombinedView2;
import de.torrino.dxf.view.swing.combined.DxfViewPane;
import de.torrino.dxf.view.swing.combined.Startable;
import de.torrino.dxf.swing.dialogs.PsoutPreview;
import de.torrino.gimmicks.swing.ExtensionFileFilter;
import de.torrino.gimmicks.swing.SizedFileChooser;
import de.torrino.i18n.I18n;
import de.torrino.i18n.LocalizedException;
import de.torrino.util.debug.Debug;
import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;
import de.torrino.util.settings.swing.BooleanPreference;
import de.torrino.util.settings.swing.ChoicePreference;
import de.torrino.util.settings.swing.ColorPreference;
import de.torrino.util.settings.swing.DoublePreference;
import de.torrino.util.settings.swing.FileAcceptor;
import de.torrino.util.settings.swing.FilePreference;
import de.torrino.util.settings.swing.IntPreference;
import de.torrino.util.settings.swing.LongPreference;
import de.torrino.util.settings.swing.LookAndFeelPreference;
import de.torrino.util.settings.swing.ProxyPreference;
import de.torrino.util.settings.swing.RecentItemsSetting;
import de.torrino.util.settings.swing.RecentListSetting;
import de.torrino.util.settings.swing.SelectionListener;
import de.torrino.util.settings.swing.StringSetting;
import de.torrino.util.settings.swing.TabbedSettingsGroup;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.print.PrintService;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

import unnamed.AbstractRenderer;
import unnamed.AtomicCounter;
import unnamed.ClipPainter;
import unnamed.CollectionUtils;
import unnamed.Config;
import unnamed.Counter;
import unnamed.DefaultViewOptions;
import unnamed.EnumSetting;
import unnamed.ErrorListener;
import unnamed.EventErrorListener;
import unnamed.FileDropSupport;
import unnamed.FileHolder;
import unnamed.IntSetting;
import unnamed.LocalizedMenu;
import unnamed.LocalizedMenuBar;
import unnamed.PersistentSettings;
import unnamed.PrintRequestPreferences;
import unnamed.ProgressListener;
import unnamed.QualityPainter;
import unnamed.ReduceMode;
import unnamed.ReferenceStrength;
import unnamed.DisplaySettings;
import unnamed.WindowBoundsSetting;

/**
 * Das Hauptframe der Anwendung.
 */
public class DxfFrameSwing extends ViewTool implements SaveImageHost, FrameAccess, Palette, SelectionListener,
        ErrorListener, EventErrorListener {

    static {
        // Runs first among the static initializers, so the bundle is registered before the later
        // initializers and every I18n lookup in this class.
        I18n.addAppResourceBase("de.torrino.dxf.swing.DxfResourceBundle");
    }

    /**
     * Read once from Config when the class loads, true unless configured. printView uses it to
     * choose a new SwingProgress instead of the progress panel as the print job's progress
     * listener.
     */
    private static final boolean printTwiceWorkaround = Config.getBoolean("print.twice.workaround", true);

    /**
     * When true, the screenshot action is added to the edit menu and the popup menu, and
     * createMenuBar builds an extra Debug menu.
     */
    private static final boolean debugMode = Config.getBoolean("debug", false);

    /**
     * Length read from Config under "printer.point.size", one point unless configured.
     */
    static final PhysicalLength printerPointSize = Config.getLength("printer.point.size", new PhysicalLength(1.0, LengthUnit.POINT));

    static {
        new IntPreference("ICON_SIZE", "ppIconSize", 16);
    }

    /**
     * Final and assigned once in the constructor, in one of two forms chosen by
     * Config.isStandalone. loadFile, doSave, finishSettingsLoad and quit all use it, so nothing
     * that calls them may run before it is created.
     */
    final ProgressPanel progressPanel;

    /**
     * Every handler here is loaded in loadSettings and saved in quit. It is filled in the static
     * block further down, after all the settings it lists.
     */
    static final PersistentSettings[] prefsHandlers;

    /**
     * Filled by loadFile only when the frame has no document URL. It feeds the recent-files
     * submenu and the empty-view panel.
     */
    private static final RecentItemsSetting recentFiles = new RecentItemsSetting(
            "RECENT_FILES", "ppRecentFiles");

    /**
     * Position of the last chosen filter in the chooser's getChoosableFileFilters array. The
     * default -1 is out of range, so setupFileChooser falls back to the plain .dxf filter.
     */
    private static final IntPreference fileFilterIndex = new IntPreference(
            "FILE_FILTER_NR", "ppFileFilterNr", -1);

    /**
     * Null until the first print. printView then stores the chosen service's name and preselects
     * that printer on later prints.
     */
    private static final StringSetting printerName = new StringSetting("printer.name", null);

    private static final WindowBoundsSetting mainFrameBounds = new WindowBoundsSetting("MAIN_FRAME_BOUNDS");

    private static final WindowBoundsSetting infoDialogBounds = new WindowBoundsSetting("DIA_INFO_BOUNDS");

    static final WindowBoundsSetting settingsDialogBounds = new WindowBoundsSetting("DIA_SETTINGS_BOUNDS");

    /**
     * Has no label key and sits in no settings group. It is persisted only through prefsHandlers
     * and is handed to viewPanel.setSplitPosition.
     */
    private static final IntPreference framesSplitPos = new IntPreference("FRAME_SPLIT_POS", null, -1);

    static final LookAndFeelPreference settingsManager = LookAndFeelPreference.getInstance();

    /**
     * The default is the opposite of Config.isDefaultEnabled(), while invertWheel uses that value
     * directly.
     */
    private static final BooleanPreference filePreviewEnabled = new BooleanPreference("FILE_PREVIEW", "ppFilePreview",
            !Config.isDefaultEnabled());

    /**
     * Default 20000, allowed range 0 to Integer.MAX_VALUE, step 1000. Readers shift the value left
     * by 10, so the default becomes 20,480,000. The shift is done on a long, so large values
     * cannot overflow.
     */
    private static final IntPreference filePreviewMaxSize = new IntPreference(
            "FILE_PREVIEW_MAX_SIZE",
            "ppFilePreviewMaxSize",
            20000,
            0, Integer.MAX_VALUE,
            1000,
            true);

    // ---------------------------------- COLOR SETTINGS ---------------------------------
    static final BooleanPreference layerColorBubbles = new BooleanPreference("LAYER_WITH_COLOR_BUBBLES",
            "ppLayerWithColorBubbles", true);

    static final BooleanPreference layerColorValues = new BooleanPreference("LAYER_WITH_COLOR_VALUES",
            "ppLayerWithColorValues", false);

    // ---------------------------------- VIEW SETTINGS ---------------------------------
    static final BooleanPreference showCoordinatesSystem = new BooleanPreference("View_DisplayingCoordinatesSystem",
            "ppCsOn", true);

    static final BooleanPreference use3DViews = new BooleanPreference("USE_3D_VIEWS",
            "ppView3D", DefaultViewOptions.createViewsByDefault);

    static final BooleanPreference use3DViewports = new BooleanPreference("USE_3D_VPORTS",
            "ppVPort3D", DefaultViewOptions.createVportsByDefault);

    static final BooleanPreference usingLinestyles = new BooleanPreference("View_UsingLinestyles",
            "ppUsingLinestyles", true);

    static final BooleanPreference usingLineWeight = new BooleanPreference("View_UsingLineWeight",
            "ppUsingLineWeight", false);

    static final DoublePreference modelLineWeightFactor = new DoublePreference("View_ModelLineWeightFactor",
            "ppModelLineWeightFactor", 5.0, 0.0d, 20.0d,
            0.01d);

    static final BooleanPreference usingPointShapes = new BooleanPreference("View_UsingPointShapes",
            "ppUsingPointShapes", true);

    static final BooleanPreference pickingEnabled = new BooleanPreference("View_PickingEnabled",
            "ppEnablePicking", true);

    static final DoublePreference drawSkipSize = new DoublePreference("View_SkipDrawSize",
            "ppDrawableSkipSize", 2.0, 0.0d, Double.MAX_VALUE,
            0.1d);

    static final DoublePreference textSkipHeight = new DoublePreference("View_SkipTextHeight",
            "ppTextSkipHeight", 2.0, 0.0d, Double.MAX_VALUE,
            0.1d);

    static final BooleanPreference highQualityAntialiased = new BooleanPreference("View_DrawHighQualityAntialiased",
            "ppTTFAntialising", true);


    // ---------------------------------- FONT SETTINGS ---------------------------------
    private static final RecentListSetting localFontDirs = new RecentListSetting("DXF_SET_FAST_FONT_DIRS_",
            "ppLocalFontDirs",
            FontConfig.voloviewSettings.getLocalFontSearchDirectories(),
            FileAcceptor.DirectoriesOnly);

    private static final RecentListSetting remoteFontDirs = new RecentListSetting("DXF_SET_SLOW_FONT_DIRS_",
            "ppRemoteFontDirs",
            FontConfig.voloviewSettings.getRemoteFontSearchDirectories(),
            FileAcceptor.DirectoriesOnly);

    private static final RecentListSetting additionalLibs = new RecentListSetting("DXF_FRAME_ADDITIONAL_LIBS_",
            "ppAdditionalLibs",
            Collections.<String>emptyList(),
            FileAcceptor.FilesAndDirectories);

    private static final StringSetting defaultFont = new StringSetting("DXF_DEFAULT_FONT",
            "ppDefaultFont", "simplex.shx");
    private static final StringSetting defaultBigFont = new StringSetting("DXF_DEFAULT_BIGFONT",
            "ppDefaultBigFont", "arial.ttf");

    // ---------------------------------- FILE SETTINGS ---------------------------------
    static final FilePreference loadDir = new FilePreference("LOAD_DIR", null, null);

    private static final FilePreference saveDir = new FilePreference("SAVE_DIR", null, null);

    static final FilePreference viewSaveDir = new FilePreference("VIEW_SAVE_DIR", null, null);

    private static final FilePreference prefsSaveDir = new FilePreference("PREFS_SAVE_DIR", null, null);

    // ---------------------------------- COLORS ---------------------------------
    static final ColorPreference backgroundColor = new ColorPreference("View_BackgroundColor", "ppBgColor",
            Config.getColor("dxfviewer.bgcolor", TEXT_COLOR));

    // ---------------------------------- COORDINATE SYSTEM POSITION ---------------------------------
    @SuppressWarnings({"FieldCanBeLocal"})
    private static final IntSetting csSouthWest = new IntSetting("enCsSW", 5);

    @SuppressWarnings({"FieldCanBeLocal"})
    private static final IntSetting csSouthEast = new IntSetting("enCsSE", 9);

    @SuppressWarnings({"FieldCanBeLocal"})
    private static final IntSetting csNorthEast = new IntSetting("enCsNE", 10);

    @SuppressWarnings({"FieldCanBeLocal"})
    private static final IntSetting csNorthWest = new IntSetting("enCsNW", 6);

    /**
     * Default is csSouthWest, the first of the four corner choices. The four IntSettings exist
     * only to be choices here.
     */
    static final ChoicePreference csPosition = new ChoicePreference(
            csSouthWest,
            "View_CoordinatesSystemPosition", "ppCsPos",
            csSouthWest, csSouthEast, csNorthEast, csNorthWest);

    @SuppressWarnings({"FieldCanBeLocal"})
    private static final EnumSetting drawNoReduce = new EnumSetting("enDrawNoReduce", ReduceMode.NO_REDUCE);

    @SuppressWarnings({"FieldCanBeLocal"})
    private static final EnumSetting drawStaticallyReduced = new EnumSetting(
            "enDrawStaticallyReduced", ReduceMode.STATICALLY_REDUCED);

    @SuppressWarnings({"FieldCanBeLocal"})
    private static final EnumSetting drawDynamicallyReduced = new EnumSetting(
            "enDrawDynamicallyReduced", ReduceMode.DYNAMICALLY_REDUCED);

    /**
     * Default is dynamic reduction. The choices run from no reduction through static to dynamic
     * reduction.
     */
    static final ChoicePreference reducedDrawMode = new ChoicePreference(
            drawDynamicallyReduced,
            "View_ReducedDrawMode", "ppReducedDrawingMode",
            drawNoReduce, drawStaticallyReduced, drawDynamicallyReduced);

    /**
     * Default comes from FontConfig's settings. loadFile reads it again for every file, so a
     * change applies to the next load.
     */
    private static final FilePreference fontCacheDir = new FilePreference("DXF_SET_FONT_CACHE_DIR",
            "ppFontCacheDir",
            FontConfig.voloviewSettings.getFontCacheDirectory());

    // ---------------------------------- MISC SETTINGS ---------------------------------

    static final IntPreference maxStaticReducedLines = new IntPreference(
            "View_MaxStaticReducedLines",
            "ppModelLines",
            20000,
            1000, Integer.MAX_VALUE,
            1000);

    /**
     * Default 2000, minimum 1000, step 1000.
     */
    static final IntPreference maxDynamicReducedObjects = new IntPreference(
            "View_MaxDynamicReducedObjects",
            "ppModelObjects",
            2000,
            1000, Integer.MAX_VALUE,
            1000);

    // ---------------------------------- PRINT SETTINGS ---------------------------------
    private static final IntPreference previewLines = new IntPreference(
            "PSOUT.PREVIEW.LINES",
            "ppPreviewLines",
            PsoutPreview.reduceLinesLimit,
            1000, Integer.MAX_VALUE,
            1000);


    // ---------------------------------- MISC SETTINGS ---------------------------------
    private static final ChoicePreference codePage = new ChoicePreference(
            Codepage.ansi1252,
            "DXF_SET_CODEPAGE",
            "ppCodePage",
            ChoicePreference.createComparator(),
            CollectionUtils.listOf(Codepage.ALL));

    /**
     * Groups the settings that loadFile passes into FontConfig (code page, cache dir, local and
     * remote dirs, default fonts), so edits here affect the next file opened.
     */
    private static final TabbedSettingsGroup fontsGroup = new TabbedSettingsGroup("pgFonts", false,
            codePage, fontCacheDir, localFontDirs, remoteFontDirs, defaultFont, defaultBigFont);

    // ---------------------------------- PROXY SETTINGS ---------------------------------
    private static final ProxyPreference proxySettings = new ProxyPreference(
            "PROXY",
            "ppProxy");

    // ---------------------------------- OTHER SETTINGS ---------------------------------
    static final BooleanPreference invertWheel = new BooleanPreference("View_InvertWheel", "ppInvertWheel",
            Config.isDefaultEnabled());

    /**
     * Default 500, range 0 to 120000, step 100.
     */
    static final LongPreference maxAnimationTime = new LongPreference("View_MaxAnimationTime", "ppMaxAnimationDuration",
            500L, 0L, 120000L, 100L);

    // ---------------------------------- UPDATE SETTINGS ---------------------------------
    static BooleanPreference checkUpdate = new BooleanPreference("CHECK_UPDATE", "ppCheckUpdate", false);

    static BooleanPreference autoUpdate = new BooleanPreference("AUTO_UPDATE", "ppAutoUpdate", false);


    // ---------------------------------- GROUP SETTINGS --------------------------------------------------------
    private static final TabbedSettingsGroup layerSettingsGroup = new TabbedSettingsGroup("pgLayerSettings", false,
            layerColorBubbles, layerColorValues);

    private static final TabbedSettingsGroup viewMiscGroup = new TabbedSettingsGroup("pgViewMisc", false,
            use3DViews, use3DViewports, usingLinestyles, usingPointShapes, pickingEnabled,
            invertWheel);

    private static final TabbedSettingsGroup viewColorsGroup = new TabbedSettingsGroup("pgViewColors", false,
            backgroundColor);

    private static final TabbedSettingsGroup viewCsGroup = new TabbedSettingsGroup("pgViewCS", false,
            showCoordinatesSystem, csPosition);

    private static final TabbedSettingsGroup viewModelGroup = new TabbedSettingsGroup("pgViewModel", false,
            highQualityAntialiased, textSkipHeight, drawSkipSize, reducedDrawMode, maxStaticReducedLines,
            maxDynamicReducedObjects, previewLines, maxAnimationTime);

    private static final TabbedSettingsGroup viewGroup = new TabbedSettingsGroup("pgView", false,
            viewColorsGroup, viewCsGroup, viewMiscGroup);

    private static final TabbedSettingsGroup updateGroup = new TabbedSettingsGroup("pgUpdate", false, checkUpdate, autoUpdate);

    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression", "SimplifiableIfStatement"})
    private static final TabbedSettingsGroup miscGroup = new TabbedSettingsGroup("pgMisc", false,
            additionalLibs,
            filePreviewEnabled, filePreviewMaxSize);

    /**
     * The central group for all settings.
     */
    static final TabbedSettingsGroup allGroup = new TabbedSettingsGroup("pgAll", true,
            viewModelGroup, viewGroup, fontsGroup, layerSettingsGroup, proxySettings, updateGroup, miscGroup);

    static {
        // Static initializers run in textual order, so this array must be built after every
        // setting it references. Moved above those declarations, it would hold nulls. loadSettings
        // reads these entries in this order, and quit stores them in the same order.
        prefsHandlers = new PersistentSettings[]{
                recentFiles, allGroup, mainFrameBounds, infoDialogBounds, settingsDialogBounds, SizedFileChooser.sizeKey,
                framesSplitPos, CombinedView2.multiFileSettings,
                loadDir, saveDir, viewSaveDir, prefsSaveDir, printerName, fileFilterIndex, settingsManager,
        };
    }

    /**
     * Each name is resolved by reflection in loadOptionalActions. A class absent from the
     * classpath is skipped, and the save menus simply lack that entry.
     */
    private static final String[] optionalActionClasses = new String[]{
            "de.torrino.dxf.swing.optional.SVGSaveAction",
    };

    /**
     * True when the constructor got a document URL. Then createMenuBar adds no File menu, and
     * loadFile neither records recent files nor changes loadDir. It is set before createMenuBar
     * and the first loadFile read it.
     */
    private final boolean hasDocumentUrl;

    /**
     * Static, so every instance of this frame passes the same DisplaySettings adapter to its
     * DxfViewPane.
     */
    @SuppressWarnings({"StaticVariableOfConcreteClass"})
    private static final DisplaySettings viewerHelper = new FrameSettingsAdapter();

    /**
     * Progress colour set at the start of each loadFile.
     */
    private Color loadingColor = PANEL_COLOR;

    /**
     * Progress colour set when doSave starts writing.
     */
    private Color savingColor = defaultBorderColor;

    /**
     * @see #optionalActionClasses
     */
    private void loadOptionalActions() {
        // Each class is tried on its own, so one failure does not stop the remaining names.
        for (String actionClassName : optionalActionClasses) {
            try {
                // Throws when the class is not on the classpath. The Throwable catch below absorbs
                // that along with instantiation and cast errors.
                Class<?> clazz = Class.forName(actionClassName);
                // The class needs an accessible no-argument constructor and must implement
                // ViewTargetAction, or the action is skipped silently.
                ViewTargetAction action = (ViewTargetAction)clazz.newInstance();
                // The frame is set as the drawing target before the action joins saveActions. The
                // constructor's disabling loop and both save submenus then include it.
                action.setDrawing(this);
                saveActions.add(action);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Logs the directories as a numbered list after the prefix. Two dirs a and b give "\n0: a\n1:
     * b", so the three logs in finishSettingsLoad can be compared line by line.
     */
    private static void logLocalFontDirs(String prefix) {
        final StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String s : (Collection<String>)localFontDirs.getItems()) {
            sb.append("\n").append(i++).append(": ").append(s);
        }
        Debug.standard("Local font dirs (%0):%1", prefix, sb);
    }

    /**
     * Runs in the constructor before any component reads a setting, and again after
     * importPreferences. With null preferences it only logs and loads nothing.
     */
    private void loadSettings() {
        logLocalFontDirs("before load");

        // Wenn das Preferences-Objekt verfügbar ist, laden wir die
        // persistenten Daten
        if (preferences != null) {
            // Order follows prefsHandlers. quit saves in the same order.
            for (PersistentSettings h : prefsHandlers) {
                h.load(preferences);
            }
        }
    }

    /**
     * Must run last in the constructor, because it uses progressPanel and viewPanel, which exist
     * only after the layout is built. It repairs the local font directory list, restores the
     * memory-indicator and view preferences, then extends the classpath.
     */
    private void finishSettingsLoad() {
        logLocalFontDirs("after load, before fix");

        // Wenn nötig, wird hier das aktuelle Fontverzeichnis eingetragen.
        Collection internalFontDirs = DxfFontSettings.MINIMAL_SETTINGS.getLocalFontSearchDirectories();
        // Only the first internal directory counts. An empty collection gives null and skips the
        // insert.
        String currentCfgDir = internalFontDirs.isEmpty() ? null : (String)internalFontDirs.iterator().next();
        if (currentCfgDir != null && !CollectionUtils.containsItem(localFontDirs.getItems(), currentCfgDir)) {
            // Inserted at index 0, ahead of the stored entries. For example, stored [a, b] with
            // internal dir c becomes [c, a, b].
            localFontDirs.addRecent(currentCfgDir, 0);
        }

        // Final consistency check of the font directories
        {
            // i tracks the live list and advances only when an entry is kept, because removing
            // entry i shifts the next entry into index i. Example: [x, null, x, y] removes at 1
            // twice and ends as [x, y].
            int i = 0;
            Set<String> inList = new HashSet<String>();
            // Iterates over a copy, because the loop removes entries from the live list while
            // walking it.
            for (String dir : new ArrayList<String>(localFontDirs.getItems())) {
                if (dir == null) {
                    localFontDirs.removeItem(i);
                    continue;
                }

                // Drops http entries that point to one fixed test location.
                if (dir.startsWith("http") && dir.contains("dxfviewer.example/applettest")) {
                    localFontDirs.removeItem(i);
                    continue;
                }

                // Duplicates are detected against the entries kept so far, so the first occurrence
                // of a directory survives.
                if (CollectionUtils.containsItem(inList, dir)) {
                    localFontDirs.removeItem(i);
                    continue;
                }

                inList.add(dir);
                ++i;
            }
        }

        logLocalFontDirs("after fix");

        // prefs fuer Anzeigefenster geben
        MemoryIndicator memInd = progressPanel.getDetailsPanel();
        // Both guards are needed: the details panel may be absent and preferences may be null.
        if (memInd != null && preferences != null) {
            memInd.loadPreferences(preferences);
        }

        if (preferences != null) {
            viewPanel.restorePreferences(preferences);
        }

        // extend classpath with the additional libraries
        if (!additionalLibs.getItems().isEmpty()) {
            try {
                final Collection<String> libs = (Collection<String>)additionalLibs.getItems();
                URL[] urls = new URL[libs.size()];
                int i = 0;
                for (String s : libs) {
                    urls[i++] = new URL(s);
                }
                Config.addLibraries(urls);
            } catch (Throwable e) {
                Debug.error(e);
            }
        }
    }

    @Override
    public final void loadFile(final String text, final boolean checkPointValue) {
        // With a document URL nothing is remembered. The file still loads below.
        if (!hasDocumentUrl) {
            if (text != null) {
                recentFiles.addItem(text);
                File f = new File(text);
                // Only an existing local path updates loadDir. Text that names no existing file is
                // still added to the recent files.
                if (f.exists()) {
                    File dir = f.getParentFile();
                    if (dir != null) {
                        loadDir.setFile(dir);
                    }
                }
            }
        }

        // The log is cleared at each load, so it holds only the messages of the latest file.
        progressPanel.clearLog();
        Debug.standard("Loading file %0", text);
        progressPanel.setProgressColor(loadingColor);

        // Built anew on every call from the current settings together with the class-wide
        // readMode. A changed code page, font directory or default font is therefore picked up by
        // the next load.
        FontConfig config = new FontConfig(DxfFontSettings.DEFAULT_LOCATOR,
                FontConfig.executor,
                readMode,
                (Codepage)codePage.getSelected(),
                localFontDirs.getItems(),
                remoteFontDirs.getItems(),
                fontCacheDir.getFile(),
                (String)defaultFont.getValue(),
                (String)defaultBigFont.getValue(),
                null,
                ReferenceStrength.Weak);
        // The view pane performs the actual loading. checkPointValue is passed through unchanged.
        viewPanel.loadSource(text,
                config,
                checkPointValue);
    }

    public final void loadFile(final String text) {
        loadFile(text, false);
    }

    @Override
    public final void select(final String text) {
        // Unlike loadFile, this also sets loadDir when the frame has a document URL.
        loadFile(text, false);
        File f = new File(text);
        if (f.exists()) {
            loadDir.setFile(f.getParentFile());
        }
    }

    @Override
    public final void onEventError(AWTEvent e, Throwable t) {
        // The event itself is ignored; only the throwable is reported.
        onError(t);
    }

    @Override
    public final void onError(Throwable t) {
        // Repaints first, so the window is redrawn before the dialog is queued.
        repaint();
        String message;
        // A LocalizedException is rendered in the frame's locale. Any other throwable uses its
        // plain message.
        if (t instanceof LocalizedException) {
            final LocalizedException e = (LocalizedException)t;
            message = e.getMessage(getLocale());
        } else {
            message = t.getMessage();
        }
        // Falls back to toString. A NullPointerException without a message, for example, shows as
        // "java.lang.NullPointerException".
        if (message == null || message.isEmpty()) {
            message = t.toString();
        }
        showErrorMessage(message);
    }

    final void showErrorMessage(final String message) {
        // While pendingCount is nonzero the message is dropped, not queued. Otherwise the dialog
        // is posted to the event thread with invokeLater.
        if (pendingCount.getValue() == 0) {
            SwingUtilities.invokeLater(new ErrorDialogTask(this, message));
        }
    }

    private BufferedImage currentViewImage() {
        // The renderer's image 0 must be a BufferedImage, or this cast throws ClassCastException.
        return (BufferedImage)viewPanel.getCurrentModel().getRenderer().createImage2(0);
    }

    @Override
    public void doSave(final String targetFilename, final String formatName) throws IOException {
        // The image is captured before the overwrite question, so the saved file shows the view as
        // it was when saving was chosen.
        final BufferedImage image = currentViewImage();

        File targetFile = new File(targetFilename);
        if (targetFile.exists()) {
            // File exists, show dialogue
            String msg = I18n.format("msgAskFileOverwrite", targetFilename);
            String title = I18n.getString("diaOverwrite", null);
            // Any answer other than Yes, including closing the dialog, cancels without writing.
            if (JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
        }
        // The message and colour are set before the writer lookup. With a format name that has no
        // writer they stay set and nothing is written.
        progressPanel.printFormat("msgSaving", new Object[]{targetFilename});
        progressPanel.setProgressColor(savingColor);
        // Only the first writer registered for the format is used.
        Iterator writers = ImageIO.getImageWritersByFormatName(formatName);
        if (writers.hasNext()) {
            ImageWriter writer = (ImageWriter)writers.next();

            RandomAccessFile raf = new RandomAccessFile(targetFile, "rw");
            // Mode "rw" opens the file without truncating it. setLength(0) removes old bytes that
            // a shorter new image would otherwise leave at the end.
            raf.setLength(0);
            FileImageOutputStream out = new FileImageOutputStream(raf);
            writer.setOutput(out);
            writer.addIIOWriteProgressListener(new ImageWriteProgressListener(this));
            writer.getDefaultWriteParam();

            ImageWriteTask task = new ImageWriteTask(this, writer, image);
            task.addListener(new ImageSaveListener(this, writer, targetFilename));

            // Encoding runs on a separate thread. Progress goes through ImageWriteProgressListener, and
            // ImageSaveListener runs when the task finishes.
            Thread t = new Thread(task);
            t.start();
        }
    }


    /**
     * Stores the index of the active filter, found by identity in the chooser's filter array. If
     * the active filter is not in the array, the stored index is left unchanged.
     */
    private static void saveFileFilterIndex(JFileChooser fc) {
        FileFilter[] filters = fc.getChoosableFileFilters();
        FileFilter cur = fc.getFileFilter();
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] == cur) {
                fileFilterIndex.setValue(i);
                break;
            }
        }
    }

    /**
     * Adds four filters, from plain .dxf up to packed .dxf and .shx files. The stored index is
     * looked up in the same getChoosableFileFilters array that saveFileFilterIndex writes to, so
     * the two stay consistent only while filters are added in this order.
     */
    private static void setupFileChooser(JFileChooser c) {
        ExtensionFileFilter filter0 = new ExtensionFileFilter(".dxf",
                I18n.getString("nmDxfFiles"));
        c.addChoosableFileFilter(filter0);
        c.addChoosableFileFilter(new ExtensionFileFilter(".dxf|.shx",
                I18n.getString("nmDxfShxFiles")));
        c.addChoosableFileFilter(new ExtensionFileFilter(".dxf|.dxf.gz|.dxf.bz2|.zip",
                I18n.getString("nmPackedDxfFiles")));
        c.addChoosableFileFilter(new ExtensionFileFilter(".dxf|.shx|.dxf.gz|.shx.gz|.dxf.bz2|.shx.bz2|.zip",
                I18n.getString("nmPackedDxfShxFiles")));
        try {
            FileFilter[] filters = c.getChoosableFileFilters();
            // The default -1, or an index left over from a longer filter list, throws here, and
            // the plain .dxf filter is selected instead.
            c.setFileFilter(filters[fileFilterIndex.getIntegerValue().intValue()]);
        } catch (ArrayIndexOutOfBoundsException ignore) {
            c.setFileFilter(filter0);
        }

        // add the file preview if enabled
        if (filePreviewEnabled.getBooleanValue()) {
            // The preview limit is shifted left by 10 as a long. The default 20000 gives
            // 20,480,000.
            DxfFilePreview.install(c, (long)filePreviewMaxSize.getIntegerValue().intValue() << 10, null);
        }
    }

    /**
     * Lets the user select files and loads them.
     */
    final void openFiles() {
        // The chooser starts in loadDir, which loadFile and select keep up to date.
        SizedFileChooser c = new SizedFileChooser(loadDir);
        c.setDialogTitle(I18n.getString("diaOpenFile"));
        setupFileChooser(c);
        c.setMultiSelectionEnabled(true);
        int retWert = c.showOpenDialog(this);
        if (retWert == JFileChooser.APPROVE_OPTION) {
            final File dir = c.getCurrentDirectory();
            // Files are loaded only when the chooser reports a current directory. Each selected
            // file goes through loadFile in the order returned, so each is recorded as recent.
            if (dir != null) {
                File[] file = c.getSelectedFiles();
                if (file != null) {
                    for (File aFile : file) {
                        loadFile(aFile.getPath(), false);
                    }
                }
            }
            // The filter choice is remembered only on approval. A cancelled dialog keeps the
            // previous index.
            saveFileFilterIndex(c);
        }
    }

    @Override
    public File getLastSaveDir() {
        return saveDir.getFile();
    }

    @Override
    public FileHolder getSaveDirPreferenceProperty() {
        return saveDir;
    }

    @Override
    public Frame getDialogParentFrame() {
        return this;
    }

    /**
     * Print attributes handed to the print dialog in printView and saved in quit. They are not
     * part of prefsHandlers.
     */
    final PrintRequestPreferences printable;

    /**
     * Raw collection of Actions: the available image formats, then PDF and PostScript, then any
     * optional actions. All of them are disabled in the constructor.
     */
    final Collection saveActions;

    final de.torrino.dxf.view.swing.combined.DxfViewPane viewPanel;

    /**
     * Read by showErrorMessage. While it is nonzero, error dialogs are suppressed.
     */
    final Counter pendingCount = new AtomicCounter();

    private boolean dirtyFlag = false;

    private final Action openAction = new CommandAction(this, "miOpen");

    final Action addAction = new AddFileAction(this, "miAdd");

    final Action closeAction = new CloseAction(this, "miClose");

    final Action closeAllButActiveAction = new CloseAllButActiveAction(this, "miCloseAllButActive");

    final Action closeAllAction = new CloseAllAction(this, "miCloseAll");

    final Action printAction = new PrintAction(this, "miPrint");

    private final Action pasteAction = new PasteAction(this, "miPaste");

    final Action copyFilenameAction = new BeepAction(this, "miCopyFilename");

    final Action copyViewAction = new CopyViewAction(this, "miCopyView");

    private final Action screenshotAction = new ScreenshotAction(this, "miScreenshot");

    private final Action exitAction = new FrameAction(this, "miExit");

    final Action msgLogAction = new MessageLogAction(this, "miMsgLog");

    final Action msgStatsAction = new MessageStatsAction(this, "miMsgStats");

    final Action settingsAction = new SettingsAction(this, "miSettings");

    final Action aboutAction = new AboutAction(this, "miAbout");

    final Action exportPrefsAction = new RunCommandAction(this, "miExportPrefs");

    final Action importPrefsAction = new ToggleCommandAction(this, "miImportPrefs");

    /**
     * May be null. loadSettings, finishSettingsLoad and quit skip their store work in that case.
     */
    final Preferences preferences;

    /**
     * Built once in the constructor and passed to the empty-view recent-files panel.
     */
    final Image splashImage;

    /**
     * True for Config "dxf.read.all" selects ReadForWriting, otherwise ReadForViewing. It goes
     * into every FontConfig that loadFile builds.
     */
    private static final ReadMode readMode = Config.getBoolean("dxf.read.all", false) ?
            ReadMode.ReadForWriting : ReadMode.ReadForViewing;

    /**
     * Konstruktor.
     *
     * @param fileToLoad file to load at start, or <code>null</code>
     * @param docUrl     document base URL; if given, no file menu is shown and loaded files are not remembered
     * @param pref       the preferences the settings are loaded from and stored to, or <code>null</code>
     */
    public DxfFrameSwing(String fileToLoad, URL docUrl, Preferences pref) {
        // If registration throws SecurityException, only a warning is logged and construction
        // continues.
        try {
            Config.registerErrorListener(this);
        } catch (SecurityException e) {
            Debug.warning(e);
        }

        preferences = pref;

        printable = new PrintRequestPreferences(null);
        // Must come before component creation: DxfViewPane and RecentFilesPanel below read setting
        // values once, when they are constructed.
        loadSettings();

        // Setup own look
        setTitle("Acme DXF Viewer");

        // add icons
        {
            List<Image> imgs = new LinkedList<>();
            // Icon resources that cannot be loaded are skipped, so the list may hold fewer than
            // ten images.
            for (int sz : new int[]{16, 24, 32, 48, 64, 72, 96, 128, 180, 256}) {
                String resFileName = String.format("/de/torrino/dxf/swing/resources/icon_%d.png", sz);
                Image img = Config.getImage(resFileName);
                if (img != null) {
                    imgs.add(img);
                }
            }
            setIconImages(imgs);
        }

        // ---- Image preparations
        splashImage = createSplashImage();

        // ---- Add actions

        // Create save actions
        SaveImageAction[] a0 = SaveImageAction.createAvailable(this, I18n.getDefaultLocale());
        // The capacity counts the image formats plus PDF, PostScript and the one optional action
        // name.
        saveActions = new ArrayList(a0.length + 3);
        saveActions.addAll(CollectionUtils.listOf(a0));
        saveActions.add(new SavePdfAction(this, I18n.getDefaultLocale()));
        saveActions.add(new SavePostscriptAction(this, I18n.getDefaultLocale()));
        loadOptionalActions();

        // Uniformieren, sind alle deaktiviert
        for (Action a1 : (Collection<Action>)saveActions) {
            a1.setEnabled(false);
        }

        // ---- Prepare layout
        Container contentPane = getContentPane();
        // Assigned here because createMenuBar and loadFile, called later, both read it.
        hasDocumentUrl = docUrl != null;
        contentPane.setLayout(new BorderLayout());

        // Add progress panel
        if (Config.isStandalone()) {
            String memText = I18n.format("appVersion", "2.21.53");
            progressPanel = new ProgressPanel(memText, "info@dxfviewer.example");
        } else {
            String url = I18n.getString("helpMemUrl");
            String help = I18n.getString("mbHelp-NAME[ACTION]");
            JEditorPane lowMemText = new JEditorPane("text/html", I18n.format("warnLowMemory", url, help));
            lowMemText.setEditable(false);
            // Links clicked in the warning text go to HyperlinkHandler.
            lowMemText.addHyperlinkListener(new HyperlinkHandler(this, lowMemText));
            String memText = I18n.format("appVersion", "2.21.53");
            progressPanel = new ProgressPanel(memText, "info@dxfviewer.example", lowMemText);
        }
        contentPane.add(progressPanel, BorderLayout.SOUTH);
        PositionLabel posLabel = new PositionLabel();
        progressPanel.addButton(posLabel, false);

        // Add toolbar
        {
            // Null entries become separators in the loop below.
            Action[] buttons = new Action[]{
                    openAction,
                    null,
                    printAction,
                    null,
                    closeAction,
            };

            // initially disabled actions
            addAction.setEnabled(false);
            printAction.setEnabled(false);
            closeAction.setEnabled(false);
            copyFilenameAction.setEnabled(false);
            copyViewAction.setEnabled(false);

            // Toolbar ausfuellen
            JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
            toolbar.setFloatable(false);
            toolbar.setRollover(true);
            // Leaves a 25-pixel gap at the top of the vertical toolbar.
            toolbar.addSeparator(new Dimension(0, 25));
            for (Action b0 : buttons) {
                if (b0 == null) {
                    toolbar.addSeparator();
                } else {
                    toolbar.add(b0);
                }
            }
            contentPane.add(toolbar, BorderLayout.WEST);
        }

        // ---- Create views

        {
            // Two cards share the centre: "ModelView" for the view pane and "EmptyView" for the
            // recent-files panel.
            CardLayout layout = new CardLayout();
            JPanel cardContainer = new JPanel(layout);
            contentPane.add(cardContainer, BorderLayout.CENTER);

            // Create the first view and initialize the multi view
            {
                viewPanel = new DxfViewPane(
                        null,
                        viewerHelper,
                        null,
                        CollectionUtils.listOf(new Action[]{
                                msgLogAction,
                                msgStatsAction
                        }),
                        layerColorBubbles.getBooleanValue(),
                        layerColorValues.getBooleanValue());
                viewPanel.setSplitPosition(framesSplitPos, 0.7d);
                cardContainer.add(viewPanel, "ModelView");

                viewPanel.setFilter(posLabel);
            }

            // Create empty view card
            {
                RecentFilesPanel listPanel = new RecentFilesPanel(this, splashImage,
                        ((long)filePreviewMaxSize.getIntegerValue().intValue() << 10), recentFiles);
                cardContainer.add(listPanel, "EmptyView");
                // The empty view shows first, because no file is open yet.
                layout.show(cardContainer, "EmptyView");
            }

            // Add listener to the tab pane, to swap the shown content
            viewPanel.getTabs().addContainerListener(new TabCountListener(this, layout, cardContainer));

            // Create drag-n-drop support
            new FileDropSupport(cardContainer, new DroppedFilesListener(this));

        }

        // ---- Create Menu Bar ----------
        {
            // Must follow the creation of saveActions and the setting of hasDocumentUrl, since the
            // menus are built from both.
            createMenuBar();
        }

        // Add WindowListener
        addWindowListener(new WindowCloseListener(this));

        // ---- Create the popup menu ----------
        {
            JPopupMenu popupMenu = new JPopupMenu();

            popupMenu.add(closeAction);
            popupMenu.add(closeAllButActiveAction);
            popupMenu.add(closeAllAction);

            popupMenu.addSeparator();
            popupMenu.add(openAction);

            popupMenu.addSeparator();
            // The Save submenu appears only when at least one save action exists, the same rule
            // the File menu uses.
            if (!saveActions.isEmpty()) {
                JMenu m = new LocalizedMenu("miSave");
                for (Action saveAction : (Collection<Action>)saveActions) {
                    m.add(saveAction);
                }
                popupMenu.add(m);
            }
            popupMenu.add(printAction);

            popupMenu.addSeparator();
            popupMenu.add(pasteAction);
            popupMenu.add(copyFilenameAction);
            popupMenu.add(copyViewAction);
            if (debugMode) {
                popupMenu.add(screenshotAction);
            }

            popupMenu.addSeparator();
            // Add options popup menu
            popupMenu.add(new OptionsMenu(this));
            popupMenu.add(msgLogAction);
            popupMenu.add(msgStatsAction);

            // add the popup menu to the view
            viewPanel.addInteraction(new FramePopupMenuProvider(this, popupMenu));
        }

        {
            // Last but not least - load file to read
            if (fileToLoad != null) {
                // Placed after the progress panel and view pane exist, because loadFile uses both.
                loadFile(fileToLoad, false);
            }

            // Now add the listener so that a change is notified
            SettingsChangeListener changeListener = new SettingsChangeListener(this);
            // Added after the initial load, so the settings loaded earlier do not trigger the
            // listener.
            layerColorBubbles.addListener(changeListener);
            layerColorValues.addListener(changeListener);

            settingsManager.addListener(new LookAndFeelListener(this));
        }

        // Load initial values
        {
            // A null default makes restoreWindowBounds fall back to the screen's maximum window
            // bounds.
            restoreWindowBounds(mainFrameBounds, null);
        }

        // Needs progressPanel and viewPanel, so it stays after all layout code.
        finishSettingsLoad();
    }

    /**
     * Gives the window the stored bounds of the setting; without them the default bounds, or with
     * null the screen's area that windows may use.
     */
    private void restoreWindowBounds(WindowBoundsSetting setting, Rectangle defaultBounds) {
        // applyTo reports whether stored bounds were applied. Only when it returns false are the
        // default or maximum bounds set.
        if (!setting.applyTo(this)) {
            setBounds(defaultBounds != null ? defaultBounds
                    : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        }
    }

    public static void setBackgroundColor(Color value) {
        backgroundColor.setValue(value);
    }

    /**
     * Optional line under the version in the splash image; this release has none.
     */
    private static final String subtitle = null;

    /**
     * Loads a classpath JPEG, draws it with rounded corners into an ARGB image, and paints the
     * title, version, revision and URL lines over its lower part.
     */
    private Image createSplashImage() {
        // Create splash screen
        final String imageName = "/de/torrino/gimmicks/resources/dxfview.jpg";
        java.net.URL splashResource = getClass().getResource(imageName);
        Image baseImage = getToolkit().createImage(splashResource);
        try {
            MediaTracker t = new MediaTracker(this);
            t.addImage(baseImage, 0);
            // Blocks until the image finishes loading. An interruption is ignored and the code
            // continues with whatever was loaded.
            t.waitForID(0);
        } catch (InterruptedException e) {
        }

        Dimension size;
        BufferedImage image;
        // A width of zero or less means the image did not load. A 320 x 240 light grey rounded
        // rectangle is used instead.
        if (baseImage.getWidth(this) <= 0) {
            size = new Dimension(320, 240);
            image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
            Graphics fallbackGraphics = image.getGraphics();
            fallbackGraphics.setColor(Color.lightGray);
            fallbackGraphics.fillRoundRect(0, 0, size.width, size.height, 16, 16);
        } else {
            size = new Dimension(baseImage.getWidth(this), baseImage.getHeight(this));
            image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = (Graphics2D)image.getGraphics();

            // A clip with 16-pixel corner radius, built from four 32 x 32 quarter arcs joined by
            // straight edges, so the photo gets rounded corners. The clip is cleared after
            // drawing.
            GeneralPath clipPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
            clipPath.moveTo(16, 0);
            clipPath.lineTo(size.width - 16, 0);
            clipPath.append(new Arc2D.Float(size.width - 32, 0, 32, 32, 90, -90, Arc2D.OPEN), true);
            clipPath.lineTo(size.width, size.height - 16);
            clipPath.append(new Arc2D.Float(size.width - 32, size.height - 32, 32, 32, 0, -90, Arc2D.OPEN), true);
            clipPath.lineTo(16, size.height);
            clipPath.append(new Arc2D.Float(0, size.height - 32, 32, 32, 270, -90, Arc2D.OPEN), true);
            clipPath.lineTo(0, 16);
            clipPath.append(new Arc2D.Float(0, 0, 32, 32, 180, -90, Arc2D.OPEN), true);
            clipPath.closePath();

            g.setClip(clipPath);
            g.drawImage(baseImage, 0, 0, this);
            g.setClip(null);
        }

        // Paint text messages
        Graphics2D g = (Graphics2D)image.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        // Calculate the text size
        int mby3 = 10 + (subtitle != null ? 14 : 0);
        int mby2 = mby3 + 14;
        int mby1 = mby2 + 14;
        int mby0 = mby1 + 14 + 1;
        Font titleFont = new Font("SansSerif", Font.BOLD, 18);
        FontMetrics titleFontMetrics = g.getFontMetrics(titleFont);
        final Color bgCol = new Color(1.0f, 1.0f, 1.0f, 0.6f);
        final String title = "Acme DXF Viewer";
        int w = titleFontMetrics.stringWidth(title);

        // Paint the background
        g.setFont(titleFont);
        g.setColor(bgCol);
        // With mby0 = 53, the box top is 53 plus the title's max ascent plus 2 above the bottom,
        // and its height is 53 plus that ascent, so its lower edge sits 2 pixels above the bottom.
        g.fillRoundRect((size.width - w) / 2 - 4,
                size.height - mby0 - titleFontMetrics.getMaxAscent() - 2,
                w + 8,
                mby0 + titleFontMetrics.getMaxAscent(),
                4, 4);

        // Paint the texts
        g.setColor(Color.blue.darker());
        g.drawString(title,
                (size.width - w) / 2, size.height - mby0);
        Font smallFont = new Font("SansSerif", Font.PLAIN, 12);
        FontMetrics smallFontMetrics = g.getFontMetrics(smallFont);
        g.setFont(smallFont);

        final String version = "2.21.53";
        w = smallFontMetrics.stringWidth(version);
        g.drawString(version,
                (size.width - w) / 2, size.height - mby1);
        final String url = "http://dxfviewer.example/";
        w = smallFontMetrics.stringWidth(url);
        g.drawString(url,
                (size.width - w) / 2, size.height - 10);

        Font smallItalicFont = new Font("SansSerif", Font.ITALIC, 12);
        FontMetrics smallItalicFontMetrics = g.getFontMetrics(smallItalicFont);
        g.setFont(smallItalicFont);

        final String info = "($Revision: 1412 $)";
        w = smallItalicFontMetrics.stringWidth(info);
        g.drawString(info,
                (size.width - w) / 2, size.height - mby2);
        if (subtitle != null) {
            w = smallItalicFontMetrics.stringWidth(subtitle);
            g.drawString(subtitle,
                    (size.width - w) / 2, size.height - mby3);
        }
        return image;
    }

    private void createMenuBar() {
        // Now create the menu bar
        LocalizedMenuBar menuBar = new LocalizedMenuBar(I18n.getDefaultLocale());
        setJMenuBar(menuBar);
        menuBar.setFont(getFont());

        // File menu
        if (!hasDocumentUrl) {
            JMenu fileMenu = new LocalizedMenu("mbFile");
            fileMenu.add(openAction);
            fileMenu.add(addAction);
            fileMenu.add(closeAction);
            fileMenu.add(recentFiles.createMenuItem(this, I18n.getDefaultLocale()));
            fileMenu.addSeparator();
            if (!saveActions.isEmpty()) {
                JMenu m = new LocalizedMenu("miSave");
                for (Action saveAction : (Collection<Action>)saveActions) {
                    m.add(saveAction);
                }
                fileMenu.add(m);
            }
            fileMenu.addSeparator();
            fileMenu.add(printAction);
            fileMenu.addSeparator();
            fileMenu.add(exitAction);

            menuBar.add(fileMenu);
        }

        // Edit menu
        {
            JMenu editMenu = new LocalizedMenu("mbEdit");

            editMenu.add(pasteAction);
            editMenu.add(copyFilenameAction);
            editMenu.add(copyViewAction);
            if (debugMode) {
                editMenu.add(screenshotAction);
            }

            menuBar.add(editMenu);
        }

        // Options menu
        {
            // This is a separate OptionsMenu instance from the one in the popup menu.
            menuBar.add(new OptionsMenu(this));
        }

        // Add a message menu
        {
            JMenu messageMenu = new LocalizedMenu("mbInfo");

            messageMenu.add(msgLogAction);
            messageMenu.add(msgStatsAction);

            menuBar.add(messageMenu);
        }

        // Add the debug menu
        if (debugMode) {
            JMenu debugMenu = new JMenu("Debug");
            debugMenu.add(new ShowDebugAction(this, "Show debug window"));

            debugMenu.addSeparator();
            debugMenu.add(new SaveViewAction(this, "Save view..."));
            debugMenu.add(new OpenViewAction(this, "Load view..."));

            debugMenu.addSeparator();
            debugMenu.add(new DumpEnglishAction(this, "Dump i18n resources to console [English]"));
            debugMenu.add(new DumpGermanAction(this, "Dump i18n resources to console [German]"));

            menuBar.add(debugMenu);
        }

        // Help is added last, so it is the rightmost menu.
        menuBar.add(new HelpMenu(this));
    }

    @Override
    public AbstractRenderer getTemporaryPainter() {
        // The current painter must be an AbstractRenderer, or this cast throws ClassCastException.
        return (AbstractRenderer)viewPanel.getCurrentModel().getRenderer();
    }

    @Override
    public Preferences getPreferences() {
        return preferences;
    }

    @Override
    public double getViewAspectRatio() {
        // Uses the current view component's size, for example 800 x 600 gives 1.333. A missing
        // component or a zero size gives 1.0.
        Component c = viewPanel.getCurrentModel().getComponent();
        if (c == null) {
            return 1.0d;
        } else {
            Dimension d = c.getSize();
            if (d == null || d.width <= 0 || d.height <= 0) {
                return 1.0d;
            }
            return ((double)d.width) / ((double)d.height);
        }
    }

    @Override
    public ProgressListener getProgressShower() {
        return progressPanel;
    }

    public final boolean copyFilenameToClipboard() {
        // Without a selected file this only logs a warning and returns false.
        String filename = viewPanel.getFirstSelectedName();
        if (filename != null) {
            try {
                Toolkit t = Toolkit.getDefaultToolkit();
                Clipboard c = t.getSystemClipboard();
                c.setContents(new StringSelection(filename), null);
                Debug.standard("Text copied: %0", filename);
                return true;
            } catch (Throwable e) {
                onError(e);
                return false;
            }
        } else {
            Debug.warning("Copy to clipboard failed: No current file!");
            return false;
        }
    }

    public final boolean copyViewToClipboard() {
        // Copies the current view's image. A null image returns false without any message.
        BufferedImage image = currentViewImage();
        if (image != null) {
            try {
                Toolkit t = Toolkit.getDefaultToolkit();
                Clipboard c = t.getSystemClipboard();
                c.setContents(new ImageTransferable(image, (byte) 0), null);
                Debug.standard("View copied.");
                return true;
            } catch (Throwable e) {
                onError(e);
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean copyScreenshotToClipboard() {
        // Captures the whole frame through Config.captureComponent, not just the drawing view.
        BufferedImage image = Config.captureComponent(this);
        if (image != null) {
            try {
                Toolkit t = Toolkit.getDefaultToolkit();
                Clipboard c = t.getSystemClipboard();
                c.setContents(new ImageTransferable(image, (byte) 0), null);
                Debug.standard("Screenshot copied.");
                return true;
            } catch (Throwable e) {
                onError(e);
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void printView() {
        // Nothing happens without a selected tab title. The title is also used in the job name.
        String filename = viewPanel.getSelectedTitle();
        if (filename != null) {
            PrinterJob job = PrinterJob.getPrinterJob();
            // Monochrome mode and stroke width are read from Config on each print, defaulting to
            // false and 0.3.
            final boolean monochrome = Config.getBoolean("print.monochrome", false);
            final float defaultStrokeWidth = Config.getFloat("print.strokewidth", 0.3F);
            final ProgressListener plistener = printTwiceWorkaround ? new SwingProgress(this) : progressPanel;
            job.setPrintable(new ModelPrintable(this, monochrome, defaultStrokeWidth, plistener));
            job.setJobName("DXF Viewer - " + filename);

            // set pre-defined printer
            String pname = (String)printerName.getValue();
            // Preselects the stored printer by exact name. If it is not found, or setPrintService
            // fails, the job keeps the default service.
            if (pname != null) {
                PrintService[] services = PrinterJob.lookupPrintServices();
                if (services != null) {
                    for (PrintService service : services) {
                        if (pname.equals(service.getName())) {
                            try {
                                job.setPrintService(service);
                            } catch (PrinterException e) {
                                // ignore
                            }
                            break;
                        }
                    }
                }
            }

            // The dialog edits the shared printable attributes. Cancelling returns false and
            // nothing is printed.
            if (job.printDialog(printable)) {
                progressPanel.printMessage("msgPrinting");

                // Now store the printer name
                PrintService service = job.getPrintService();
                // The printer chosen in the dialog is stored, so the next print preselects it.
                printerName.setValue(service.getName());

                PrintJobTask task = new PrintJobTask(this, job);
                task.addListener(new PrintCompletionListener(this));
                Thread t = new Thread(task);

                // Printing runs on its own minimum-priority thread. PrintCompletionListener is
                // told when the task finishes.
                t.setPriority(Thread.MIN_PRIORITY);
                t.start();
            }
        }
    }

    @Override
    public final void paintOverlay(Graphics2D g, Rectangle2D where, boolean print) {
        // A null print page means there is nothing to draw, and the graphics are left untouched.
        PrintPage ppage = viewPanel.createPrintPage(where, print);
        if (ppage != null) {
            final float defaultStrokeWidth = Config.getFloat("print.strokewidth", 0.3F);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

            // Clipping is applied both to the graphics and, through ClipPainter, to the page
            // painter, so nothing is drawn outside the given area.
            g.setClip(where);
            g.setStroke(new BasicStroke(defaultStrokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
            QualityPainter qualityPainter = new QualityPainter(g, QualityPainter.NICE);
            ppage.paint(new ClipPainter(qualityPainter, where), null);
        }
    }

    @Override
    public final String getCurrentFilename() {
        return viewPanel.getSelectedTitle();
    }

    /**
     * Loads the file and runs the self test on its view (start option -selftest).
     */
    public final void runSelfTest(final String fileName) {
        loadFile(fileName, false);
        startWhenLoaded(new SelfTestLauncher(this));
    }

    /**
     * Loads the file and runs the redraw benchmark on its view (start option -speedtest).
     */
    public final void runSpeedTest(final String fileName) {
        loadFile(fileName, false);
        startWhenLoaded(new RedrawBenchmarkLauncher(this));
    }

    /**
     * Starts the test once the file, which loads in the background, shows in the current view.
     */
    private void startWhenLoaded(final Startable test) {
        // Polls on the event thread every 100 ms with no timeout until the view pane has a current
        // model.
        new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The timer is stopped before the test starts, so the test runs exactly once.
                if (viewPanel.getCurrentModel() != null) {
                    ((Timer) e.getSource()).stop();
                    test.start();
                }
            }
        }).start();
    }

    /**
     * Returns the arguments for starting an updated viewer: the path of the file shown now, if any
     * (the tab's tool tip; its title is only the file name).
     */
    final String[] getLaunchArguments() {
        final int index = viewPanel.getTabs().getSelectedIndex();
        // No selected tab gives an empty array. Otherwise the single argument is the selected
        // tab's tool tip.
        return index < 0 ? new String[0] : new String[] {viewPanel.getTabs().getToolTipTextAt(index)};
    }

    public final void exportPreferences() {
        SizedFileChooser c = new SizedFileChooser(prefsSaveDir);
        ExtensionFileFilter filter = new ExtensionFileFilter("xml");
        c.addChoosableFileFilter(filter);
        c.setFileFilter(filter);
        c.setAcceptAllFileFilterUsed(true);
        if (c.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // The path comes from the filter's getPathWithExtension applied to the chosen
                // file.
                String filename = filter.getPathWithExtension(c.getSelectedFile());
                FileOutputStream fos = new FileOutputStream(filename);
                try {
                    // exportSubtree writes this preferences node and all its descendants as XML.
                    // The stream is closed in finally even when the export fails.
                    this.preferences.exportSubtree(fos);
                } finally {
                    fos.close();
                }
            } catch (IOException ex) {
                onError(ex);
            } catch (BackingStoreException e) {
                onError(e);
            }
        }
    }

    public final void importPreferences() {
        SizedFileChooser c = new SizedFileChooser(prefsSaveDir);
        ExtensionFileFilter filter = new ExtensionFileFilter("xml");
        c.addChoosableFileFilter(filter);
        c.setFileFilter(filter);
        c.setAcceptAllFileFilterUsed(true);
        if (c.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                String filename = c.getSelectedFile().getCanonicalPath();
                FileInputStream fis = new FileInputStream(filename);
                try {
                    // Imported values go into the preferences store, and loadSettings re-reads
                    // them only when preferences is not null. A malformed file is shown as an
                    // error dialog.
                    Preferences.importPreferences(fis);
                    // Only loadSettings runs again here. The font directory repair, the view and
                    // memory preferences and the classpath extension in finishSettingsLoad are not
                    // repeated.
                    loadSettings();
                } finally {
                    fis.close();
                }
            } catch (IOException ex) {
                onError(ex);
            } catch (InvalidPreferencesFormatException e) {
                onError(e);
            }

        }
    }

    /**
     * Lets other classes give a chooser the same filters, remembered selection and preview as
     * openFiles. It is paired with releaseChooser after the dialog.
     */
    static void configureChooser(JFileChooser chooser) {
        setupFileChooser(chooser);
    }

    /**
     * Stores the chooser's active filter index for the next configureChooser or openFiles call.
     */
    static void releaseChooser(JFileChooser chooser) {
        saveFileFilterIndex(chooser);
    }

    /**
     * Stores the settings and ends the application when not running standalone.
     */
    final void quit() {
        final DxfFrameSwing frame = this;
        int exitCode = 0;
        if (frame.preferences != null) {
            // Current bounds are captured first, so the saved window bounds reflect the window as
            // it is now.
            mainFrameBounds.updateBounds(frame);
            for (PersistentSettings h : prefsHandlers) {
                h.save(frame.preferences);
            }
            // Print attributes, view state and memory-indicator settings are saved after the
            // handlers, and then everything is flushed. A flush failure is ignored.
            frame.printable.save(frame.preferences);
            frame.viewPanel.storePreferences(frame.preferences);
            MemoryIndicator memInd = frame.progressPanel.getDetailsPanel();
            if (memInd != null) {
                memInd.savePreferences(frame.preferences);
            }
            try {
                frame.preferences.flush();
            } catch (BackingStoreException ignore) {
            }
        }
        // In standalone mode the method returns after saving and leaves the process running.
        // Otherwise it exits with code 0.
        if (!Config.isStandalone()) {
            System.exit(exitCode);
        }
    }

    /**
     * Shows the given URL in the applet context or the desktop browser.
     */
    final void openUrl(String url) {
        final DxfFrameSwing frame = this;
        try {
            URI uri = URI.create(url);
            // Inside an applet the URL opens in a new browser window through the applet context.
            // Otherwise the desktop browser is used when the platform supports it.
            Applet applet = Config.getApplet();
            if (applet != null) {
                applet.getAppletContext().showDocument(uri.toURL(), "_blank");
                return;
            }
            if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().browse(uri);
                return;
            }
        } catch (Throwable e) {
            Debug.error(e);
        }
        // Reached only when neither way opened the URL, either because both are unavailable or
        // because one threw.
        frame.showErrorMessage(I18n.format("msgNoBrowser", url));
    }
}
