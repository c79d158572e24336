/*
 * Builds and runs the main window of a DXF viewer. It has a vertical toolbar, menus, a status bar
 * and a card panel that switches between a splash card and the tabbed model views. Files enter
 * through doLoad, which hands each one to the tabbed panel together with a DxfSettings built from
 * the current preference values. Image saves run through ImageIO on a Worker thread. The
 * preference properties are static, so all frames share them and the shared viewSettings provider
 * reads them live. The constructor reads them from a per-package Preferences node after the UI
 * exists, and saveAndExit writes them back.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.file.DxfCodePage;
import de.torrino.dxf.file.DxfSettings;
import de.torrino.dxf.swing.dialogs.PaperPreviewArea;
import de.torrino.dxf.view.ErrorDisplay;
import de.torrino.dxf.view.standard.BasicViewComponentProvider;
import de.torrino.dxf.view.standard.TemporaryPainter;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.swing.PopupMenuProvider;
import de.torrino.dxf.view.swing.StatusBarSwing;
import de.torrino.dxf.view.swing.combined.TabbedMultiCombinedPanelSwing;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.gimmicks.dnd.FileDrop;
import de.torrino.gimmicks.swing.IconCanvasSwing;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;
import de.torrino.i18n.ResourcedException;
import de.torrino.i18n.swing.RJFrame;
import de.torrino.i18n.swing.RJMenu;
import de.torrino.i18n.swing.RJMenuBar;
import de.torrino.util.EventQueueExceptionListener;
import unnamed.Callback;
import unnamed.Config;
import unnamed.Worker;
import de.torrino.util.settings.AbstractBasicPreferenceProperty;
import de.torrino.util.settings.BoundsPreferenceProperty;
import de.torrino.util.settings.EnumValue;
import de.torrino.util.settings.IntegerEnumValue;
import de.torrino.util.settings.PreferenceProperty;
import de.torrino.util.settings.PrintRequestProperties;
import de.torrino.util.settings.swing.EditablePreferenceGroup;
import de.torrino.util.settings.swing.EditablePreferenceProperty;
import de.torrino.util.settings.swing.SettingsDialog;
import de.torrino.util.settings.swing.SwingBooleanPreferenceProperty;
import de.torrino.util.settings.swing.SwingColorPreferenceProperty;
import de.torrino.util.settings.swing.SwingDirectoryPreferenceProperty;
import de.torrino.util.settings.swing.SwingDoublePreferenceProperty;
import de.torrino.util.settings.swing.SwingEnumPreferenceProperty;
import de.torrino.util.settings.swing.SwingHttpProxyPropertySettings;
import de.torrino.util.settings.swing.SwingIntegerPreferenceProperty;
import de.torrino.util.settings.swing.SwingRecentFilesPreferenceProperty;
import de.torrino.util.settings.swing.SwingStringPreferenceProperty;
import de.torrino.util.settings.swing.SwingUrlListPreferenceProperty;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import unnamed.PositionLabel;

/**
 * Acts as the helper for the image and vector save actions, as the error sink for the views and
 * the event queue, and as the loader the recent-files menu calls back.
 */
public class DxfFrameSwing extends RJFrame implements ImageSaveHelper, VectorSaveHelper, ViewerConstantsSwing,
                                                      ErrorDisplay, EventQueueExceptionListener,
                                                      SwingRecentFilesPreferenceProperty.RecentFileLoader {

  /**
   * Read once from Config, with true as the default. When set, PrintAction maps each rendering
   * pass of the printed page onto half of the progress bar.
   */
  private static final boolean printTwiceWorkaround = Config.getBoolean("print.twice.workaround", true);

  static {
    // Static initializers run in textual order, so this bundle base is registered before any of
    // the resource-keyed properties below is constructed.
    final String BASE = "de.torrino.dxf.swing.DxfResourceBundle";
    I18n.addAppResourceBase(BASE);
  }

  /**
   * doLoad adds an entry for each file loaded from disk, and choosing an entry from the menu calls
   * back into loadRecentFile.
   */
  private static final SwingRecentFilesPreferenceProperty recentFiles =
          new SwingRecentFilesPreferenceProperty("RECENT_FILES", "ppRecentFiles");
  /**
   * Starts as null. PrintAction preselects the print service whose name matches and stores the
   * service the user picked in the dialog.
   */
  private static final SwingStringPreferenceProperty printerName = new SwingStringPreferenceProperty("printer.name", null);

  // Preferences 1st level
  private static final BoundsPreferenceProperty mainFrameBounds = new BoundsPreferenceProperty("MAIN_FRAME_BOUNDS");
  /**
   * Read and stored only through the preferenceProperties loops. The main frame bounds and the
   * settings dialog bounds, by contrast, are applied and stored explicitly.
   */
  private static final BoundsPreferenceProperty infoDialogBounds = new BoundsPreferenceProperty("DIA_INFO_BOUNDS");
  /**
   * Passed to every SettingsDialog so the dialog reopens with its stored bounds.
   */
  private static final BoundsPreferenceProperty settingsDialogBounds = new BoundsPreferenceProperty("DIA_SETTINGS_BOUNDS");

  /**
   * The default of -1 marks "no stored position". loadPreferences treats any value up to 0 this
   * way, and saveAndExit copies the live divider location in here before persisting.
   */
  private static final SwingIntegerPreferenceProperty splitPosition =
      new SwingIntegerPreferenceProperty("FRAME_SPLIT_POS", null, -1);

  private static final SwingBooleanPreferenceProperty displayCoordinatesSystem =
      new SwingBooleanPreferenceProperty("View_DisplayingCoordinatesSystem", "ppCsOn", true);

  private static final SwingBooleanPreferenceProperty alwaysUse3D =
      new SwingBooleanPreferenceProperty("USE_ONLY_3D", "ppUse3D", false);

  private static final SwingBooleanPreferenceProperty usingLinestyles =
      new SwingBooleanPreferenceProperty("View_UsingLinestyles", "ppUsingLinestyles", true);
  private static final SwingBooleanPreferenceProperty pickingEnabled =
      new SwingBooleanPreferenceProperty("View_PickingEnabled", "ppEnablePicking", false);

  /**
   * Range 0 to Double.MAX_VALUE in steps of 0.1, default 2. It reaches the views only through
   * viewSettings.getSkipDrawSize.
   */
  private static final SwingDoublePreferenceProperty skipDrawSize =
      new SwingDoublePreferenceProperty("View_SkipDrawSize", "ppDrawableSkipSize", 2d, 0, Double.MAX_VALUE, 0.1);
  private static final SwingDoublePreferenceProperty skipTextHeight =
      new SwingDoublePreferenceProperty("View_SkipTextHeight", "ppTextSkipHeight", 2d, 0, Double.MAX_VALUE, 0.1);
  private static final SwingBooleanPreferenceProperty highQualityAntialiased =
      new SwingBooleanPreferenceProperty("View_DrawHighQualityAntialiased", "ppTTFAntialising", true);
  /**
   * The default list comes from the DxfSettings constant. doLoad passes the current URL list into
   * each new DxfSettings, so an edit affects only files loaded afterwards.
   */
  private static final SwingUrlListPreferenceProperty localFontDirs =
      new SwingUrlListPreferenceProperty("DXF_SET_FAST_FONT_DIRS_", "ppLocalFontDirs",
                                         DxfSettings.CAFF_VOLOVIEW_SHX_SETTINGS.getLocalFontSearchDirectories());
  private static final SwingUrlListPreferenceProperty remoteFontDirs =
      new SwingUrlListPreferenceProperty("DXF_SET_SLOW_FONT_DIRS_", "ppRemoteFontDirs",
                                         DxfSettings.CAFF_VOLOVIEW_SHX_SETTINGS.getRemoteFontSearchDirectories());

  /**
   * Updated by doLoad and used as the starting folder of the Open and Add file choosers.
   */
  private static final SwingDirectoryPreferenceProperty loadDir =
      new SwingDirectoryPreferenceProperty("LOAD_DIR", null, null);

  /**
   * Updated by doSave and handed to the save actions through getLastSaveDir.
   */
  private static final SwingDirectoryPreferenceProperty saveDir =
      new SwingDirectoryPreferenceProperty("SAVE_DIR", null, null);

  /**
   * The default is the Config colour "dxfviewer.bgcolor", falling back to
   * DEFAULT_BACKGROUND_COLOR. The two Options menu presets set this property to black or white.
   */
  private static final SwingColorPreferenceProperty backgroundColor =
      new SwingColorPreferenceProperty("View_BackgroundColor", "ppBgColor", Config.getColor("dxfviewer.bgcolor", DEFAULT_BACKGROUND_COLOR));

  /**
   * Each entry carries an int that viewSettings.getCoordinatesSystemPosition returns unchanged.
   * The property below defaults to csSouthWest.
   */
  private static final IntegerEnumValue csSouthWest = new IntegerEnumValue("enCsSW", 5);
  private static final IntegerEnumValue csSouthEast = new IntegerEnumValue("enCsSE", 9);
  private static final IntegerEnumValue csNorthEast = new IntegerEnumValue("enCsNE", 10);
  private static final IntegerEnumValue csNorthWest = new IntegerEnumValue("enCsNW", 6);
  private static final SwingEnumPreferenceProperty csPosition =
      new SwingEnumPreferenceProperty("View_CoordinatesSystemPosition", "ppCsPos", new EnumValue[] {csSouthWest, csSouthEast, csNorthEast, csNorthWest}, csSouthWest);

  /**
   * viewSettings.getReducedDrawMode hands the views 0, 1 or 2. The default is dynamicallyReduced,
   * which is 2.
   */
  private static final IntegerEnumValue noReduce = new IntegerEnumValue("enDrawNoReduce", 0);
  private static final IntegerEnumValue staticallyReduced = new IntegerEnumValue("enDrawStaticallyReduced", 1);
  private static final IntegerEnumValue dynamicallyReduced = new IntegerEnumValue("enDrawDynamicallyReduced", 2);
  private static final SwingEnumPreferenceProperty reducedDrawMode =
      new SwingEnumPreferenceProperty("View_ReducedDrawMode", "ppReducedDrawingMode", new EnumValue[] {noReduce, staticallyReduced, dynamicallyReduced}, dynamicallyReduced);

  private static final SwingDirectoryPreferenceProperty fontCacheDir =
      new SwingDirectoryPreferenceProperty("DXF_SET_FONT_CACHE_DIR", "ppFontCacheDir", DxfSettings.CAFF_VOLOVIEW_SHX_SETTINGS.getFontCacheDirectory());

  /**
   * At least 1000, in steps of 1000. The defaults are 20000 lines for the static reduction and
   * 2000 objects for the dynamic one.
   */
  private static final SwingIntegerPreferenceProperty maxStaticReducedLines =
      new SwingIntegerPreferenceProperty("View_MaxStaticReducedLines", "ppModelLines", 20000, 1000, Integer.MAX_VALUE, 1000);
  private static final SwingIntegerPreferenceProperty maxDynamicReducedObjects =
      new SwingIntegerPreferenceProperty("View_MaxDynamicReducedObjects", "ppModelObjects", 2000, 1000, Integer.MAX_VALUE, 1000);

  private static final SwingIntegerPreferenceProperty previewLines =
      new SwingIntegerPreferenceProperty("PSOUT.PREVIEW.LINES", "ppPreviewLines", PaperPreviewArea.NUMBER_PREVIEW_LINES, 1000, Integer.MAX_VALUE, 1000);
  /**
   * The value is cast to DxfCodePage in doLoad. Any entry of DxfCodePage.CODEPAGES must therefore
   * be of that type.
   */
  private static final SwingEnumPreferenceProperty codePage =
          new SwingEnumPreferenceProperty("DXF_SET_CODEPAGE", "ppCodePage", DxfCodePage.CODEPAGES, DxfCodePage.CODEPAGE_ANSI_1252);

  /**
   * Together with the groups below, this forms the tree allGroup → {modelGroup, viewGroup →
   * {colorsGroup, csGroup, miscGroup}, fontsGroup, proxySettings}, which the settings dialog
   * edits.
   */
  private static final EditablePreferenceGroup fontsGroup = new EditablePreferenceGroup("pgFonts", false,
                                                                                             new EditablePreferenceProperty[] {codePage, fontCacheDir, localFontDirs, remoteFontDirs});

  /**
   * Only reachable through allGroup, so it is read and stored along with that group.
   */
  private static final SwingHttpProxyPropertySettings proxySettings = new SwingHttpProxyPropertySettings("PROXY", "ppProxy");
  private static final SwingBooleanPreferenceProperty invertWheel = new SwingBooleanPreferenceProperty("View_InvertWheel", "ppInvertWheel", false);
  private static final EditablePreferenceGroup miscGroup =
      new EditablePreferenceGroup("pgViewMisc", false,
                                  new EditablePreferenceProperty[]{alwaysUse3D, usingLinestyles, pickingEnabled, invertWheel});
  private static final EditablePreferenceGroup colorsGroup =
      new EditablePreferenceGroup("pgViewColors", false,
                                  new EditablePreferenceProperty[]{backgroundColor});
  private static final EditablePreferenceGroup csGroup =
      new EditablePreferenceGroup("pgViewCS", false,
                                  new EditablePreferenceProperty[]{displayCoordinatesSystem, csPosition});
  private static final EditablePreferenceGroup modelGroup =
      new EditablePreferenceGroup("pgViewModel", false,
                                  new EditablePreferenceProperty[]{highQualityAntialiased, skipTextHeight, skipDrawSize, reducedDrawMode, maxStaticReducedLines, maxDynamicReducedObjects, previewLines});
  private static final EditablePreferenceGroup viewGroup = new EditablePreferenceGroup("pgView",
          false, new EditablePreferenceProperty[] {colorsGroup, csGroup, miscGroup});

  /**
   * The root group, with its second flag set to true unlike every nested group. Its editor
   * provider feeds the settings dialog, and listing it in preferenceProperties persists every
   * property nested beneath it.
   */
  private static final EditablePreferenceGroup allGroup =
          new EditablePreferenceGroup("pgAll", true,
                                      new EditablePreferenceProperty[] {modelGroup, viewGroup, fontsGroup, proxySettings});

  /**
   * loadPreferences calls readFrom on each entry and saveAndExit calls storeTo. A property
   * reachable neither directly nor through allGroup is therefore not persisted by these loops.
   */
  private static final PreferenceProperty[] preferenceProperties = new PreferenceProperty[]{
    recentFiles,
    allGroup,
    mainFrameBounds, infoDialogBounds, settingsDialogBounds,
    splitPosition, loadDir, saveDir, printerName,
  };

  /**
   * Also returned as the ProgressShower by getProgressShower, and reached statically by
   * PrintAction through getStatusBar.
   */
  private StatusBarSwing statusBar;

  /**
   * When true, doLoad does not touch loadDir or recentFiles and createMenuBar omits the File menu.
   * It must therefore be set before createMenuBar runs.
   */
  private boolean loadedFromUrl;

  /**
   * Holds the open views. Its inner tab container drives the card switch and the enabled state of
   * the actions.
   */
  private TabbedMultiCombinedPanelSwing tabbedPanel;

  /**
   * Backed by the same Preferences node. It is passed to the print dialog and to PrinterJob.print,
   * and written out separately in saveAndExit.
   */
  private PrintRequestProperties printProperties;

  /**
   * An untyped collection of Action objects in menu order: the ImageIO formats, then PDF and
   * PostScript, then any optional vector action that loaded.
   */
  private Collection saveActions;

  /**
   * A user node keyed by the package of this class, shared by all preference reads and writes of
   * the frame.
   */
  private Preferences preferences;

  /**
   * Shown in the status bar and registered as the model position listener of the tabbed panel,
   * which updates it.
   */
  private PositionLabel modelPositionWidget;


  /**
   * The action fields are instance initializers, so they already exist when this body runs after
   * super(). The body builds the UI, reads preferences last and only then loads filenameToOpen.
   * Either argument may be null; urlToOpen only decides loadedFromUrl.
   */
  public DxfFrameSwing(final String filenameToOpen, final URL urlToOpen) {
    super();

    // Exceptions raised while dispatching AWT events come back through exceptionOccured and end up
    // in an error dialog.
    Utility.addEventQueueExceptionListener(this);

    // The Preferences node must exist before PrintRequestProperties is created on top of it.
    this.preferences = Preferences.userNodeForPackage(this.getClass());
    this.printProperties = new PrintRequestProperties(preferences);

    setTitle("Sample DXF Viewer");

    // Prepare actions

    {
      // The capacity of length plus 3 leaves room for PDF, PostScript and the single optional
      // class listed in optionalSaveActionClasses.
      final ImageSaveAction[] saveActs = ImageSaveAction.getActionsForSupportedFormats(this, I18n.getDefaultLocale());
      this.saveActions = new ArrayList(saveActs.length + 3);
      this.saveActions.addAll(Arrays.asList(saveActs));
      this.saveActions.add(new PDFSaveAction(this, I18n.getDefaultLocale()));
      this.saveActions.add(new PostscriptSaveAction(this, I18n.getDefaultLocale()));
    }
    // Runs after the fixed actions are added, so optional formats appear last in every Save As
    // menu.
    loadOptionalSaveActions();

    // Anyway, the save action is *not* possible at the beginning
    for (final Iterator iterator = saveActions.iterator(); iterator.hasNext();) {
      ((Action) iterator.next()).setEnabled(false);
    }

    final Container cp = getContentPane();
    // Set here, before createMenuBar runs further down, because the menu bar reads it.
    this.loadedFromUrl = (urlToOpen != null);

    cp.setLayout(new BorderLayout());

    // STATUS BAR
    {
      final String authorMail = "support@viewer.example";
      // The status bar receives the localized version text built from the "appVersion" resource
      // key, together with a contact string.
      final String version = I18n.format("appVersion", new String[] {"2.00p74 (preview)"}, null);

      this.statusBar = new StatusBarSwing(version, authorMail);
      cp.add(this.statusBar, BorderLayout.SOUTH);

      this.modelPositionWidget = new PositionLabel();
      // The position label is added to the status bar as an extra widget, with false as the flag.
      this.statusBar.addExtraWidget(this.modelPositionWidget, false);
    }

    // TOOLBAR
    final Action[] actions = {openAction, addAction, null, printAction, null, closeAction};
    {
      // These three, like the save actions, are disabled until a view exists. The container
      // listener below switches them on and off from then on.
      addAction.setEnabled(false); // Not possible at the beginning
      printAction.setEnabled(false); // Not possible at the beginning
      closeAction.setEnabled(false); // Not possible at the beginning

      // A null in the actions array becomes a plain separator. The leading 25-pixel separator
      // pushes the first button down.
      final JToolBar tb = new JToolBar(SwingConstants.VERTICAL);
      tb.setFloatable(false);
      tb.setRollover(true);
      tb.addSeparator(new Dimension(0, 25));
      for (int i = 0; i < actions.length; i++) {
        if (actions[i] == null) tb.addSeparator();
        else tb.add(actions[i]);
      }
      cp.add(tb, BorderLayout.WEST);
    }

    // MODELVIEW
    final CardLayout cardLayout = new CardLayout();
    // It holds two cards, "ModelView" and "EmptyView". The names must match the cardLayout.show
    // calls in updateActions.
    final JPanel cardPanel = new JPanel(cardLayout);
    cp.add(cardPanel, BorderLayout.CENTER);

    {
      // The panel gets this frame, the shared static viewSettings and the log and statistics
      // actions.
      this.tabbedPanel =
              new TabbedMultiCombinedPanelSwing(DxfFrameSwing.this, viewSettings, null,
                                                        Arrays.asList(new Object[] {logAction, statisticsAction}));
      cardPanel.add(this.tabbedPanel, "ModelView");
      this.tabbedPanel.setModelPositionListener(this.modelPositionWidget);
      // EMPTYVIEW

      final JPanel emptyPanel = new JPanel(new BorderLayout());
      // Fills the whole area with the background colour, which the initializer sets to black,
      // before the default painting. This makes the glue areas around the splash black.
      final Box emptyBox = new Box(BoxLayout.Y_AXIS) {
        {
          setBackground(Color.black);
          setOpaque(true);
        }

        protected void paintComponent(final Graphics g) {
          g.setColor(getBackground());
          final Dimension size = getSize();
          g.fillRect(0, 0, size.width, size.height);

          super.paintComponent(g);
        }
      };
      // Glue above and below centres the splash image vertically.
      emptyBox.add(Box.createVerticalGlue());
      emptyBox.add(new IconCanvasSwing(createSplashImage()));
      emptyBox.add(Box.createVerticalGlue());
      emptyPanel.add(emptyBox, BorderLayout.CENTER);
      cardPanel.add(emptyPanel, "EmptyView");
      // Shown first because no view tab exists yet.
      cardLayout.show(cardPanel, "EmptyView");

      // Every add or remove recomputes the state from the current tab count rather than from the
      // event. Closing the last tab therefore returns to the splash card and disables add, print,
      // close and every save action.
      tabbedPanel.getTabbedViewPanelSwing().addContainerListener(new ContainerAdapter() {
        private void updateActions() {
          final boolean noViews = (tabbedPanel.getTabbedViewPanelSwing().getComponentCount() == 0);
          cardLayout.show(cardPanel, noViews ? "EmptyView" : "ModelView");
          addAction.setEnabled(!noViews);
          printAction.setEnabled(!noViews);
          closeAction.setEnabled(!noViews);
          for (final Iterator iterator = saveActions.iterator(); iterator.hasNext();) {
            ((Action) iterator.next()).setEnabled(!noViews);
          }
        }

        public void componentAdded(final ContainerEvent event) {
          updateActions();
        }

        public void componentRemoved(final ContainerEvent event) {
          updateActions();
        }
      });


      // DRAG'N'DROP support
      new FileDrop(cardPanel, new FileDrop.Listener() {
        // Each dropped file opens in its own new view, in the order the drop delivered them.
        public void filesDropped(final String[] fileNames) {
          for (int i = 0; i < fileNames.length; i++) {
            doLoad(fileNames[i], false);
          }
        }
      });
    }

    // MENUBAR
    createMenuBar();

    // WINDOW CLOSE
    addWindowListener(new WindowAdapter() {
      // Closing the window goes through the same path as the Exit action: preferences are stored,
      // and then the exit code 0 is used.
      public void windowClosing(final WindowEvent e) {
        saveAndExit(DxfFrameSwing.this, 0);
      }
    });

    // Applies the current value of the property. Later changes arrive through the listener
    // registered below.
    tabbedPanel.setAlwaysUsing3D(alwaysUse3D.getValue());


    // CONTEXT MENU FOR MODEL
    final JPopupMenu menu;
    {
      // The popup reuses the same Action instances as the toolbar and menu bar. Menu items built
      // from an Action follow its enabled state, so all three stay in sync.
      menu = new JPopupMenu();
      menu.add(openAction);
      menu.add(addAction);
      menu.add(closeAction);
      menu.addSeparator();

      if (!saveActions.isEmpty()) {
        final JMenu saveAsMenu = new RJMenu("miSave");
        for (final Iterator iterator = saveActions.iterator(); iterator.hasNext();) {
          saveAsMenu.add((Action) iterator.next());
        }
        menu.add(saveAsMenu);
      }

      menu.add(printAction);
      menu.addSeparator();

      // A fresh OptionsMenu, separate from the one in the menu bar, because a Swing component can
      // sit in only one parent.
      menu.add(new OptionsMenu());
      menu.add(logAction);
      menu.add(statisticsAction);

      // The same popup is returned for every mouse event, wherever the click lands.
      tabbedPanel.setPopupMenuProvider(new PopupMenuProvider() {
        public JPopupMenu getPopupMenu(final MouseEvent event) {
          return menu;
        }
      });
    }

    alwaysUse3D.addValueChangeListener(new PropertyChangeListener() {
      public void propertyChange(final PropertyChangeEvent event) {
        // The event carries a Boolean, which is unboxed and pushed into this frame's tabbed panel.
        getTabbedPanel(DxfFrameSwing.this).setAlwaysUsing3D(((Boolean) event.getNewValue()).booleanValue());
      }
    });

    // Read preferences
    loadPreferences();

    // An initial file is loaded after preferences are read, so loadDir and recentFiles keep its
    // entry and the stored settings apply to it.
    if (filenameToOpen != null) doLoad(filenameToOpen, false);
  }

  /**
   * Instantiates each listed class by name through its no-argument constructor and casts it to
   * OptionalVectorSaveAction. Any Throwable, such as a missing class or a failed cast, skips only
   * that entry, so the format simply is not offered.
   */
  private void loadOptionalSaveActions() {
    for (int i = 0; i < optionalSaveActionClasses.length; i++) {
      try {
        final Class cls = Class.forName(optionalSaveActionClasses[i]);
        final OptionalVectorSaveAction action = (OptionalVectorSaveAction) cls.newInstance();
        // The helper is set before the action joins saveActions, so it is in place before any menu
        // shows the action.
        action.setHelper(this);

        saveActions.add(action);
      } catch (final Throwable t) {
      }
    }
  }

  /**
   * Runs once from the constructor, after all components exist, because the stored bounds and the
   * divider position are applied to them directly.
   */
  private void loadPreferences() {
    for (int i = 0; i < preferenceProperties.length; i++) {
      preferenceProperties[i].readFrom(preferences);
    }

    // Set actual size
    if (!mainFrameBounds.setWindowBounds(this)) {
      final Dimension sz = getToolkit().getScreenSize();
      final Insets insets = getToolkit().getScreenInsets(getGraphicsConfiguration());
      setBounds(insets.left, insets.top, sz.width - insets.left - insets.right, sz.height - insets.top - insets.bottom);
    }

    // Set split pane position
    final int pos = splitPosition.getValue();
    // Only a positive stored position is used. The default of -1, or 0, makes the divider go to
    // its maximum location instead.
    if (pos > 0) {
      this.tabbedPanel.setDividerLocation(pos);
    }
    else {
      // In case of default: maximize left portion
      this.tabbedPanel.setDividerLocation(this.tabbedPanel.getMaximumDividerLocation());
    }
  }


  /**
   * Loads the bundled splash image and waits for it. A failed load falls back to a 320×240
   * light-grey rounded card; otherwise the image is clipped to a rectangle with 16-pixel rounded
   * corners. Title, version and site lines are then drawn centred near the bottom.
   */
  private Image createSplashImage() {
    final URL url = getClass().getResource("/de/torrino/gimmicks/resources/dxfview.jpg");
    Image img = getToolkit().createImage(url);

    // Wait for image data
    {
      try {
        final MediaTracker mt = new MediaTracker(this);
        mt.addImage(img, 0);
        // Blocks until the image has loaded or failed. If interrupted, drawing goes on with
        // whatever state the image has.
        mt.waitForID(0);
      } catch (final InterruptedException e) {
      }
    }

    final Dimension size;
    final BufferedImage bi;

    // getWidth returns -1 while the width is unknown, for example after a failed load, so this
    // branch covers an unusable image.
    if (img.getWidth(this) <= 0) {
      size = new Dimension(320, 240);
      bi = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
      final Graphics bg = bi.getGraphics();
      bg.setColor(Color.lightGray);
      bg.fillRoundRect(0, 0, size.width, size.height, 16, 16);
    }
    else {
      size = new Dimension(img.getWidth(this), img.getHeight(this));
      bi = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
      final Graphics2D g = (Graphics2D) bi.getGraphics();
      // The path traces the border clockwise: straight edges inset by 16 pixels, joined by 32×32
      // quarter arcs. For a 400-pixel-wide image, the top edge runs from x=16 to x=384 and the
      // top-right arc sits in the box from x=368 to x=400.
      final GeneralPath curve = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
      curve.moveTo(16, 0);
      curve.lineTo(size.width - 16, 0);
      curve.append(new Arc2D.Float(size.width - 32, 0, 32, 32, 90, -90, Arc2D.OPEN), true);
      curve.lineTo(size.width, size.height - 16);
      curve.append(new Arc2D.Float(size.width - 32, size.height - 32, 32, 32, 0, -90, Arc2D.OPEN), true);
      curve.lineTo(16, size.height);
      curve.append(new Arc2D.Float(0, size.height - 32, 32, 32, 270, -90, Arc2D.OPEN), true);
      curve.lineTo(0, 16);
      curve.append(new Arc2D.Float(0, 0, 32, 32, 180, -90, Arc2D.OPEN), true);
      curve.closePath();

      // The clip keeps drawImage inside the rounded shape. The corners of the ARGB buffer stay at
      // their initial, transparent pixels.
      g.setClip(curve);

      g.drawImage(img, 0, 0, this);
      g.setClip(null);
    }

    {
      // A second Graphics on the same buffer, with quality and antialias hints, draws the text on
      // top of either branch's result.
      final Graphics2D g = (Graphics2D) bi.getGraphics();
      g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
      /* ************* TITLE STRING ************** */
      {
        final Font f = new Font("SansSerif", Font.BOLD, 18);
        final FontMetrics fm = g.getFontMetrics(f);
        // White at 60 % opacity, so the image shows faintly through the text plate.
        final Color white = new Color(1f, 1f, 1f, 0.6f);

        final String APP_NAME = "Sample DXF Viewer";
        final int nameWidth = fm.stringWidth(APP_NAME);

        g.setFont(f);
        g.setColor(white);
        // The plate is centred with 8 pixels of padding on each side. Its top is at height − 44 −
        // maxAscent and its height is 44 + maxAscent, so it reaches the bottom edge and covers all
        // three text lines. For example, with height 240 and ascent 17 it spans y = 179 to 240.
        g.fillRoundRect((size.width - nameWidth) / 2 - 8, size.height - 40 - 4 - fm.getMaxAscent(), nameWidth + 16, 44 + fm.getMaxAscent(), 8, 8);
        g.setColor(Color.blue.darker());
        // The baseline at height − 44 puts the cap tops level with the plate's top edge.
        g.drawString(APP_NAME, (size.width - nameWidth) / 2, size.height - 44);
      }
      /* ************* VERSION ************** */
      {
        final Font f = new Font("SansSerif", Font.PLAIN, 12);
        final FontMetrics fm = g.getFontMetrics(f);
        g.setFont(f);
        final String VERSION_STRING = "2.00p74 (preview)";
        final int verWidth = fm.stringWidth(VERSION_STRING);
        // Centred like the title, on a baseline 16 pixels lower.
        g.drawString(VERSION_STRING, (size.width - verWidth) / 2, size.height - 28);
      }
      /* ************* URL ************** */
      {
        final Font f = new Font("SansSerif", Font.PLAIN, 12);
        final FontMetrics fm = g.getFontMetrics(f);
        g.setFont(f);
        final String URL_STRING = "http://viewer.example/dxfviewer/";
        final int verWidth = fm.stringWidth(URL_STRING);
        // The third line sits at 13 pixels above the bottom edge, still inside the plate.
        g.drawString(URL_STRING, (size.width - verWidth) / 2, size.height - 13);
      }
    }
    return bi;
  }

  /**
   * Used by Open, Add, drag and drop and the recent files list. Only Add passes addToExisting =
   * true. The DxfSettings is built fresh from the current code page, font directories and cache
   * directory, so changing these settings affects only files loaded later.
   */
  public void doLoad(final String filename, final boolean addToExisting) {

    // A file opened from a URL, or a null name, leaves loadDir and the recent files list
    // untouched.
    if (!loadedFromUrl && (filename != null)) {
      // update last load directory
      loadDir.setDirectory(new File(filename).getParentFile());
      recentFiles.addEntry(filename);
    }

    // Messages left over from the previous load are cleared, and the progress bar switches to the
    // read colour.
    statusBar.clearMessages();
    statusBar.setProgressColor(READ_COLOR);

    tabbedPanel.addDxfFile(
      filename,
      new DxfSettings(DxfSettings.READ_FOR_VIEWING, (DxfCodePage) codePage.getValue(), this.localFontDirs.getUrlList(),
                      this.remoteFontDirs.getUrlList(), this.fontCacheDir.getDirectory()), addToExisting);
  }

  /**
   * Prints the stack trace, then chooses the text for the dialog. A ResourcedException is
   * localized for this frame's locale; a null or empty message falls back to toString. For
   * example, an exception with no message shows its class name.
   */
  public void showError(final Throwable thr) {
    thr.printStackTrace();

    repaint();

    String msg = thr instanceof ResourcedException ? ((ResourcedException) thr).getMessage(getLocale()) : thr.getMessage();
    if ((msg == null) || (msg.length() == 0)) msg = thr.toString();

    showError(msg);
  }

  public void showError(final String msg) {
    // A modal dialog titled with the localized "diaError", followed by the status line "msgError".
    JOptionPane.showMessageDialog(DxfFrameSwing.this, msg, I18n.getString("diaError"), JOptionPane.ERROR_MESSAGE);
    statusBar.showStatusRes("msgError");
  }

  /**
   * Writes the active view's image with the first ImageIO writer registered for the given format
   * name. The image is taken before the overwrite prompt. The write itself runs on a Worker
   * thread, and its listener reports progress; a callback disposes the writer, closes the file and
   * reports success or failure.
   */
  public void doSave(final String filename, final String mimeType) throws IOException {
    final BufferedImage viewImage = getSaveImage();
    final File saveFile = new File(filename);
    // Updated before the overwrite prompt, so it changes even when the user declines to overwrite.
    saveDir.setDirectory(saveFile.getParentFile());

    // Any answer other than YES, including closing the dialog, abandons the save.
    if (saveFile.exists() && (JOptionPane.showConfirmDialog(
      DxfFrameSwing.this,
      I18n.format("msgAskFileOverwrite", new String[] {filename}, null), I18n.getString("diaOverwrite", null),
      JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) {
      return;
    }

    statusBar.showStatusRes("msgSaving", new String[] {filename});
    statusBar.setProgressColor(WRITE_COLOR);

    final Iterator writers = ImageIO.getImageWritersByFormatName(mimeType);
    if (writers.hasNext()) {
      final ImageWriter writer = (ImageWriter) writers.next();
      final RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
      // Truncating first keeps an existing, longer file from keeping stale bytes after the new
      // image data.
      raf.setLength(0);
      final FileImageOutputStream output = new FileImageOutputStream(raf);
      writer.setOutput(output);

      writer.addIIOWriteProgressListener(new IIOWriteProgressListener() {
        public void imageStarted(final ImageWriter imageWriter, final int i) {
        }

        public void imageProgress(final ImageWriter imageWriter, final float v) {
          // ImageIO reports progress as a percentage from 0 to 100, which is scaled to the bar's
          // 0–1 range. For example, 50 becomes 0.5.
          getStatusBar(DxfFrameSwing.this).showProgress(v / 100f);
        }

        public void imageComplete(final ImageWriter imageWriter) {
          // The bar is reset to empty once the image is written.
          getStatusBar(DxfFrameSwing.this).showProgress(0.0);
        }

        public void thumbnailStarted(final ImageWriter imageWriter, final int i, final int i1) {
        }

        public void thumbnailProgress(final ImageWriter imageWriter, final float v) {
        }

        public void thumbnailComplete(final ImageWriter imageWriter) {
        }

        public void writeAborted(final ImageWriter imageWriter) {
        }
      });

      writer.getDefaultWriteParam();

      // Runs the blocking write off the event thread. Any exception from doWork is held by the
      // worker and surfaced in the callback through rethrowFailure.
      final Worker writerThread = new Worker() {
        protected void doWork() throws Exception {
          writer.write(viewImage);
        }
      };

      writerThread.addListener(new Callback() {
        public void call(final Worker worker) {
          // The writer is disposed first. The finally block then closes the output whether or not
          // the write failed. A failure from either the write or the close reaches showError, and
          // the success message appears only when both succeed.
          writer.dispose();

          try {
            try {
              worker.rethrowFailure();
            } finally {
              output.close();
            }
            getStatusBar(DxfFrameSwing.this).showStatusRes("msgSavedOk", new String[] {filename});
          } catch (final Throwable t) {
            showError(t);
          }
        }
      });

      new Thread(writerThread).start();

    } // if
  }

  /**
   * Resource base names are built by concatenation: "mbFile", "mbOptions" and "mbInfo".
   */
  private static final String MENU_BAR_BASE_NAME = "mb";
  private static final String FILE_MENU_BASE_NAME = MENU_BAR_BASE_NAME + "File";
  private static final String OPTIONS_MENU_BASE_NAME = MENU_BAR_BASE_NAME + "Options";
  private static final String INFO_MENU_BASE_NAME = MENU_BAR_BASE_NAME + "Info";

  /**
   * The File menu exists only for files opened from disk. The Options and Info menus are always
   * added, all localized for the default locale.
   */
  private void createMenuBar() {
    final Locale locale = I18n.getDefaultLocale();
    final JMenuBar mb = new RJMenuBar(locale);
    setJMenuBar(mb);

    // Set Global Font
    mb.setFont(getFont());

    // Create "File" menu
    if (!loadedFromUrl) {
      final JMenu fileMenu;
      {
        fileMenu = new RJMenu(FILE_MENU_BASE_NAME);

        fileMenu.add(openAction);
        fileMenu.add(addAction);
        fileMenu.add(closeAction);
        // The recent-files submenu calls back into this frame through loadRecentFile.
        fileMenu.add(recentFiles.getMenuItem(this, locale));

        fileMenu.addSeparator();

        if (!saveActions.isEmpty()) {
          final JMenu saveAsMenu = new RJMenu("miSave");
          for (final Iterator iterator = saveActions.iterator(); iterator.hasNext();) {
            saveAsMenu.add((Action) iterator.next());
          }
          fileMenu.add(saveAsMenu);
        }

        fileMenu.addSeparator();

        fileMenu.add(printAction);

        fileMenu.addSeparator();

        fileMenu.add(exitAction);

        mb.add(fileMenu);
      } // file menu
    }

    final JMenu optionsMenu;
    {
      optionsMenu = new OptionsMenu();
      
      mb.add(optionsMenu);
    }

    // Info menu
    final JMenu debugMenu;
    {
      debugMenu = new RJMenu(INFO_MENU_BASE_NAME);
      debugMenu.add(logAction);
      debugMenu.add(statisticsAction);
      mb.add(debugMenu);
    }
  }

  /**
   * Save actions can only run while a view exists. Their enabled state follows the tab count, so
   * the active view is present when the methods below are reached through them.
   */
  public File getLastSaveDir() {
    return saveDir.getDirectory();
  }

  public Frame getDialogParentFrame() {
    return DxfFrameSwing.this;
  }

  public BufferedImage getSaveImage() {
    // Takes image 0 from the active view's component provider and expects it to be a
    // BufferedImage.
    return (BufferedImage) tabbedPanel.getActiveView().getViewComponentProvider().getViewImage(0);
  }

  public TemporaryPainter getTemporaryPainter() {
    // The active view's provider is cast to BasicViewComponentProvider, which serves as the
    // TemporaryPainter.
    return (BasicViewComponentProvider)tabbedPanel.getActiveView().getViewComponentProvider();
  }

  public Preferences getPreferences() {
    return this.preferences;
  }

  /**
   * Returns the width divided by the height of the active view component. For example, 800×600
   * gives 1.333. A missing component or a zero dimension yields 1.0.
   */
  public double getViewAspectRatio() {
    final Component viewComponent = tabbedPanel.getActiveView().getViewComponent();
    if (viewComponent != null) {
      final Dimension size = viewComponent.getSize();
      if ((size != null) && (size.width > 0) && (size.height > 0)) {
        return (double) size.width / size.height;
      }
    }
    // Fallback if the view has no usable size
    return 1.0;
  }

  public ProgressShower getProgressShower() {
    return statusBar;
  }

  /**
   * Receives the event-queue exceptions this frame registered for in its constructor.
   */
  public void exceptionOccured(final AWTEvent event, final Throwable t) {
    showError(t);
  }

  /**
   * The id is treated as a file name and opened in a new view. doLoad then records it again in the
   * recent files list.
   */
  public void loadRecentFile(String componentId) {
    doLoad(componentId, false);
  }

  /**
   * The suffix matters inside viewSettings, which declares its own getBackgroundColor(). An
   * unqualified call of that name there would bind to the provider's method instead of this static
   * getter. The other "2" getters serve the same purpose.
   */
  public static SwingColorPreferenceProperty getBackgroundColor2() {
    return backgroundColor;
  }

  public static SwingBooleanPreferenceProperty getDisplayCoordinatesSystem() {
    return displayCoordinatesSystem;
  }

  public static SwingEnumPreferenceProperty getCsPosition() {
    return csPosition;
  }

  public static SwingBooleanPreferenceProperty getHighQualityAntialiased() {
    return highQualityAntialiased;
  }

  public static SwingDoublePreferenceProperty getSkipTextHeight2() {
    return skipTextHeight;
  }

  public static SwingDoublePreferenceProperty getSkipDrawSize2() {
    return skipDrawSize;
  }

  public static SwingEnumPreferenceProperty getReducedDrawMode2() {
    return reducedDrawMode;
  }

  public static SwingIntegerPreferenceProperty getMaxStaticReducedLines2() {
    return maxStaticReducedLines;
  }

  public static SwingIntegerPreferenceProperty getMaxDynamicReducedObjects2() {
    return maxDynamicReducedObjects;
  }

  public static SwingBooleanPreferenceProperty getUsingLinestyles() {
    return usingLinestyles;
  }

  public static SwingBooleanPreferenceProperty getPickingEnabled() {
    return pickingEnabled;
  }

  public static SwingBooleanPreferenceProperty getInvertWheel() {
    return invertWheel;
  }

  /**
   * Holds the 3D toggle, two background presets (black and white), a coordinate-system submenu and
   * the settings entry. Each instance builds its own items, so the menu bar and the popup can each
   * hold one.
   */
  private final class OptionsMenu extends RJMenu {
    public OptionsMenu() {
      super(OPTIONS_MENU_BASE_NAME);

      this.add(alwaysUse3D.createMenuItem(I18n.getDefaultLocale()));
      this.add(backgroundColor.createMenuItem("miBgToBlack", Color.black, I18n.getDefaultLocale()));
      this.add(backgroundColor.createMenuItem("miBgToWhite", Color.white, I18n.getDefaultLocale()));

      final JMenu csMenu = new RJMenu("mbCs3D");
      this.add(csMenu);

      csMenu.add(displayCoordinatesSystem.createMenuItem(I18n.getDefaultLocale()));
      csMenu.addSeparator();
      csMenu.add(csPosition.createMenuItem(I18n.getDefaultLocale()));

      this.addSeparator();
      this.add(settingsAction);
    }
  }

  public static SwingDirectoryPreferenceProperty getLoadDir() {
    return loadDir;
  }

  /**
   * PrintAction and the listeners use the static accessors below to reach per-frame state.
   */
  public static TabbedMultiCombinedPanelSwing getTabbedPanel(final DxfFrameSwing frameSwing) {
    return frameSwing.tabbedPanel;
  }

  public static boolean isPrintTwiceWorkaround() {
    return printTwiceWorkaround;
  }

  public static StatusBarSwing getStatusBar(final DxfFrameSwing frameSwing) {
    return frameSwing.statusBar;
  }

  public static SwingStringPreferenceProperty getPrinterName() {
    return printerName;
  }

  public static PrintRequestProperties getPrintProperties(final DxfFrameSwing frameSwing) {
    return frameSwing.printProperties;
  }

  /**
   * Stores all preferences of the given frame and exits the application unless running in an applet.
   */
  public static void saveAndExit(final DxfFrameSwing frameSwing, final int exitCode) {
    // The order matters. Window bounds are written straight to the node, and the divider location
    // must be copied into splitPosition before the loop stores it. Print properties are stored on
    // their own, and flush pushes everything to the backing store. A BackingStoreException is
    // ignored, so exiting continues.
    final DxfFrameSwing frame = frameSwing;

    mainFrameBounds.storeWindowBounds(frame.preferences, frame);
    splitPosition.setValue(frame.tabbedPanel.getDividerLocation());

    for (int i = 0; i < preferenceProperties.length; i++) {
      preferenceProperties[i].storeTo(frame.preferences);
    }

    frame.printProperties.storeTo(frame.preferences);

    try {
      frame.preferences.flush();
    } catch (final BackingStoreException e) {
    }

    // Outside an applet this ends the JVM with the given exit code.
    if (!Config.isStandalone()) {
      System.exit(exitCode);
    }
  }

  public static BoundsPreferenceProperty getSettingsDialogBounds() {
    return settingsDialogBounds;
  }

  public static EditablePreferenceGroup getAllPreferences() {
    return allGroup;
  }

  /**
   * The chooser opens in loadDir and allows several files. Each selected file opens in a new view,
   * while cancelling does nothing.
   */
  private final Action openAction = new ResourcedAction("miOpen") {
    public final void actionPerformed(final ActionEvent e) {
      final JFileChooser fc = new JFileChooser(loadDir.getDirectory());
      fc.setDialogTitle(I18n.getString("diaOpenFile"));
      fc.setMultiSelectionEnabled(true);
      int option;
      if (((option = fc.showOpenDialog(DxfFrameSwing.this)) == JFileChooser.APPROVE_OPTION) &&
          (fc.getCurrentDirectory() != null)) {

        File sel[] = fc.getSelectedFiles();
        if (sel != null) {
          for (int i = 0; i < sel.length; i++) {
            doLoad(sel[i].getPath(), false);
          }
        }
      }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
      return super.clone();
    }
  };

  /**
   * Behaves like Open, except that each selected file is passed with addToExisting = true.
   */
  private final Action addAction = new ResourcedAction("miAdd") {
    public final void actionPerformed(final ActionEvent e) {
      final JFileChooser fc = new JFileChooser(loadDir.getDirectory());
      fc.setDialogTitle(I18n.getString("diaAddFile"));
      fc.setMultiSelectionEnabled(true);
      int option;
      if (((option = fc.showOpenDialog(DxfFrameSwing.this)) == JFileChooser.APPROVE_OPTION) &&
          (fc.getCurrentDirectory() != null)) {

        File sel[] = fc.getSelectedFiles();
        if (sel != null) {
          for (int i = 0; i < sel.length; i++) {
            doLoad(sel[i].getPath(), true);
          }
        }
      }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
      return super.clone();
    }
  };

  private final Action closeAction = new ResourcedAction("miClose") {
    public final void actionPerformed(final ActionEvent e) {
      // When the closed view was the last one, the container listener switches back to the splash
      // card and disables the actions.
      DxfFrameSwing.getTabbedPanel(DxfFrameSwing.this).closeActiveView();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
      return super.clone();
    }
  };

  /**
   * Built during field initialization with this frame; PrintAction keeps the reference for later
   * static lookups.
   */
  private final Action printAction = new PrintAction(this, "miPrint");

  private final Action exitAction = new ResourcedAction("miExit") {
    public final void actionPerformed(final ActionEvent e) {
      saveAndExit(DxfFrameSwing.this, 0);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
      return super.clone();
    }
  };

  private final Action logAction = new ResourcedAction("miMsgLog") {
    public final void actionPerformed(final ActionEvent e) {
      DxfFrameSwing.getTabbedPanel(DxfFrameSwing.this).showCurrentLog();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
      return super.clone();
    }
  };

  private final Action statisticsAction = new ResourcedAction("miMsgStats") {
    public final void actionPerformed(final ActionEvent e) {
      DxfFrameSwing.getTabbedPanel(DxfFrameSwing.this).showCurrentStatistics();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
      return super.clone();
    }
  };

  private final Action settingsAction = new ResourcedAction("miSettings") {
    public final void actionPerformed(final ActionEvent e) {
      // The event source, a menu item, serves as the dialog's parent component. The dialog edits
      // the allGroup tree and reuses the stored settings-dialog bounds.
      new SettingsDialog((JComponent) e.getSource(), I18n.getString("diaSettings"),
                         getSettingsDialogBounds(), getAllPreferences().getEditorProvider(I18n.getDefaultLocale())).show();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
      return super.clone();
    }
  };

  /**
   * Class names loaded by reflection in loadOptionalSaveActions. Each must name an
   * OptionalVectorSaveAction with a public no-argument constructor.
   */
  private static String[] optionalSaveActionClasses = new String[] {"de.torrino.dxf.swing.optional.SVGSaveAction"};

  /**
   * A single provider shared by all frames, built from static fields that are already initialized,
   * since static fields initialize in textual order. Each getter reads the property's current
   * value, and the listener methods fan out over these twelve properties.
   */
  private static final ViewSettingsProvider viewSettings = new ViewSettingsProvider() {
    private final AbstractBasicPreferenceProperty[] properties =
            new AbstractBasicPreferenceProperty[] {getHighQualityAntialiased(),
                                 getSkipTextHeight2(), getSkipDrawSize2(), getReducedDrawMode2(),
                                 getMaxStaticReducedLines2(), getMaxDynamicReducedObjects2(),
                                 getDisplayCoordinatesSystem(), getCsPosition(),
                                 getBackgroundColor2(), getUsingLinestyles(), getPickingEnabled(),
                                 getInvertWheel()};

    public Color getBackgroundColor() {
      return getBackgroundColor2().getValue();
    }

    public boolean isDisplayingCoordinatesSystem() {
      return getDisplayCoordinatesSystem().getValue();
    }

    public int getCoordinatesSystemPosition() {
      // The stored enum value is cast to IntegerEnumValue, and its int is returned.
      return ((IntegerEnumValue) getCsPosition().getValue()).getValue();
    }

    public int getReducedDrawMode() {
      return ((IntegerEnumValue) getReducedDrawMode2().getValue()).getValue();
    }

    public int getMaxStaticReducedLines() {
      return getMaxStaticReducedLines2().getValue();
    }

    public int getMaxDynamicReducedObjects() {
      return getMaxDynamicReducedObjects2().getValue();
    }

    public boolean isDrawHighQualityAntialiased() {
      return getHighQualityAntialiased().getValue();
    }

    public double getSkipDrawSize() {
      return getSkipDrawSize2().getValue();
    }

    public double getSkipTextHeight() {
      return getSkipTextHeight2().getValue();
    }

    public boolean isUsingLinestyles() {
      return getUsingLinestyles().getValue();
    }

    public boolean isPickingEnabled() {
      return getPickingEnabled().getValue();
    }

    public boolean isInvertingMouseWheel() {
      return getInvertWheel().getValue();
    }

    // Registers the listener on all twelve properties, weakly or strongly according to the weak
    // flag.
    public void addPropertyChangeListener(final PropertyChangeListener listener, final boolean weak) {
      for (int i = this.properties.length - 1; i >= 0; i--) {
        if (weak) this.properties[i].addValueChangeListenerWeakly(listener);
        else this.properties[i].addValueChangeListener(listener);
      }
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener, final boolean weak) {
      for (int i = this.properties.length - 1; i >= 0; i--) {
        if (weak) this.properties[i].removeValueChangeListenerWeakly(listener);
        else this.properties[i].removeValueChangeListener(listener);
      }
    }

    public void addPropertyChangeListener(final String propName, final PropertyChangeListener listener, final boolean weak) {
      for (int i = this.properties.length - 1; i >= 0; i--) {
        final AbstractBasicPreferenceProperty property = this.properties[i];
        // Only properties whose name equals propName receive the listener. An unknown name adds
        // nothing.
        if (propName.equals(property.getPropertyName())) {
          if (weak) property.addValueChangeListenerWeakly(listener);
          else property.addValueChangeListener(listener);
        }
      }
    }

    public void removePropertyChangeListener(final String propName, final PropertyChangeListener listener, final boolean weak) {
      for (int i = this.properties.length - 1; i >= 0; i--) {
        final AbstractBasicPreferenceProperty property = this.properties[i];
        if (propName.equals(property.getPropertyName())) {
          if (weak) property.removeValueChangeListenerWeakly(listener);
          else property.removeValueChangeListener(listener);
        }
      }
    }
  };

}
