package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.view.swing.TaskPanel;
import de.torrino.dxf.view.swing.spatial.SpatialView2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.AbstractView;
import unnamed.CanvasView;
import unnamed.CompositeVisitor;
import unnamed.EntityVisitor2;
import unnamed.ErrorListener;
import unnamed.LayerGroupRegistry;
import unnamed.LocalizedButton;
import unnamed.LocalizedLabel;
import unnamed.DisplaySettings;
import unnamed.Point2;
import unnamed.Config;

/**
 * Panel displaying several models combined, with a message panel and a statistics panel.
 */
public final class CombinedPanel2 extends JPanel implements EntityVisitor2 {
    /**
     * Upper bound on the pool size, read from settings. The default Integer.MAX_VALUE means only
     * the core-count estimate below limits it.
     */
    private final static int maxThreads;
    /*package*/ final static boolean showLayerStats;
    /*package*/ final static boolean showLineLength;
    private static final boolean always3d;

    static {
        // The resource base must be registered before any localized label, button or action of
        // this package looks up its text.
        de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.view.swing.combined.SwingCombiResourceBundle");

        // Settings are read once when the class loads, so changing them later does not affect
        // panels created afterwards.
        maxThreads = Config.getInt("mfmd.maxthreads", Integer.MAX_VALUE);
        showLayerStats = Config.getBoolean("stats.layer", false);
        showLineLength = Config.getBoolean("stats.linelen", false);
        always3d = Config.getBoolean("dxf.tabbed.always_3d", false);
    }

    /*package*/ final static Color lightGreen = new Color(0xe0, 0xff, 0xe0);
    /*package*/ final static Color darkGreen = new Color(0x60, 0x80, 0x60);
    /*package*/ final static Color lightRed = new Color(0xff, 0xe0, 0xe0);
    /*package*/ final static Color darkRed = new Color(0x80, 0x60, 0x60);

    private static final DrawingLoader defaultReader = new DrawingLoader();

    private final ThreadPoolExecutor executor;


    { // slightly more threads than processors
        int nCores = Runtime.getRuntime().availableProcessors();
        // Example: 8 cores give round(8 * 1.045) = round(8.36) = 8 threads, and 20 cores give
        // round(20.9) = 21.
        int nThreads = (int)Math.round(nCores * 0.95 * 1.1);
        // Keeps at least one thread, because ThreadPoolExecutor rejects a maximum pool size of
        // zero.
        if (nThreads <= 0) {
            nThreads = 1;
        }
        int nMaxThreads = Math.min(maxThreads, nThreads);
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past nMaxThreads. Extra conversions wait in the queue in submission order.
        executor = new ThreadPoolExecutor(nMaxThreads, nMaxThreads,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue());
        // Idle threads end after the keep-alive time, so a discarded panel does not keep them.
        executor.allowCoreThreadTimeOut(true);
        // With an unbounded queue, tasks are rejected only after shutdown. They are then dropped
        // without ever running.
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * The render settings.
     */
    /*package*/ final DisplaySettings settings;

    /*package*/ final TaskPanel messagePanel;

    /*package*/ final CardLayout cardLayout;

    /**
     * The spatial model display/controller.
     */
    /*package*/ SpatialView2 modelDisplay;

    /*package*/ final List entries = new LinkedList();

    /**
     * The composite model.
     */
    /*package*/ LayerGroupRegistry spatialModel;

    /**
     * The statistics panel.
     */
    /*package*/ JPanel statisticsPanel = null;

    /*package*/ List includedFilters;
    /*package*/ List excludedFilters;
    /*package*/ DrawingLoader reader = defaultReader;

    /*package*/ final CombinedView2 modelsPanel;

    /**
     * Multicaster chain of listeners. Null means no listener is registered.
     */
    private EntityVisitor2 listener = null;

    /*package*/ final Action okayAction;

    /**
     * A handler executed after the panels have been shown.
     */
    /*package*/ Callback callback;

    /**
     * Constructor.
     *
     * @param settings        The render settings
     * @param includedFilters The included filters, may be <CODE>null</CODE>
     * @param excludedFilters The excluded filters, may be <CODE>null</CODE>
     */
    public CombinedPanel2(DisplaySettings settings, Collection includedFilters, Collection excludedFilters) {

        this.settings = settings;

        cardLayout = new CardLayout();
        // Cards are switched by the names "messages", "models" and "statistics". The helper
        // classes in this package use the same names.
        setLayout(cardLayout);

        // Okay-Action
        this.okayAction = new OkayAction(this, "btOkay");
        // Stays disabled until a conversion has finished; ConversionTask enables it.
        this.okayAction.setEnabled(false);

        // Progress panel
        messagePanel = new TaskPanel("titleInfo", okayAction);
        messagePanel.setBorder(BorderFactory.createEmptyBorder(32, 32, 32, 32));
        add(messagePanel, "messages");

        // multi model display
        modelsPanel = new CombinedView2(this.settings.isPickingEnabled(), this);
        add(modelsPanel, "models");

        // Copies the filters, so later changes to the caller's collections do not reach the
        // display. A null argument leaves the field null.
        if (includedFilters != null) {
            this.includedFilters = new ArrayList(includedFilters);
        }
        if (excludedFilters != null) {
            this.excludedFilters = new ArrayList(excludedFilters);
        }
    }

    /**
     * Sets a callback that is to be executed after the panel has been shown.
     *
     * @param callback The callback
     */
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Loads a model from a file.
     *
     * @param fileName    The file name
     * @param options     The file options
     * @param errorHandler An error handler for model conversion
     * @param extraListener   An extra listener
     */
    public final void loadModel(String fileName, FontConfig options,
            final ErrorListener errorHandler, unnamed.Callback extraListener) {
        ConversionListener listener =
                new ConversionListener(this, extraListener, errorHandler);

        // Messages are shown before queuing, so the progress of this file stays visible while it
        // waits and runs.
        showMessages();
        // Conversion runs on a pool thread, and ConversionListener finishes the work once it
        // completes.
        executor.execute(new ConversionTask(this, fileName, options, listener));
    }

    /**
     * Resets the panel to be empty.
     */
    public final void reset() {
        // With the display cleared, the next model that loads creates a new composite instead of
        // being merged into the old one.
        modelDisplay = null;
        modelsPanel.setView((CanvasView)null);
        entries.clear();

        // Statistics are built lazily. Removing the panel forces a rebuild on the next
        // showStatistics call.
        if (statisticsPanel != null) {
            remove(statisticsPanel);
            statisticsPanel = null;
        }
    }

    /**
     * Returns the base name of a file name.
     *
     * @param filename The file name
     *
     * @return Just the file name part
     */
    public static String baseName(String filename) {
        // find name begin
        int p1 = filename.lastIndexOf('\\');
        int p2 = filename.lastIndexOf('/');
        int p3 = filename.lastIndexOf(':');
        // The last '\\', '/' or ':' ends the directory part; ':' also covers a bare drive prefix.
        // Examples: "C:\\dir/a.dxf" and "C:a.dxf" both give "a.dxf". A name without a separator is
        // returned unchanged.
        int p = Math.max(Math.max(p1, p2), p3);

        return (p >= 0)
               ? filename.substring(p + 1)
               : filename;
    }

    /**
     * Gets the spatial controller for the entire model.
     *
     * @return The spatial controller, or <CODE>null</CODE> if the model has not been loaded
     */
    public final AbstractView getModelDisplay() {
        return modelDisplay;
    }

    /**
     * Adds a listener to the model.
     *
     * @param listener The listener
     */
    public final void addListener(EntityVisitor2 listener) {
        this.listener = CompositeVisitor.combine(this.listener, listener);
    }

    /**
     * Removes a listener to the model.
     *
     * @param listener The listener
     */
    public final void removeListener(EntityVisitor2 listener) {
        this.listener = CompositeVisitor.remove(this.listener, listener);
    }

    /**
     * Shows the messages panel.
     */
    public final void showMessages() {
        cardLayout.show(this, "messages");
    }

    /**
     * Shows the models panel.
     */
    public final void showModels() {
        cardLayout.show(this, "models");
    }

    /**
     * Shows the statistics panel. Builds, if necessary.
     */
    public final void showStatistics() {
        // The panel is built once per set of entries. With no entries nothing is built, and
        // CardLayout ignores the unknown name, so the current card stays visible.
        if (statisticsPanel == null && !entries.isEmpty()) {
            statisticsPanel = new JPanel(new BorderLayout());

            Box box = Box.createHorizontalBox();
            // Takes a snapshot of the entries at build time. A conversion that finishes later
            // drops this panel, so it gets rebuilt.
            JScrollPane scroller = new JScrollPane(new StatsPanel((ModelSummary[])entries.toArray(new ModelSummary[entries.size()])));

            Box vBox = Box.createVerticalBox();
            vBox.add(scroller);
            vBox.add(Box.createVerticalGlue());
            box.add(Box.createHorizontalGlue());
            box.add(vBox);
            box.add(Box.createHorizontalGlue());
            statisticsPanel.add(box);

            LocalizedLabel label = new LocalizedLabel("titleStatistics", JLabel.CENTER);
            label.setFont(new Font("SansSerif", Font.BOLD, 14));
            statisticsPanel.add(label, BorderLayout.NORTH);

            vBox = Box.createHorizontalBox();
            vBox.add(Box.createHorizontalGlue());
            JButton button = new LocalizedButton("btOkay");
            vBox.add(button);
            button.addActionListener(new BackToModelsListener(this));
            statisticsPanel.add(vBox, BorderLayout.SOUTH);

            statisticsPanel.setBorder(BorderFactory.createEmptyBorder(32, 32, 32, 32));
            add(statisticsPanel, "statistics");
        }
        cardLayout.show(this, "statistics");
    }

    /**
     * Sets a file reader. It's used by {@link #loadModel(String, FontConfig, ErrorHandler, TaskCompletionListener)}.
     *
     * @param reader The reader; if <CODE>null</CODE>, a default file reader is used
     */
    public final void setReader(DrawingLoader reader) {
        // Null restores the shared default reader, so the field is never null.
        if (reader == null) {
            reader = defaultReader;
        }
        this.reader = reader;
    }

    /**
     * Gets the names of all loaded models.
     *
     * @return The names
     */
    public final String[] getModelNames() {
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; ++i) {
            // Entries are in the order the conversions finished, which can differ from load order
            // when several threads run.
            names[i] = ((ModelSummary)entries.get(i)).getName();
        }
        return names;
    }

    /**
     * Gets the panel that displays the loaded models.
     *
     * @return The panel
     */
    public final CombinedView2 getModelsPanel() {
        return modelsPanel;
    }

    @Override
    public final void visit(Point2 p) {
        // The local copy keeps a concurrent add or remove between the check and the call from
        // causing a null dereference.
        EntityVisitor2 l = listener;
        if (l != null) {
            l.visit(p);
        }
    }

    @Override
    public final void visitScaled(Point2 p, double distance, boolean toggle) {
        EntityVisitor2 l = listener;
        if (l != null) {
            l.visitScaled(p, distance, toggle);
        }
    }

    /**
     * Fires a property change on behalf of helper classes in this package.
     *
     * @param propertyName The property name
     * @param oldValue     The old value
     * @param newValue     The new value
     */
    final void firePanelPropertyChange(String propertyName, Object oldValue, Object newValue) {
        // firePropertyChange is protected in Component; this wrapper lets ConversionListener fire
        // it.
        firePropertyChange(propertyName, oldValue, newValue);
    }
}
