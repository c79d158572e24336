package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.model.standard.spatial.ViewWrapper2D;
import de.torrino.dxf.view.swing.TaskPanel;
import de.torrino.dxf.view.swing.spatial.SpatialView2;
import de.torrino.i18n.I18n;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.AbstractView;
import unnamed.Callback;
import unnamed.CanvasView;
import unnamed.CompositeVisitor;
import unnamed.DisplayFrameButton;
import unnamed.DisplaySettings;
import unnamed.EntityVisitor2;
import unnamed.ErrorListener;
import unnamed.Config;
import unnamed.LayerGroupRegistry;
import unnamed.Point2;
import unnamed.Priority;
import unnamed.LocalizedLabel;

/**
 * Description: CombinedPanel shows loading messages, the loaded models and
 * their statistics on a card layout.
 */
public final class CombinedPanel extends JPanel implements EntityVisitor2
{
    /**
     * Runs before the static fields below are initialized, so the bundle is registered before any
     * lookup made through this class.
     */
    static
    {
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.combined.SwingCombiResourceBundle");
    }


    /**
     * Flags are read once, at class load, with false as default; changing them later has no effect
     * in the same run. ModelSummary checks them when it is built.
     */
    static final boolean showLayerStats = Config.getBoolean("stats.layer", false);
    static final boolean showLineLengthStats = Config.getBoolean("stats.linelen", false);
    /**
     * Multiplies the model diagonal to size the LengthMeasurer in ModelSummary.
     */
    public static final double defaultScale = ViewWrapper2D.degenerateThreshold;
    /**
     * One shared default that setStyle falls back to on null.
     */
    private static final DrawingLoader defaultListener = new DrawingLoader();


    final DisplaySettings source;
    final TaskPanel messagePanel;
    final CardLayout cards;

    SpatialView2 view;
    /**
     * Holds ModelSummary objects only; showStatistics and getModelNames cast every element.
     */
    final List blocks;
    LayerGroupRegistry selection;

    JPanel statisticsPanel;
    List modelList;
    List paperList;
    DrawingLoader style;
    final CombinedView2 modelsPanel;
    private EntityVisitor2 listener;
    final Action okAction;

    /**
     * The <i>closeListener</i> is notified if the panel is to be closed,
     */
    Job closeListener;


    /**
     * Create an empty CombinedPanel
     *
     * @param source the display settings
     * @param modelNames the model names or <i>null</i>
     * @param paperNames the paper names or <i>null</i>
     */
    public CombinedPanel(
            final DisplaySettings source,
            final Collection modelNames,
            final Collection paperNames)
    {
        this.blocks = new LinkedList();
        this.statisticsPanel = null;
        this.listener = null;
        this.style = defaultListener;
        this.source = source;

        cards = new CardLayout();
        setLayout(cards);

        okAction = new OkAction(this, "btOkay");
        okAction.setEnabled(false);

        this.messagePanel = new TaskPanel("titleInfo", okAction);
        this.messagePanel.setBorder(BorderFactory.createEmptyBorder(32, 32, 32, 32));
        // The card names "messages", "models" and "statistics" must match the strings passed to
        // cards.show, including in OkAction.
        this.add(this.messagePanel, "messages");

        // source must not be null, since it is dereferenced here.
        this.modelsPanel = new CombinedView2(this.source.isPickingEnabled(), this);
        this.add(this.modelsPanel, "models");

        // initialize collections if specified
        if (modelNames != null)
            this.modelList = new ArrayList(modelNames);

        if (paperNames != null)
            this.paperList = new ArrayList(paperNames);
    }


    /**
     * Sets a close listener that is notified if the panel is to be closed.
     *
     * @param job the closing job or <i>null</i>
     */
    public final void setCloseListener(final Job job)
    {
        this.closeListener = job;
    }


    /**
     * Loads the given file asynchronously with highest priority.
     * The messages are shown meanwhile.
     *
     * @param fileName the name of the file to be loaded.
     * @param config the font configuration
     * @param errorListener the error listener
     * @param callback the callback
     */
    public final void loadModel(
            final String fileName,
            final FontConfig config,
            final ErrorListener errorListener,
            final Callback callback)
    {
        // create listener to be notified if it's done
        final ModelLoadHandler handler = new ModelLoadHandler(this, callback, errorListener);
        // The message card is shown before the task is submitted, so it is already visible when
        // loading starts.
        showMessages();

        // request task to load the file
        config.getExecutor().execute(Priority.Highest, new FileLoadTask(this, fileName, config, handler));
    }


    /**
     * Clears the entire panel, but doesn't affect the global lists.
     */
    public final void clear()
    {
        // Dropping the statistics panel forces showStatistics to rebuild it from the current
        // blocks; blocks itself is left as is.
        this.view = null;
        this.modelsPanel.setView((CanvasView)null);

        if (this.statisticsPanel != null)
        {
            this.remove(this.statisticsPanel);
            this.statisticsPanel = null;
        }
    }


    /**
     * Returns the base name of a file as extracted from
     * a full path expression (the path part will be removed).
     *
     * @param name original name, maybe containing a path
     * @return short file name
     */
    public static String baseName(final String name)
    {
        // Cuts after the last '\\', '/' or ':', so "C:\\dir/a.dxf" and "C:a.dxf" both give
        // "a.dxf"; a name without any of them comes back unchanged, one ending in a separator
        // gives an empty string, and null throws.
        final int pathIndex = Math.max(
                Math.max(name.lastIndexOf('\\'), name.lastIndexOf('/')),
                name.lastIndexOf(':'));

        if (pathIndex >= 0)
            return name.substring(pathIndex + 1);

        return name;
    }


    /**
     * Provides access to the combined view.
     *
     * @return the combined view
     */
    public final AbstractView getView()
    {
        return this.view;
    }


    /**
     * This implementation adds the listener to an internal listener list,
     * thus allowing for multiple consumers to listen to the same source.
     *
     * @param listener the listener to add
     */
    public final void addListener(final EntityVisitor2 listener)
    {
        this.listener = CompositeVisitor.combine(this.listener, listener);
    }


    /**
     * This implementation removes the listener from an internal listener list.
     *
     * @param listener the listener to remove
     */
    public final void removeListener(final EntityVisitor2 listener)
    {
        this.listener = CompositeVisitor.remove(this.listener, listener);
    }


    /**
     * Tells the property listeners of this panel of a changed property, such as its title.
     */
    final void updateProperties(final String name, final Object oldValue, final Object newValue)
    {
        firePropertyChange(name, oldValue, newValue);
    }


    /**
     * Switches card layout to show the messages
     */
    public final void showMessages()
    {
        this.cards.show(this, "messages");
    }


    /**
     * Switches card layout to show the graphics
     */
    public final void showModels()
    {
        this.cards.show(this, "models");
    }


    /**
     * Switches card layout to show the statistics view.
     */
    public final void showStatistics()
    {
        // Built lazily, once, and cached until clear. With no blocks nothing is added, and
        // CardLayout.show ignores the unknown "statistics" name, so the current card stays.
        if (this.statisticsPanel == null && !this.blocks.isEmpty())
        {
            // create a border layout in order to place a button
            this.statisticsPanel = new JPanel(new BorderLayout());

            // add the table
            final Box hbox = Box.createHorizontalBox();

            // center the statistics horizontally between two glues
            Box viewContainer = Box.createVerticalBox();
            viewContainer.add(
                    new JScrollPane(
                            new StatsPanel(
                                    (ModelSummary[])blocks.toArray(
                                            new ModelSummary[blocks.size()]))));
            // Vertical glue keeps the statistics at the top of the available height.
            viewContainer.add(Box.createVerticalGlue());

            // Glue on both sides centers the statistics horizontally.
            hbox.add(Box.createHorizontalGlue());
            hbox.add(viewContainer);
            hbox.add(Box.createHorizontalGlue());

            // add hbox
            this.statisticsPanel.add(hbox);

            // add title
            final LocalizedLabel titleLabel = new LocalizedLabel("titleStatistics", 0);
            titleLabel.setFont(new Font("SansSerif", Font.BOLD, 14));
            this.statisticsPanel.add(titleLabel, BorderLayout.NORTH);

            // add a close button to the lower right area
            final Box hBox = Box.createHorizontalBox();

            hBox.add(Box.createHorizontalGlue());
            JButton okayButton = new DisplayFrameButton("btOkay");
            hBox.add(okayButton);
            okayButton.addActionListener(new PanelActionListener(this));
            statisticsPanel.add(hBox, BorderLayout.SOUTH);
            statisticsPanel.setBorder(BorderFactory.createEmptyBorder(32, 32, 32, 32));

            this.add(statisticsPanel, "statistics");
        }
        this.cards.show(this, "statistics");
    }


    /**
     * Sets a new style.
     *
     * @param style the style or <i>null</i> for setting it to the default one.
     */
    public final void setStyle(DrawingLoader style)
    {
        if (style == null)
            style = defaultListener;

        this.style = style;
    }


    /**
     * Provides the names of the models contained in this panel.
     *
     * @return the model names
     */
    public final String[] getModelNames()
    {
        final String[] ret = new String[this.blocks.size()];
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = ((ModelSummary)this.blocks.get(i)).getName();
        }
        return ret;
    }


    /**
     * Returns the embedded CombinedView2
     *
     * @return the view
     */
    public final CombinedView2 getModelsPanel()
    {
        return this.modelsPanel;
    }


    // ------------------------------------------------------------------


    /**
     * Calls the interior listener if available to visit an object.
     *
     * @param point the point to be visited
     */
    @Override
    public final void visit(final Point2 point)
    {
        // The field is read once into a local, so the null check and the call see the same
        // listener even if removeListener runs in between.
        final EntityVisitor2 listener = this.listener;
        if (listener != null)
            listener.visit(point);
    }


    /**
     * Calls the interior listener if available to visit an object.
     *
     * @param point the point to be visited
     * @param size size of entity, i.e. circle size
     * @param zoomIndependent flag passed on to the listener
     */
    @Override
    public final void visitScaled(final Point2 point, final double size, final boolean zoomIndependent)
    {
        final EntityVisitor2 listener = this.listener;
        if (listener != null)
            listener.visitScaled(point, size, zoomIndependent);
    }
}
