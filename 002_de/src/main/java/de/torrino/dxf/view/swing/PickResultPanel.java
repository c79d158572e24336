package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.PropertyCollector;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.IntSetting;
import unnamed.BackgroundColorListener;
import unnamed.Bounds;
import unnamed.IndexedColor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * A panel showing the results of a pick, with a details table below.
 */
public final class PickResultPanel extends JPanel implements BackgroundColorListener {
    /**
     * Constructor
     */
    public PickResultPanel() {
        this(true);
    }

    /**
     * Constructor
     *
     * @param subDetails not evaluated, the details table is always created
     */
    public PickResultPanel(boolean subDetails) {
        // subDetails is ignored; the details table is always built, so detailsTable is never null
        // after construction.
        super(new BorderLayout());
        this.pickTable = new JTable(new PickResultTableModel());
        // Add the mouse listener needed to trace long values...
        final MouseListener ml = new LongTextMouseAdapter (this);
        pickTable.addMouseListener(ml);
        // One renderer is shared by both tables and reads this panel's colorScheme.
        final TableCellRenderer cr = new PickCellRenderer(this);

        detailsTable = new JTable(new PickResultTableModel());
        detailsTable.addMouseListener(ml);
        detailsPanel = new JPanel (new BorderLayout());
        detailsPanel.add (new JScrollPane (detailsTable),BorderLayout.CENTER);
        // Split
        final JSplitPane sp = new JSplitPane(
            JSplitPane.VERTICAL_SPLIT,
            true,
            new JScrollPane(pickTable),
            detailsPanel);
        // The pick table gets 60% of any extra height when the split pane is resized.
        sp.setResizeWeight(0.6);
        add(sp, BorderLayout.CENTER);

        // Create the primary selection listener
        pickTable.setDefaultRenderer(Object.class, cr);
        ListSelectionModel lsm = pickTable.getSelectionModel();
        // Primary listener: selecting a pick row without a property collector clears the details.
        lsm.addListSelectionListener(new PickSelectionListener (this,pickTable,true));
        pickTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pickTable.setRowSelectionAllowed(true);

        // Create the sub selection listener so we can select entity attributes
        detailsTable.setDefaultRenderer(Object.class, cr);
        lsm = detailsTable.getSelectionModel();
        // Secondary listener: a details row with its own properties replaces the details view, so
        // the user can drill down further.
        lsm.addListSelectionListener(new PickSelectionListener (this,detailsTable,false));
        detailsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        detailsTable.setRowSelectionAllowed(true);
    }

    /**
     * A helper method to find the owner dialog of given component
     *
     * @param comp the component
     * @return the owner dialog
     */
    static JDialog ownerDialogOf(Component comp) {
        // Walks up the parents to the first Frame or Dialog and returns a new dialog owned by it.
        // Windows of other kinds are skipped. With no such ancestor an unowned dialog is returned,
        // so the result is never null.
        while (comp != null) {
            if (comp instanceof Window) {
                if (comp instanceof Frame) {
                    return new JDialog ((Frame)comp);
                }
                if (comp instanceof Dialog) {
                    return new JDialog ((Dialog)comp);
                }
            }
            comp = comp.getParent();
        }
        return new JDialog ();
    }

    /**
     * Derive the color scheme from the given background color
     *
     * @param c  the background color
     * @param c2 not evaluated
     */
    @Override
    public final void backgroundColorChanged(Color c, boolean c2) {
        // Unlike setColorScheme, this does not repaint the table.
        this.colorScheme = IndexedColor.fromColor(c);
    }

    /**
     * Set a new color scheme
     *
     * @param s the color scheme
     */
    public final void setColorScheme(IndexedColor s) {
        this.colorScheme = s;
        pickTable.repaint();
        detailsTable.repaint();
    }

    /**
     * Clear the picking result.
     */
    public final void clearPick() {
        // An all-null model yields an empty table, and showPickResult then clears the details as
        // well.
        showPickResult(null, null, null, null, null);
    }

    /**
     * Show the results of a dxf pick.
     *
     * @param source    the source file
     * @param props     additional properties of the pick
     * @param entColor  the color of the entity that was picked
     * @param modelSize how big is the model?
     * @param layer     the layer of the entity that was picked
     */
    public final void showPickResult(DxfFile source, PropertyCollector props, Color2 entColor, Bounds modelSize, DxfLAYER layer) {
        // Get the column widths
        for (int i = 0; i < columnWidthSettings.length; ++i) {
            // Widths are captured before setModel, because JTable rebuilds its columns on a model
            // change by default. The three static settings are shared by both tables and all
            // panels, and their count must not exceed the model's three columns.
            columnWidthSettings[i].setValue(pickTable.getColumnModel().getColumn(i).getWidth());
        }
        // Set the new model (not including the details)
        pickTable.setModel(new PickResultTableModel(source, props, entColor, modelSize, layer));
        // Adjust the column widths to the stored ones
        for (int i = 0; i < columnWidthSettings.length; ++i) {
            final int colWidth = columnWidthSettings[i].getValue();
            // A width of zero or less, such as the default -1 of a never-stored setting, keeps the
            // column's default width.
            if (colWidth > 0) {
                pickTable.getColumnModel().getColumn(i).setPreferredWidth(colWidth);
            }
        }
        // There is no detail shown at first
        showDetails (null,null,null);
    }

    /**
     * Show the details view
     *
     * @param title the title
     * @param source the source file
     * @param props  the properties
     */
    final void showDetails(String title, final DxfFile source, final PropertyCollector props) {
        // Inform the listeners
        Collection list;
        // Listeners are copied under the lock and notified outside it, so a listener may add
        // listeners without deadlock or a concurrent-modification failure.
        synchronized (listeners) {
            list = new ArrayList(listeners);
        }
        for (Object listener1 : list) {
            final PickResultListener listener = (PickResultListener) listener1;
            listener.accept(source, props);
        }

        if (detailsTable == null) {
            // No detail table here...
            return;
        }

        // Get the column widths
        for (int i = 0; i < columnWidthSettings.length; ++i) {
            // Widths read here from the details table overwrite those taken from the pick table;
            // the table updated last wins.
            columnWidthSettings[i].setValue(detailsTable.getColumnModel().getColumn(i).getWidth());
        }
        // Set the new model and border title
        if (title == null) {
            // A single space keeps a titled border in place with no visible title.
            detailsPanel.setBorder (BorderFactory.createTitledBorder(" "));
            detailsTable.setModel(new PickResultTableModel ());
        } else {
            detailsPanel.setBorder (BorderFactory.createTitledBorder(title));
            detailsTable.setModel(new PickResultTableModel (source, props));
        }
        // Adjust the column widths to the stored ones
        for (int i = 0; i < columnWidthSettings.length; ++i) {
            final int colWidth = columnWidthSettings[i].getValue();
            if (colWidth > 0) {
                detailsTable.getColumnModel().getColumn(i).setPreferredWidth(colWidth);
            }
        }
    }

    /**
     * Initialize the column widths of the pick table from the given storage
     * @param storage the storage where the settings are stored
     */
    public final void loadColumnWidths(Preferences storage) {
        // Stored widths are applied to both tables.
        for (int i = 0; i < columnWidthSettings.length; ++i) {
            columnWidthSettings[i].load(storage);
            final int colWidth = columnWidthSettings[i].getValue();
            if (colWidth > 0) {
                pickTable.getColumnModel().getColumn(i).setPreferredWidth(colWidth);
                if (detailsTable != null) {
                    detailsTable.getColumnModel().getColumn(i).setPreferredWidth(colWidth);
                }
            }
        }
    }

    /**
     * Store the column widths of the pick table to the given storage
     * @param storage the storage where the settings are stored
     */
    public final void saveColumnWidths(Preferences storage) {
        // Only the pick table's current widths are saved.
        for (int i = 0; i < columnWidthSettings.length; ++i) {
            columnWidthSettings[i].setValue(pickTable.getColumnModel().getColumn(i).getWidth());
            columnWidthSettings[i].store(storage);
        }
    }

    /**
     * Add a detail listener
     * @param listener the listener
     */
    final public void addListener (PickResultListener listener) {
        synchronized (listeners) {
            listeners.add (listener);
        }
    }

    //
    // Implementation
    //

    static {
        // Runs once when the class is loaded, before any panel is constructed.
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
    }

    /** The highlight color */
    static final Color HIGHLIGHT_COLOR = Color.blue.darker();

    /** The column width settings. */
    private static final IntSetting[] columnWidthSettings = {
        new IntSetting ("PICK_TABLE_COL1_WIDTH",null,-1),
        new IntSetting ("PICK_TABLE_COL2_WIDTH",null,-1),
        new IntSetting ("PICK_TABLE_COL3_WIDTH",null,-1)
    };

    /** The list of listeners */
    private final List listeners = new LinkedList ();

    /** The table */
    private final JTable pickTable;
    
    /** The details table */
    private JTable detailsTable;

    /** The details panel */
    private JPanel detailsPanel;

    /** The current color scheme */
    IndexedColor colorScheme = IndexedColor.getBlack();
}
