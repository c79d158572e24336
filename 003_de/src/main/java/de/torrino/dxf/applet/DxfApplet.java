package de.torrino.dxf.applet;

import de.torrino.dxf.file.Codepage;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.file.ReadMode;
import de.torrino.dxf.file.Viewport;
import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.fonts.DxfFontSettings;
import de.torrino.dxf.model.standard.flat.HatchEntity;
import de.torrino.dxf.model.standard.spatial.SpatialHatch;
import de.torrino.dxf.swing.DxfFrameSwing;
import de.torrino.dxf.swing.FrameAccess;
import de.torrino.dxf.swing.Palette;
import de.torrino.dxf.swing.SaveImageAction;
import de.torrino.dxf.swing.SaveImageHost;
import de.torrino.dxf.swing.SavePdfAction;
import de.torrino.dxf.swing.SavePostscriptAction;
import de.torrino.dxf.swing.ViewTool;
import de.torrino.dxf.swing.optional.SVGSaveAction;
import de.torrino.dxf.view.standard.print.PrintPage;
import de.torrino.dxf.view.swing.PaperSizeAction;
import de.torrino.dxf.view.swing.ProgressPanel;
import de.torrino.dxf.view.swing.TextSearchAction;
import de.torrino.dxf.view.swing.combined.CombinedView;
import de.torrino.dxf.view.swing.flat.FlatContainer;
import de.torrino.dxf.view.swing.flat.FlatEditor;
import de.torrino.dxf.view.swing.spatial.SpatialView;
import de.torrino.dxf.view.swing.spatial.SpatialView2;
import de.torrino.i18n.I18n;
import de.torrino.i18n.LocalizedException;
import de.torrino.util.debug.Debug;
import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.print.PrintService;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import netscape.javascript.JSObject;

import org.xml.sax.SAXException;

import unnamed.AbstractRenderer;
import unnamed.AbstractView;
import unnamed.BoundingBox;
import unnamed.ClipPainter;
import unnamed.ColorParser;
import unnamed.Config;
import unnamed.DisplayFrameButton;
import unnamed.DrawingSpace;
import unnamed.LayerSource;
import unnamed.DrawingView;
import unnamed.EntityPredicate;
import unnamed.FileHolder;
import unnamed.IterablePair;
import unnamed.LayerStateModel;
import unnamed.ObservableViewSettings;
import unnamed.PrintRequestPreferences;
import unnamed.ProgressListener;
import unnamed.QualityPainter;
import unnamed.SynchronizedHolder;
import unnamed.UiResourceMap;
import unnamed.Vector32;

/**
 * DXF Applet for displaying DXF data in browsers
 */
public class DxfApplet extends JApplet implements SaveImageHost, FrameAccess, Palette {

    /**
     * The applet's version
     */
    public static final String VERSION = "1.51.53";
    /**
     * The applet's revision
     */
    public static final String REVISION = "$Revision: 1412 $";
    /**
     * The applet's fullname
     */
    public static final String FULLNAME = "DXF Viewer Applet Version 1.51.53";
    /**
     * Contact address for questions
     */
    public static final String MAILTO = "support@viewer.example";
    /**
     * Whether the DXF Viewer Applet shows in the page
     */
    public static final String PARAM_APPLET_INPAGE = "dxf.applet.inpage";
    /**
     * The dxf file URL used for the applet
     */
    public static final String PARAM_DXF_FILE = "dxf.file";
    /**
     * The applet frame width
     */
    public static final String PARAM_FRAME_WIDTH = "dxf.frame.width";
    /**
     * The applet's frame height
     */
    public static final String PARAM_FRAME_HEIGHT = "dxf.frame.height";
    /**
     * The applet's gui description
     */
    public static final String PARAM_GUI_DESCR = "dxf.applet.gui.descr";
    /**
     * Defines whether the parameter shows the view or the whole window
     */
    public static final String PARAM_PRINT_VIEW = "dxf.applet.print.view";
    /**
     * Defines the font used for printing (format: e.g. "sansserif-plain-10")
     */
    public static final String PARAM_PRINT_FONT = "dxf.applet.print.font";
    /**
     * Defines whether the view should be printed with a scale
     */
    public static final String PARAM_PRINT_TO_SCALE = "dxf.applet.print.scaled";
    /**
     * The mode used when printing.
     */
    public static final String PARAM_PRINT_MODE = "dxf.applet.print.mode";
    /**
     * The Model Unit's Length - if defined
     */
    public static final String PARAM_MODEL_UNIT_LENGTH = "dxf.model.unit.length";
    /**
     * The printer's point size
     */
    public static final String PARAM_PRINTER_POINT_SIZE = "printer.point.size";
    /**
     * The fallback codepage
     */
    public static final String PARAM_DEFAULT_CODEPAGE = "dxf.default.codepage";
    /**
     * The font used as a substitute for unknown fonts
     */
    public static final String PARAM_DEFAULT_FONT = "dxf.default.font";
    /**
     * The font used as a substitute for unknown bigfonts
     */
    public static final String PARAM_DEFAULT_BIGFONT = "dxf.default.bigfont";
    /**
     * The applet parameter to use an additional font directory - URL relative to document base
     */
    public static final String PARAM_ADDITIONAL_FONTDIR = "dxf.fontdir";
    /**
     * Cookie to use when loading new files
     */
    public static final String PARAM_COOKIES = "cookies";
    /**
     * Application state callback name
     */
    public static final String PARAM_APPLET_STATE_CALLBACK = "state.callback";
    /**
     * Default GUI description resource
     */
    public static final String DEFAULT_GUI_DESCR = "/de/torrino/dxf/applet/resources/DefaultGuiDescription.xml";
    /**
     * Minimum distance between two points to be assumed as equal
     */
    public static final double FLAT_EPSILON = 1E-6;
    /**
     * Resource for {@link DisplayFrameButton}
     */
    public static final String BT_DISPLAY_FRAME = "btAppDisplayFrame";
    /**
     * Resource for error message policy
     */
    public static final String ERR_APP_PARSE_READ = "errAppParseRead";
    /**
     * Resource for error message policy
     */
    public static final String ERR_APP_CONFIG_PARSER = "errAppConfigParser";
    /**
     * Resource for error message policy
     */
    public static final String ERR_APP_CONFIG_IO = "errAppConfigIO";
    /**
     * Resource for error message policy
     */
    public static final String ERR_RESTRICT_NO_SAVE = "errRestrictNoSave";
    /**
     * Resource for error message policy
     */
    public static final String ERR_NO_SAVE_FORMAT = "errNoSaveFormat";

    /**
     * Resource for menu item "Close Window"
     */
    public static final String MI_CLOSE_WINDOW = "miCloseWindow";
    /**
     * Pattern for splitting dxf file names
     */
    private static final Pattern pipePattern;
    /**
     * Pattern for splitting size arguments
     */
    private static final Pattern digitPrefixPattern;
    /**
     * Pattern for splitting strings for locale parsing
     */
    private static final Pattern underscorePattern;
    /**
     * Pattern for splitting strings for i18n debugging
     */
    private static final Pattern nonLetterPattern;

    static {
        // The resource bases are registered when the class loads, so messages can be resolved
        // before any applet instance exists.
        I18n.addAppResourceBase(DxfApplet.class.getName() + "ResourceBundle");
        // also register the Swing package
        I18n.addAppResourceBase("de.torrino.dxf.swing.DxfResourceBundle");
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
        pipePattern = Pattern.compile("\\|");
        digitPrefixPattern = Pattern.compile("\\D+");
        Pattern.compile(",");
        underscorePattern = Pattern.compile("_");
        nonLetterPattern = Pattern.compile("[^a-zA-Z_]+");
    }

    private boolean printTwiceWorkaround;
    Color progressReadColor = PANEL_COLOR;
    private Color progressWriteColor = defaultBorderColor;
    final ObservableViewSettings colorSettings = new ObservableViewSettings(Color.black);
    UiResourceMap documentHolder;
    final Stack navigationStack = new Stack();
    String titleFormat = "DXF Viewer Applet %2: %0";
    String currentFileName;
    ViewTool frame;
    ProgressPanel viewPanel;
    LayerStateModel layerManager;
    FlatContainer flatView;
    SpatialView2 spatialView;
    CombinedView combinedView;
    private String lastPrinterName;
    // print attributes kept between print jobs
    PrintRequestPreferences printAttributes = null;
    final Map actionsByName = new HashMap();
    final Collection listeners = new LinkedList();
    final Map attributeMap = new HashMap();
    final List pageSettingsListeners = new LinkedList();
    private PrintMode printMode;
    private PhysicalLength modelUnit;
    private final SynchronizedHolder appletStateHolder = new SynchronizedHolder(null);
    private String stateCallback;
    //==================================== Methods for this actual class ====================================

    /**
     * Standard constructor
     */
    public DxfApplet() {
        Debug.trace("Applet constructor, this=%0", Integer.toHexString(hashCode()));
        // A failure to install the event exception handler is only logged, so construction still
        // succeeds.
        try {
            Config.setEventExceptionHandler(new EventExceptionHandler(this));
        } catch (Throwable t) {
            Debug.error(t);
        }
    }

    //======================================== Private Helpers ========================================

    /**
     * Used to load the gui description or <code>null</code> if none is provided.
     *
     * @param resource default gui description resource
     * @return url or <code>null</code>
     */
    protected URL getGuiDescriptionURL(String resource) {
        // The parameter, resolved against the document base, takes precedence over the packaged
        // resource. A malformed URL is reported to the user and treated as "no description".
        String arg = Config.getString(PARAM_GUI_DESCR, null);
        try {
            // if param is defined, use it
            if (arg != null) {
                return new URL(getDocumentBase(), arg);
            } else {
                if (resource == null) return null;
                // and if not, look in the package...
                arg = resource;
                return getClass().getResource(resource);
            }
        } catch (IOException e) {
            Debug.error(e);
            showError(I18n.format(ERR_APP_CONFIG_IO, e, arg));
            return null;
        }
    }

    private void notifyState(SimpleAppletState state) {
        // The state is stored before the script callback runs, so getAppletState() already returns
        // the new state while the callback executes. The callback receives the state's toString().
        appletStateHolder.setValue(state);
        if (stateCallback != null) {
            JSObject win = getWindow(this);
            win.call(stateCallback, state.toString());
        }
    }

    /**
     * The page's window, as the browser's Java plug-in hands it out through JSObject.getWindow; the
     * JDK's jdk.jsobject module no longer declares that method, so it is looked up at run time.
     */
    private static JSObject getWindow(java.applet.Applet applet) {
        try {
            return (JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class).invoke(null, applet);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No JavaScript window for the applet", e);
        }
    }

    /**
     * applet initialization code.
     */
    public void init() {
        try {
            Debug.trace("init() call starts (1)..., applet=%0, this=%1", hexIdentity(Config.getApplet()), hexIdentity(this));
            // A second init() on the instance already registered with Config does nothing. This
            // keeps the actions, GUI and frame from being built twice.
            if (Config.getApplet() == this) {
                Debug.trace("init() returns early");
                return;
            }
            Config.setApplet(this);

            // this is needed EARLY
            stateCallback = Config.getString(PARAM_APPLET_STATE_CALLBACK, null);

            notifyState(SimpleAppletState.Initializing);

            Debug.initialize(126L);
            Debug.standard("Initializing dxfapplet version %0...\n[doc-base URL: '%1']\n[codebase URL: '%2']", VERSION, getDocumentBase(), getCodeBase());

            Debug.trace("init() call starts (2)..., applet=%0, this=%1", hexIdentity(Config.getApplet()), hexIdentity(this));

            if (Debug.isStandard()) {
                StringBuilder sb = new StringBuilder("System Properties Info:\n");
                for (Iterator it = Config.getSystemProperties().iterator(); it.hasNext();) {
                    IterablePair entry = (IterablePair) it.next();
                    sb.append("    ").append((String) entry.key).append("=\"").append((String) entry.value).append("\"\n");
                }
                Debug.standard(sb);
            }

            String locale = Config.getString("locale", null);
            if (locale != null) {
                Locale loc = new Locale(locale);
                Debug.standard("Overriding locale to %0", loc);
                setLocale(loc);
                // Setting the JVM default locale may be refused by a security manager. That
                // failure is only logged, and I18n and the applet still switch to the requested
                // locale.
                try {
                    Locale.setDefault(loc);
                } catch (SecurityException e) {
                    Debug.error(e);
                }
                I18n.setDefaultLocale(loc);
            }

            String resourceBase = Config.getString("resourcebase", null);
            if (resourceBase != null) {
                I18n.addAppResourceBase(resourceBase);
            }

            CopyViewAction cpAction = new CopyViewAction(this, "actionCopyToClipboard");
            PrintViewAction prAction = new PrintViewAction(this, "miPrint");
            Action closeAction = new CloseFrameAction(this, MI_CLOSE_WINDOW);
            // Every action list is stored under a lower case key. Save actions are stored as
            // "save" plus the lower case format name, which is the key saveInFormat builds, so
            // format names given there are case insensitive.
            this.actionsByName.put("print", new Action[]{prAction});
            this.actionsByName.put("copy", new Action[]{cpAction});
            this.actionsByName.put("close", new Action[]{closeAction});
            SaveImageAction[] siActions = SaveImageAction.createAvailable(this, getLocale());
            actionsByName.put("imgsave", siActions);
            for (SaveImageAction siAction : siActions) {
                actionsByName.put("save" + siAction.getFormatName().toLowerCase(), new Action[]{siAction});
            }
            actionsByName.put("savepdf", new Action[]{new SavePdfAction(this, getLocale())});
            actionsByName.put("saveps", new Action[]{new SavePostscriptAction(this, getLocale())});
            actionsByName.put("savesvg", new Action[]{new SVGSaveAction(this)});

            this.printTwiceWorkaround = Config.getBoolean("print.twice.workaround", true);

            Color bgColor = Config.getColor("view.bgcolor", (Color) null);

            String dxfFileParam = Config.getString(PARAM_DXF_FILE, null);

            boolean runInPage = Config.getBoolean(PARAM_APPLET_INPAGE, true);
            // In page mode there is no frame. The GUI description is parsed into the applet's own
            // content pane, and the default description is used when no parameter is given.
            if (runInPage) {
                String resource = DEFAULT_GUI_DESCR;
                URL guiDescUrl = getGuiDescriptionURL(resource);
                this.frame = null;
                this.layerManager = new LayerStateModel(null);
                try {
                    Debug.trace("Applet GUI descr: %0", guiDescUrl);
                    if (guiDescUrl != null) {
                        Debug.trace("Handling Applet GUI descr %0 ...", guiDescUrl);
                        parseGuiDescription(guiDescUrl.openStream(), getContentPane(), null);
                        Debug.trace("Handled Applet GUI descr %0.", guiDescUrl);
                        if (bgColor != null) {
                            viewHolder.setBackgroundColor(bgColor);
                        }
                    }
                    if (dxfFileParam != null) {
                        String[] fileNames = pipePattern.split(dxfFileParam);
                        // Files are loaded later on the event thread, after the GUI description
                        // has created the views that will receive them.
                        SwingUtilities.invokeLater(new LoadFilesRunnable(this, fileNames));
                    }
                } catch (SAXException e) {
                    Debug.error(e);
                    showError(I18n.format(ERR_APP_PARSE_READ, e, guiDescUrl));
                } catch (ParserConfigurationException e) {
                    Debug.error(e);
                    showError(I18n.format(ERR_APP_CONFIG_PARSER, e, guiDescUrl));
                } catch (IOException e) {
                    Debug.error(e);
                    showError(I18n.format(ERR_APP_CONFIG_IO, e, guiDescUrl));
                }
            } else {
                // Without a default resource, a missing GUI description parameter yields null
                // here. That selects the stand-alone viewer frame below.
                URL guiDescriptionURL = getGuiDescriptionURL(null);
                if (guiDescriptionURL == null) {
                    this.frame = new DxfFrameSwing(null, getDocumentBase(), null);
                    Dimension dim = getToolkit().getScreenSize();
                    // Frame width and height default to the full screen size if the parameters are
                    // not set.
                    frame.setSize(Config.getInt(PARAM_FRAME_WIDTH, dim.width), Config.getInt(PARAM_FRAME_HEIGHT, dim.height));
                    if (bgColor != null) {
                        DxfFrameSwing.setBackgroundColor(bgColor);
                    }
                    frame.setVisible(true);
                    if (dxfFileParam != null) {
                        String[] fileNames = pipePattern.split(dxfFileParam);
                        for (String fileName : fileNames) {
                            frame.loadFile(new URL(getDocumentBase(), fileName).toString(), false);
                        }
                    }
                    // The stand-alone frame loads the files itself, so the applet reports that it
                    // only delegates.
                    notifyState(SimpleAppletState.Delegating);
                } else {
                    this.layerManager = new LayerStateModel(null);
                    this.frame = new ViewerCallbacks(this);
                    Dimension dim = getToolkit().getScreenSize();
                    frame.setSize(Config.getInt(PARAM_FRAME_WIDTH, dim.width), Config.getInt(PARAM_FRAME_HEIGHT, dim.height));
                    frame.setVisible(true);
                    try {
                        parseGuiDescription(guiDescriptionURL.openStream(), frame.getContentPane(), this.frame);
                        if (bgColor != null) {
                            viewHolder.setBackgroundColor(bgColor);
                        }
                        if (dxfFileParam != null) {
                            String[] fileNames = pipePattern.split(dxfFileParam);
                            SwingUtilities.invokeLater(new LoadFilesLoggingRunnable(this, fileNames));
                        }
                    } catch (SAXException e) {
                        Debug.error(e);
                        showError(I18n.format(ERR_APP_PARSE_READ, e, guiDescriptionURL));
                    } catch (ParserConfigurationException e) {
                        Debug.error(e);
                        showError(I18n.format(ERR_APP_CONFIG_PARSER, e, guiDescriptionURL));
                    } catch (IOException e) {
                        Debug.error(e);
                        showError(I18n.format(ERR_APP_CONFIG_IO, e, guiDescriptionURL));
                    }
                }
                DisplayFrameButton btDisplayFrame = new DisplayFrameButton(BT_DISPLAY_FRAME);
                Box vbox = Box.createVerticalBox();
                Box hbox = Box.createHorizontalBox();
                vbox.add(Box.createVerticalGlue());
                vbox.add(hbox);
                vbox.add(Box.createVerticalGlue());
                hbox.add(Box.createHorizontalGlue());
                hbox.add(btDisplayFrame);
                hbox.add(Box.createHorizontalGlue());
                getContentPane().add(vbox);

                btDisplayFrame.addActionListener(new ShowWindowAction(this));
                // The close action only makes sense when a separate frame was created.
                closeAction.setEnabled(this.frame != null);
            }
            String dumpLocales = Config.getString("i18n.dump", null);
            if (dumpLocales != null) {
                // The i18n.dump value is split at every run of characters other than letters and
                // underscores. Each part is then split at underscores into language, country and
                // variant. For example, "de_DE,en" dumps de_DE and en, and a part with more than
                // three pieces is reported and skipped.
                for (String locString : nonLetterPattern.split(dumpLocales)) {
                    String[] ls = underscorePattern.split(locString);
                    switch (ls.length) {
                        case 1:
                            I18n.dump(System.out, new Locale(ls[0]));
                            break;
                        case 2:
                            I18n.dump(System.out, new Locale(ls[0], ls[1]));
                            break;
                        case 3:
                            I18n.dump(System.out, new Locale(ls[0], ls[1], ls[2]));
                            break;
                        default:
                            System.out.println("Can't determine locale from: " + locString);
                    }
                }
            }

            // An explicit print mode takes precedence. The deprecated scale flag is used only when
            // no valid mode was given, and FitView is the final default, so printMode is set after
            // init() succeeds.
            String modeStr = Config.getString(PARAM_PRINT_MODE, null);
            if (modeStr != null) {
                this.printMode = PrintMode.fromTag(modeStr);
                if (this.printMode == null) {
                    Debug.error("Applet uses invalid value for param %0: \"%1\"", PARAM_PRINT_MODE, modeStr);
                }
            }

            {
                String scaledInvalid = Config.getString(PARAM_PRINT_TO_SCALE, null);
                if (scaledInvalid != null) {
                    Debug.error("Param %0 is deprecated! Use %1 instead.", PARAM_PRINT_TO_SCALE, PARAM_PRINT_MODE);
                    if (printMode == null) {
                        boolean scaled = Config.getBoolean(PARAM_PRINT_TO_SCALE, false);
                        this.printMode = scaled ? PrintMode.FixedScale : PrintMode.FitView;
                    }
                }
            }

            if (this.printMode == null) {
                this.printMode = PrintMode.FitView;
            }

            Debug.trace("init() returns, applet=%0", Integer.toHexString(hashCode()));
        } catch (Throwable t) {
            Debug.error("init() failed!");
            Debug.error(t);
            // Any failure during initialization is logged and then passed on as a
            // RuntimeException, so the applet does not run half initialized.
            throw new RuntimeException("Applet initialization failed due to exception!", t);
        }
    }

    private void parseGuiDescription(InputStream is, Container container, JFrame frame) throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // external entities are not resolved
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser sp = spf.newSAXParser();
        sp.parse(is, new XmlLayoutHandler(this, container, frame));
    }

    /**
     * The color used to display the task for reading a dxf file.
     *
     * @return awt color
     */
    public Color getProgressReadColor() {
        return progressReadColor;
    }

    /**
     * Sets the color used to display the task for reading a dxf file.
     *
     * @param progressReadColor awt color
     */
    public void setProgressReadColor(Color progressReadColor) {
        this.progressReadColor = progressReadColor;
    }

    /**
     * The color used to display the task for writing a file.
     *
     * @return awt color
     */
    public Color getProgressWriteColor() {
        return progressWriteColor;
    }

    /**
     * Sets the color used to display the task for writing a file.
     *
     * @param progressWriteColor awt color
     */
    public void setProgressWriteColor(Color progressWriteColor) {
        this.progressWriteColor = progressWriteColor;
    }

    /**
     * Loads the indicated dxf file.
     * This method actually starts a task and therefore may return
     * before the file is actually loaded.
     *
     * @param filename the dxf file to be loaded
     */
    public void loadDxfFile(String filename) {
        loadDxfFile(filename, false);
    }

    /**
     * Base implementation of the {@link #loadDxfFile(String)} method.
     *
     * @param filename the dxf file to be loaded
     * @param isLocal  flag passed on to the loading task
     */
    public void loadDxfFile(final String filename, final boolean isLocal) {
        // Loading is queued on the event thread, so this returns before the file is read.
        SwingUtilities.invokeLater(new LoadFileTask(this, filename, isLocal));
    }

    /**
     * The mode used when printing something
     * <li>FitView without any options
     * <li>FixedScale with defined scale
     * <li>PaperFixScale with defined scale only if a page setting is fixed
     *
     * @return printMode
     */
    public PrintMode getPrintMode() {
        return this.printMode;
    }

    /**
     * The mode used when printing something
     * <li>FitView without any options
     * <li>FixedScale with defined scale
     * <li>PaperFixScale with defined scale only if a page setting is fixed
     *
     * @param printMode mode to be set
     */
    public void setPrintMode(PrintMode printMode) {
        // A null mode is rejected, which keeps printView's switch from ever seeing null.
        if (printMode == null) {
            throw new NullPointerException("printMode may not be null!");
        }
        this.printMode = printMode;
    }

    /**
     * The model's unit - for scaled printing.
     *
     * @return model unit
     */
    public PhysicalLength getModelUnit() {
        return modelUnit;
    }

    /**
     * The model's unit - for scaled printing.
     *
     * @param modelUnit model unit
     */
    public void setModelUnit(PhysicalLength modelUnit) {
        // A null unit is not accepted, because the equals call on it throws. Page setting actions
        // are only updated when the unit actually changes.
        if (!modelUnit.equals(this.modelUnit)) {
            this.modelUnit = modelUnit;
            for (Iterator it = pageSettingsListeners.iterator(); it.hasNext();) {
                ((PaperSizeAction) it.next()).setUnitLength(modelUnit);
            }
        }
    }

    /**
     * Creates the load-options-instance with all
     * additional font directories incorporated.
     *
     * @return new FontConfig
     */
    final FontConfig createLoadOptions() {
        // copy defined font dirs in settings, but keep it in a local collection
        Collection dirs = new LinkedList(DxfFontSettings.MINIMAL_SETTINGS.getLocalFontSearchDirectories());
        // An additional font directory is resolved against the document base. A malformed value is
        // logged and skipped, and loading goes on with the other directories.
        String fontDirParam = getParameter(PARAM_ADDITIONAL_FONTDIR);
        if (fontDirParam != null) {
            try {
                dirs.add(new URL(getDocumentBase(), fontDirParam).toString());
            } catch (MalformedURLException e) {
                Debug.error(e);
            }
        }

        // Missing parameters fall back to txt.shx for unknown fonts and arial.ttf for unknown
        // bigfonts.
        String fallbackShapeFont = getParameter(PARAM_DEFAULT_FONT);
        if (fallbackShapeFont == null) fallbackShapeFont = "txt.shx";
        String fallbackBigFont = getParameter(PARAM_DEFAULT_BIGFONT);
        if (fallbackBigFont == null) fallbackBigFont = "arial.ttf";
        return new FontConfig(
                new CookieUrlLoader(getDocumentBase(), Config.getString(PARAM_COOKIES, null)),
                ReadMode.ReadForViewing,
                Codepage.forName(getParameter(PARAM_DEFAULT_CODEPAGE), Codepage.iso8859_1),
                dirs,
                DxfFontSettings.MINIMAL_SETTINGS.getRemoteFontSearchDirectories(),
                null,
                fallbackShapeFont, fallbackBigFont);
    }

    /**
     * Applet destruction code
     */
    public synchronized void destroy() {
        Debug.trace("destroy() starts..., applet=%0, this=%1, frame=%2", hexIdentity(Config.getApplet()), hexIdentity(this), hexIdentity(frame));
        // Teardown happens only when a frame exists. The global applet reference is cleared only
        // if it still points to this instance.
        if (this.frame != null) {
            if (Config.getApplet() == this) Config.setApplet(null);
            this.frame.setVisible(false);
            this.frame.dispose();
            this.frame = null;
        }
        Debug.trace("destroy() ends, applet=%0", Integer.toHexString(hashCode()));
    }

    private static String hexIdentity(Object o) {
        return (o == null)
                ? "<<null>>"
                : Integer.toHexString(o.hashCode());
    }

    /**
     * The argument is trimmed and must split into exactly two parts that parse as non-negative
     * integers, used as width and height. Anything else throws a SAXException, so a bad size fails
     * the GUI description parse.
     */
    static Dimension parseSize(String sizeArg) throws SAXException {
        String[] sa = digitPrefixPattern.split(sizeArg.trim());
        if (sa.length != 2) {
            throw new SAXException("Not a valid size argument: " + sizeArg);
        }
        int width, height;
        try {
            width = Integer.parseInt(sa[0]);
            height = Integer.parseInt(sa[1]);
            if (width < 0) {
                throw new SAXException("Negative width not allowed for size argument: " + sizeArg);
            }
            if (height < 0) {
                throw new SAXException("Negative height not allowed for size argument: " + sizeArg);
            }
        } catch (NumberFormatException e) {
            throw new SAXException("Not a valid size argument: " + sizeArg, e);
        }
        return new Dimension(width, height);
    }

    //==================================== "Public API" used by Callbacks ===================================
    //======================================= and XmlLayoutHandler ==========================================

    /**
     * Shows the given error message
     *
     * @param ex exception to be shown
     */
    public void showError(Throwable ex) {
        Debug.error(ex);
        repaint();

        String msg;
        // Localized exceptions are shown in the applet's locale, and all others with their
        // toString().
        if (ex instanceof LocalizedException) {
            msg = ((LocalizedException) ex).getMessage(getLocale());
        } else {
            msg = ex.toString();
        }
        showError(msg);
    }

    /**
     * Shows the given error message
     *
     * @param msg message to be shown
     */
    public void showError(String msg) {
        // The dialog is centered on the frame if there is one, otherwise on the applet.
        JOptionPane.showMessageDialog(
                (frame != null)
                        ? (Component) frame
                        : this,
                msg,
                I18n.getString("diaError"),
                JOptionPane.ERROR_MESSAGE);
        progressShower.printMessage("msgError");
    }

    /**
     * Painting with components - used for PRINTING
     *
     * @param g the graphics on which to paint.
     */
    public void printAll(Graphics g) {
        // All print entry points lead to print(Graphics), so the output is the same whichever one
        // the printing system calls.
        print(g);
    }

    /**
     * Printing with components - used for PRINTING
     * Delegates output to {@link #print(Graphics)}.
     *
     * @param g the graphics on which to paint, already clipped and translated to lower corner
     */
    public void printComponents(Graphics g) {
        print(g);
    }

    /**
     * Drawing in print() method (PrintJob) - used for PRINTING
     *
     * @param g the graphics on which to paint, already clipped and translated to lower corner
     */
    public void print(Graphics g) {
        // If print.view is false, the component tree is printed as usual. Otherwise the document
        // name and the current drawing are printed inside a framed white area.
        if (Config.getBoolean(PARAM_PRINT_VIEW, true)) {
            Rectangle r = g.getClipBounds();
            if (r == null) {
                // A missing clip means the whole applet bounds are used, and that area then
                // becomes the clip.
                r = getBounds();

                String vendor = System.getProperty("java.vendor");
                if (vendor != null && vendor.startsWith("Netscape")) {
                    Debug.warning("Netscape print scaling problem workaround");
                    // Three quarters of the component bounds are used on this VM, so an 800x600
                    // applet prints into 600x450.
                    r.width = 3 * r.width / 4;
                    r.height = 3 * r.height / 4;
                }

                g.setClip(r);
            }
            Debug.standard("Print bounds: " + r);
            g.setColor(Color.white);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(Color.black);
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);

            // An empty font specification turns the name header off. In that case the whole area
            // goes to the drawing.
            String fontSpec = Config.getString(PARAM_PRINT_FONT, "sansserif-plain-10").trim();
            if (!fontSpec.isEmpty()) {
                Font font = Font.decode(fontSpec);
                g.setFont(font);
                FontMetrics metrics = g.getFontMetrics();
                String name = (frame != null) ? frame.getCurrentFilename() : currentFileName;
                if (name == null) {
                    name = "";
                }
                String msg = name;
                int fm1 = 3;
                // shorten the name in the middle until it fits
                while (fm1 < name.length() && metrics.getStringBounds(msg, g).getWidth() > r.width - 4) {
                    msg = name.substring(0, name.length() / 2 - fm1 / 2) + "..." + name.substring(name.length() / 2 + (fm1 + 1) / 2);
                    fm1++;
                }
                g.drawString(msg, 2, metrics.getMaxAscent() + 2); // only 2 pixels each from corner
                // The header line is taken from the top of the print area. For a 14 pixel font
                // height, r.y becomes 16 and the height shrinks by 18, which leaves 2 pixels below
                // the text.
                r.y = metrics.getHeight() + 2;
                r.height -= r.y + 2;
            }

            // A 2 pixel margin is kept left and right of the drawing.
            r.x += 2;
            r.width -= 4;

            boolean monochrome = Config.getBoolean("print.monochrome", false);
            if (frame == null) {
                drawPrintView((Graphics2D) g, r, monochrome);
            } else {
                frame.paintOverlay((Graphics2D) g, r, monochrome);
            }
        } else {
            super.print(g);
        }
    }

    /**
     * print the view in a given rectangle
     *
     * @param g          graphics context
     * @param r          view clip
     * @param monochrome flag whether to print everything in black
     */
    void drawPrintView(Graphics2D g, Rectangle2D r, boolean monochrome) {
        // When there is no view or no page to print, nothing is drawn inside the frame.
        if (this.viewHolder == null) {
            return;
        }
        PrintPage page = viewHolder.createPrintPage(r, monochrome);
        if (page == null) {
            return;
        }
        // The stroke width is in points and defaults to 0.3, the same default printView uses.
        float strokeWidth = Config.getFloat("print.strokewidth", 0.3f);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setClip(r);
        g.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        QualityPainter qp = new QualityPainter(g, QualityPainter.NICE);
        page.paint(new ClipPainter(qp, r), null);
    }

    //======================= Action Invocations (including show/hide window) ======================

    /**
     * Prints the current view on paper.
     */
    public void printView() {
        // Without a view there is nothing to print, so only the frame is reset.
        if (this.viewHolder == null) {
            this.frame.printView();
            return;
        }
        try {
            PrinterJob printJob = PrinterJob.getPrinterJob();
            boolean monochrome = Config.getBoolean("print.monochrome", false);
            float strokeWidth = Config.getFloat("print.strokewidth", 0.3f);
            PhysicalLength printModelUnit = null;
            // With the print-twice workaround (on by default), progress goes to a counting
            // listener instead of straight to the status display.
            ProgressListener progressListener = this.printTwiceWorkaround ? new ProgressCounter(this) : this.progressShower;
            boolean scaled;
            // PaperFixScale prints to scale only if at least one registered page setting is fixed.
            // Any other mode that is not FixedScale prints fitted to the view.
            switch (printMode) {
                case FitView:
                    scaled = false;
                    break;
                case FixedScale:
                    scaled = true;
                    break;
                case PaperFixScale:
                    scaled = false;
                    for (Iterator iterator = pageSettingsListeners.iterator(); iterator.hasNext();) {
                        PaperSizeAction paper = (PaperSizeAction) iterator.next();
                        scaled = paper.isActivated();
                        if (scaled) break;
                    }
                    break;
                default:
                    scaled = false;
            }
            if (scaled) {
                printModelUnit = Config.getPhysicalLength(PARAM_MODEL_UNIT_LENGTH, new PhysicalLength(1.0, LengthUnit.MILLIMETER));
            }
            Debug.trace("Model unit: %0", printModelUnit);
            Printable printable = new PagePrinter(this, printModelUnit, monochrome, strokeWidth, progressListener);
            printJob.setPrintable(printable);
            printJob.setJobName("DXF Viewer Applet - " + this.viewHolder);
            // The remembered printer is preselected only if a service with exactly that name still
            // exists. If it cannot be set, the job keeps its default printer.
            if (this.lastPrinterName != null) {
                PrintService[] ps = PrinterJob.lookupPrintServices();
                if (ps != null) {
                    for (PrintService p : ps) {
                        if (this.lastPrinterName.equals(p.getName())) {
                            try {
                                printJob.setPrintService(p);
                            } catch (PrinterException e) {
                                // can't set printer
                            }
                            break;
                        }
                    }
                }
            }

            // The print attributes are built only for the first print job. Later jobs reuse the
            // same object, so choices made in the print dialog carry over.
            gather:
            {
                if (this.printAttributes != null) {
                    break gather;
                }
                this.printAttributes = new PrintRequestPreferences();
                for (Iterator it = this.pageSettingsListeners.iterator(); it.hasNext();) {
                    PaperSizeAction action = (PaperSizeAction) it.next();
                    action.setPrintAttributes(this.printAttributes);
                }
                if (PaperSizeAction.marginTop != null) {
                    PhysicalLength mt = PaperSizeAction.marginTop;
                    PhysicalLength ml = PaperSizeAction.marginLeft;
                    PhysicalLength mb = PaperSizeAction.marginBottom;
                    PhysicalLength mr = PaperSizeAction.marginRight;
                    PageFormat defaultPageFormat = printJob.defaultPage();
                    if (defaultPageFormat != null) {
                        PhysicalLength width = new PhysicalLength(defaultPageFormat.getWidth(), LengthUnit.POINT);
                        PhysicalLength height = new PhysicalLength(defaultPageFormat.getHeight(), LengthUnit.POINT);
                        // The printable area is given in millimetres: the left and top margins as
                        // origin, and the default page size minus both margins as size. For
                        // example, a 595 pt wide page (about 209.9 mm) with 10 mm left and right
                        // margins gives a width of about 189.9 mm.
                        MediaPrintableArea printableArea = new MediaPrintableArea(
                                (float) ml.getLength(LengthUnit.MILLIMETER),
                                (float) mt.getLength(LengthUnit.MILLIMETER),
                                (float) width.minus(ml).minus(mr).getLength(LengthUnit.MILLIMETER),
                                (float) height.minus(mt).minus(mb).getLength(LengthUnit.MILLIMETER),
                                MediaPrintableArea.MM);
                        this.printAttributes.add(printableArea);
                    }
                }
            }

            boolean ok = printJob.printDialog(this.printAttributes);
            if (ok) {
                progressShower.printMessage("msgPrinting");
                for (Iterator it = this.pageSettingsListeners.iterator(); it.hasNext();) {
                    PaperSizeAction action = (PaperSizeAction) it.next();
                    action.setPrintAttributes(this.printAttributes);
                }
                // The chosen printer's name is kept so the next print job preselects the same
                // service.
                this.lastPrinterName = printJob.getPrintService().getName();
                PrintJobTask progressTask = new PrintJobTask(this, printJob);
                progressTask.addListener(new PrintTaskListener(this));
                // Printing runs on its own low priority thread so the dialog returns at once.
                // PrintTaskListener is told when the job ends.
                Thread progressMeter = new Thread(progressTask);
                progressMeter.setPriority(Thread.MIN_PRIORITY);
                progressMeter.start();
            }
        } catch (SecurityException se) {
            showError(se);
        }
    }

    /**
     * Copies current view into the clipboard for later usage
     */
    public void copyViewToClipboard() {
        this.viewHolder.refresh();
    }

    /**
     * Saves the page into a file of the given filename.
     *
     * @param filename name of the destination file
     * @param format   format used for the file
     * @throws IOException in case of write problems
     */
    public void doSave(String filename, String format) throws IOException {
        // The image is rendered before the overwrite question. The save directory is remembered
        // even if the user declines.
        BufferedImage img = (BufferedImage) this.viewHolder.getRenderer().createImage2(0);
        File file = new File(filename);
        this.lastSaveDir = file.getParentFile();
        if (file.exists()) {
            if (JOptionPane.showConfirmDialog(this,
                    I18n.format("msgAskFileOverwrite", filename),
                    I18n.getString("diaOverwrite", null),
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
        }
        progressShower.printFormat("msgSaving", new Object[]{filename});
        progressShower.setColor(this.progressWriteColor);
        // Only the first ImageIO writer for the format is used. If there is none, the method
        // returns without writing or showing an error.
        Iterator it = ImageIO.getImageWritersByFormatName(format);
        if (it.hasNext()) {
            ImageWriter writer = (ImageWriter) it.next();
            // get stream
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.setLength(0);
            FileImageOutputStream out = new FileImageOutputStream(raf);
            writer.setOutput(out);
            writer.addIIOWriteProgressListener(new ImageWriteProgressListener(this));
            writer.getDefaultWriteParam();
            // prepare task
            ImageWriteTask progressTask = new ImageWriteTask(this, writer, img);
            progressTask.addListener(new ImageSaveListener(this, writer, out, filename));
            // start task
            (new Thread(progressTask)).start();
        }
    }

    /**
     * @return {@link #lastSaveDir}
     */
    public File getLastSaveDir() {
        return lastSaveDir;
    }

    private File lastSaveDir;

    /**
     * Extended view used for saving.
     *
     * @return renderer of the current view
     */
    public EntityPredicate getTemporaryPainter() {
        return (AbstractRenderer) this.viewHolder.getRenderer();
    }

    /**
     * Returns the preferences handler for the save-dir.
     *
     * @return <code>null</code> because it is not used
     */
    public FileHolder getSaveDirPreferenceProperty() {
        return null;
    }

    /**
     * The parent frame to be used for dialogs
     *
     * @return Frame or <code>null</code>
     */
    public Frame getDialogParentFrame() {
        return (Frame) this.frame;
    }

    /**
     * Returns the user's preferences or <code>null</code> if no security rights exist.
     *
     * @return current preferences or <code>null</code>
     */
    public Preferences getPreferences() {
        try {
            return Preferences.userNodeForPackage(getClass());
        } catch (SecurityException e) {
            Debug.warning(e);
            return null;
        }
    }

    /**
     * Returns the aspect ratio of the currently selected view (width/height).
     * In case of failure, the aspect ratio is 1.
     *
     * @return aspect ratio
     */
    public double getViewAspectRatio() {
        // A missing component or a zero size falls back to 1. For example, an 800x600 component
        // gives 1.333.
        Component component = this.viewHolder.buildComponent();
        if (component != null) {
            Dimension d = component.getSize();
            if (d != null && d.width > 0 && d.height > 0) {
                return (double) d.width / d.height;
            }
        }
        return 1.;
    }

    /**
     * @return the {@link #progressShower}
     */
    public ProgressListener getProgressShower() {
        return progressShower;
    }

    /**
     * Closes frame
     */
    public void closeFrame() {
        if (this.frame != null) {
            this.frame.setVisible(false);
        }
    }

    /**
     * Shows the frame and brings it to the front.
     */
    public void showFrame() {
        // The frame is also brought to the front, because it may already be visible behind the
        // browser.
        if (this.frame != null) {
            this.frame.setVisible(true);
            this.frame.toFront();
        }
    }

    /**
     * Action to reset the current view.
     */
    public void resetView() {
        viewHolder.getCanvas().setZoomMode(0);
    }

    /**
     * Goes one step forward in the current view.
     */
    public void goForward() {
        viewHolder.getCanvas().zoomIn();
    }

    /**
     * Goes one step backward in the current view.
     */
    public void goBackward() {
        viewHolder.getCanvas().zoomOut();
    }

    /**
     * Checks if going forward is possible.
     *
     * @return <code>true</code> if possible
     */
    public boolean canGoForward() {
        return viewHolder.getCanvas().canRedo();
    }

    /**
     * Checks if going backward is possible.
     *
     * @return <code>true</code> if possible
     */
    public boolean canGoBackward() {
        return viewHolder.getCanvas().canUndo();
    }

    /**
     * Returns the set of all available layer names.
     *
     * @return String set (possibly empty)
     */
    public String[] getLayerNames() {
        // Only the in-page and description-driven modes create a layer manager. With the standard
        // frame there is none, and layer calls return empty, return false or do nothing.
        if (this.layerManager != null) {
            return layerManager.getLayerNames();
        }
        Debug.warning("No access to layers when using standard DXF Viewer frame!");
        return new String[0];
    }

    /**
     * Checks whether the layer is visible.
     *
     * @param name name of the layer
     * @return <code>true</code> if visible, <code>false</code> if not
     */
    public boolean isLayerVisible(String name) {
        if (this.layerManager != null) {
            boolean visible = layerManager.getLayerState(name).isVisible();
            Debug.trace("Layer %0's visibility is %1", name, visible);
            return visible;
        }
        Debug.warning("No access to layers when using standard DXF Viewer frame!");
        return false;
    }

    /**
     * Sets the visibility state of a layer.
     *
     * @param name    name of the layer being set
     * @param visible to set
     */
    public void setLayerVisible(String name, boolean visible) {
        if (this.layerManager != null) {
            Debug.trace("Setting layer %0's visibility to %1", name, visible);
            // Hiding switches the layer off but leaves it thawed, so showing it again only needs
            // the on state.
            layerManager.setLayerState(name,
                    visible
                            ? Visibility.OnThawed
                            : Visibility.OffThawed);
            return;
        }
        Debug.warning("No access to layers when using standard DXF Viewer frame!");
    }

    /**
     * Saves the current view for the given filename.
     *
     * @param filename name of the file
     */
    public void saveView(String filename) {
        SwingUtilities.invokeLater(new ShowStatusRunnable(this, filename));
    }

    /**
     * The applets current state.
     *
     * @return state
     */
    public SimpleAppletState getAppletState() {
        // This holds the last state passed to notifyState, or null before init() has run.
        return (SimpleAppletState) appletStateHolder.getValue();
    }


    //===================================== Search Interface =====================================

    /**
     * Sets the search text.
     *
     * @param text text for searches
     * @return number of matches
     */
    public int setSearchText(String text) {
        TextSearchAction search = getSearchAction();

        // -1 means that the active view offers no text search.
        if (search == null) {
            return -1;
        } else {
            search.setText(text);
            search.getCurrentMatchNumber();
            return search.getMatchCount();
        }
    }

    /**
     * Returns the current search text
     *
     * @return search text
     */
    public String getSearchText() {
        TextSearchAction s = getSearchAction();

        String txt = null;
        if (s != null) {
            txt = s.getText();
        }

        return txt;
    }

    /**
     * Sets the search settings.
     *
     * @param backward      direction
     * @param caseSensitive case sensitive search?
     * @param wholeWord     whole word?
     * @return number of matches in current search
     */
    public int setSearchSettings(boolean backward, boolean caseSensitive, boolean wholeWord) {
        TextSearchAction s = getSearchAction();
        int msize = -1;
        if (s != null) {
            TextSearchAction.setBackwardSearch(backward);
            TextSearchAction.setCaseSensitive(caseSensitive);
            TextSearchAction.setMatchWord(wholeWord);
            msize = s.getMatchCount();
        } else {
            Debug.warning("setSearchSettings() failed: search action not defined!");
        }
        return msize;
    }

    /**
     * Makes the next search hit to be the current one.
     *
     * @return position of the new match counted from 1, or -1 if searching is not possible
     */
    public int searchNext() {
        TextSearchAction s = getSearchAction();
        int pos = -1;
        if (s != null) {
            Debug.standard("searchAction.nextMatch()");
            // The match index is shifted by one so the caller gets positions counted from 1.
            pos = s.nextMatch() + 1;
        } else {
            Debug.warning("searchNext() failed: search action not defined!");
        }
        return pos;
    }

    /**
     * Returns the number of search matches.
     *
     * @return search matches
     */
    public int getNumberOfSearchMatches() {
        TextSearchAction s = getSearchAction();
        int val = -1;
        if (s != null) {
            val = s.getMatchCount();
        }
        return val;
    }

    /**
     * Returns the current search match.
     *
     * @return match index
     */
    public int getCurrentMatchIndex() {
        TextSearchAction s = getSearchAction();
        int val = -1;
        if (s != null) {
            val = s.getCurrentIndex();
        }
        return val;
    }

    private TextSearchAction getSearchAction() {
        DrawingView activeView = viewHolder.getCanvas();

        TextSearchAction s = null;
        // Only flat editors and spatial views provide a search action. Any other active view gives
        // null.
        if (activeView instanceof FlatEditor) {
            s = ((FlatEditor) activeView).getZoomHandler();
        } else if (activeView instanceof SpatialView) {
            s = ((SpatialView) activeView).getPopupMenu();
        }
        return s;
    }

    //======================================= Applet Info ============================================

    /**
     * Returns applet info
     *
     * @return applet info string
     */
    public String getAppletInfo() {
        return FULLNAME + " (" + REVISION + ") by " + MAILTO;
    }

    /**
     * Returns applet info for parameters.
     *
     * @return string matrix describing paramater infos
     */
    public String[][] getParameterInfo() {
        // Each row lists a parameter name, its value type and a description, as required by
        // Applet.getParameterInfo().
        String[][] pinfo = {
                {PARAM_DXF_FILE, "URL", "URL of DXF file to display (relative to document base)"},
                {PARAM_GUI_DESCR, "URL", "URL of GUI description (relative to document base)"},
                {PARAM_APPLET_INPAGE, "boolean", "Run in page (true) or in a frame (false)"},
                {PARAM_FRAME_WIDTH, "int", "width of frame if not running in page"},
                {PARAM_FRAME_HEIGHT, "int", "height of frame if not running in page"},
                {PARAM_DEFAULT_CODEPAGE, "cp name", "name of fallback codepage if none is defined in the dxf file"},
                {PARAM_ADDITIONAL_FONTDIR, "URL", "URL of directory with additional fonts (relative to docbase)"},
                {PARAM_DEFAULT_FONT, "fontname", "Name of font used as a substitute for unknown fonts"},
                {PARAM_DEFAULT_BIGFONT, "fontname", "Name of font used as a substitute for unknown bigfonts"},
                {"locale", "ISO code", "Interface language overwrite (currently only de or en)"},
                {"resourcebase", "class ref", "Additional resource (in jar)"},
                {"view.bgcolor", "color", "Background colors for views"},
                {"print.monochrome", "boolean", "Print all lines in black?"},
                {"print.strokewidth", "float", "Stroke width for printing in points (default is 0.3)"},
                {"debug.show.window", "boolean", "Show debug window?"},
                {"debug.print.console", "boolean", "Print debug messages to Java console"},
                {"debug.mask", "TSWEFLA", "Trace messages, Standard messages, Warnings, Errors, Fatal errors, Log messages, Assertions"},
                {"print.twice.workaround", "boolean", "Assume PrinterJob is printing each page twice?"}
        };
        return pinfo;
    }

    //================================== Helpers used by the callbacks ==================================

    /**
     * Loads a DXF file relative to the document base and shows it in the configured view.
     *
     * @param fileName file name relative to the document base
     */
    void loadFile(String fileName) {
        notifyState(SimpleAppletState.Loading);
        try {
            // The file name is resolved against the document base, so relative names and absolute
            // URLs both work.
            URL url = new URL(getDocumentBase(), fileName);
            Debug.standard("Trying to load file from URL '%0' ...", url);
            InputStream is = url.openStream();
            progressShower.setColor(progressReadColor);
            FontConfig loadOptions = createLoadOptions();
            DxfFile dxfFile;
            try {
                // The name is cleared while parsing and set only after success, so a failed load
                // leaves no file name for the print header.
                currentFileName = null;
                dxfFile = new DxfFile(is, progressShower, fileName, loadOptions);
                currentFileName = fileName;
            } finally {
                // The stream is closed even if parsing fails, and an error while closing is
                // ignored so that it cannot hide the parse result.
                try {
                    is.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            Debug.standard("Loaded DXF successfully from URL '%0'.", url);
            LayerSource model = null;
            // Only one view type receives the model, checked in the order flat, spatial, combined.
            if (flatView != null) {
                HatchEntity flatModel = new HatchEntity(dxfFile, null,
                        colorSettings.isUsingLinestyles(), colorSettings.isPickingEnabled());
                model = flatModel;
                flatView.loadDrawing(flatModel);
            } else if (spatialView != null) {
                SpatialHatch spatialModel = new SpatialHatch(dxfFile, null,
                        colorSettings.isUsingLinestyles(), colorSettings.isPickingEnabled());
                // The view state is the view spec of a space (null: the default view).
                DrawingSpace activeView = spatialModel.getFallbackStyle();
                Viewport activeState = activeView != null ? activeView.getExtents() : null;
                DrawingSpace defaultView = spatialModel.getPrimaryStyle();
                Viewport defaultState = defaultView != null ? defaultView.getExtents() : null;
                if (activeState != null) {
                    Objects.isNull(defaultState);
                }
                model = spatialModel;
                spatialView.setModel(spatialModel);
            } else if (combinedView != null) {
                EntitySection entities = dxfFile.getEntities();
                BoundingBox bounds = entities.getModelBoundingBox();
                boolean flat = false;
                if (bounds != null) {
                    // The combined view shows a drawing flat when its extent has almost no z part
                    // compared with the extent's length. For example, an extent of (100, 50, 0)
                    // has z/length = 0, so it is shown flat. An extent of (100, 50, 10) gives
                    // about 0.089, which is far above FLAT_EPSILON, so it is shown spatially. An
                    // extent of zero length is never treated as flat.
                    Vector32 extent = bounds.getExtent();
                    double length = extent.length();
                    // drawings without noticeable extent in z direction are shown flat
                    flat = length != 0.0 && Math.abs(extent.z / length) < FLAT_EPSILON;
                }
                if (flat) {
                    model = new HatchEntity(dxfFile, null, colorSettings.isUsingLinestyles(), colorSettings.isPickingEnabled());
                } else {
                    model = new SpatialHatch(dxfFile, null, colorSettings.isUsingLinestyles(), colorSettings.isPickingEnabled());
                }
                combinedView.loadDrawing(model);
            }
            // The layer manager always gets the new model, even when none of the views took it and
            // the model is null.
            layerManager.setSource(model);
            notifyState(SimpleAppletState.Displaying);
        } catch (Throwable t) {
            showError(t);
            notifyState(SimpleAppletState.InError);
        }
    }

    /**
     * Returns the part of a path behind its last slash.
     *
     * @param path path
     * @return last path element
     */
    static String getBaseName(String path) {
        // Only '/' counts as a separator. For example, "dir/sub/a.dxf" gives "a.dxf", a name
        // without a slash is returned as it is, and a trailing slash gives "".
        int lastSlash = path.lastIndexOf('/');
        if (lastSlash >= 0) {
            return path.substring(lastSlash + 1);
        }
        return path;
    }

    /**
     * Decodes a color value.
     *
     * @param value color value
     * @return color or <code>null</code> if value is <code>null</code> or empty
     * @throws SAXException if the value is no valid color
     */
    static Color parseColor(String value) throws SAXException {
        // null or empty means "not set" and gives null. Any other text must decode, or the GUI
        // description parse fails.
        if (value != null && !value.isEmpty()) {
            Color color = ColorParser.parse(value);
            if (color == null) {
                throw new SAXException("Cannot decode color value: " + value);
            }
            return color;
        }
        return null;
    }

    /**
     * Splits a comma separated list, ignoring commas inside parentheses.
     *
     * @param list comma separated list
     * @return trimmed list elements
     */
    static String[] splitArguments(String list) {
        // Commas inside parentheses do not split. For example, "a, f(b,c) , d" gives ["a",
        // "f(b,c)", "d"]. Every part is trimmed, and an empty string gives one empty element.
        Collection parts = new LinkedList();
        int depth = 0;
        StringBuilder sb = new StringBuilder();
        int length = list.length();
        for (int i = 0; i < length; i++) {
            char ch = list.charAt(i);
            switch (ch) {
                case '(':
                    depth++;
                    sb.append(ch);
                    break;
                case ')':
                    depth--;
                    sb.append(ch);
                    break;
                case ',':
                    if (depth == 0) {
                        parts.add(sb.toString().trim());
                        sb.setLength(0);
                        break;
                    }
                    sb.append(ch);
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }
        // The text after the last top level comma is always added, so n commas give n + 1 parts.
        parts.add(sb.toString().trim());
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    /**
     * Saves the current view with the action registered for the given format.
     *
     * @param format format name
     */
    void saveInFormat(String format) {
        try {
            // Reading user.home only checks whether file access is allowed. If it is refused, a
            // restricted message is shown instead of a save dialog.
            System.getProperty("user.home");
        } catch (SecurityException e) {
            showError(I18n.getString(ERR_RESTRICT_NO_SAVE));
            return;
        }
        String key = "save" + format.toLowerCase();
        Action[] actions = (Action[]) actionsByName.get(key);
        // Only the first action for the format is used. A disabled action is only logged, while an
        // unknown format is also reported to the user.
        if (actions != null && actions.length > 0) {
            if (actions[0].isEnabled()) {
                actions[0].actionPerformed(new ActionEvent(this, 4711, "save"));
                return;
            }
            Debug.error("Action '" + key + "'disabled");
            return;
        }
        showError(I18n.format(ERR_NO_SAVE_FORMAT, format.toUpperCase()));
        Debug.error("No action for saving in format '" + format + "'");
    }

    JMenuBar menuBar;

    AbstractView viewHolder;
    final AppletStatusBridge progressShower = new AppletStatusBridge(this);

    // view tool masks by name
    static final Map viewStateMasks;

    static {
        viewStateMasks = new HashMap();
        viewStateMasks.put("all", 860921900499199L);
        viewStateMasks.put("zoomin", 1L);
        viewStateMasks.put("zoomout", 2L);
        viewStateMasks.put("zoom", 4L);
        // Combined masks are sums of single masks. zoominout is 1 + 2, zoomall is 1 + 2 + 4, and
        // viewstates is 65536 + 131072. Projective and orthogonal share the same mask.
        viewStateMasks.put("zoominout", 3L);
        viewStateMasks.put("zoomall", 7L);
        viewStateMasks.put("movez", 8L);
        viewStateMasks.put("pan", 16L);
        viewStateMasks.put("rotate", 32L);
        viewStateMasks.put("rotate3d", 64L);
        viewStateMasks.put("picking", 128L);
        viewStateMasks.put("perspective", 65536L);
        viewStateMasks.put("projective", 131072L);
        viewStateMasks.put("orthogonal", 131072L);
        viewStateMasks.put("viewstates", 196608L);
        viewStateMasks.put("displaymode", 786432L);
        viewStateMasks.put("reset", 4294967296L);
        viewStateMasks.put("backward", 1099511627776L);
        viewStateMasks.put("forward", 2199023255552L);
        viewStateMasks.put("rotateccw", 4398046511104L);
        viewStateMasks.put("rotatecw", 8796093022208L);
        viewStateMasks.put("fit", 281474976710656L);
        // The history mask is the sum of the reset, backward and forward masks: 4294967296 +
        // 1099511627776 + 2199023255552 = 3302829850624.
        viewStateMasks.put("history", 3302829850624L);
        // The rotatestep mask is the rotateccw mask plus the rotatecw mask: 4398046511104 +
        // 8796093022208 = 13194139533312.
        viewStateMasks.put("rotatestep", 13194139533312L);
        viewStateMasks.put("search", 562949953421312L);
    }

}
