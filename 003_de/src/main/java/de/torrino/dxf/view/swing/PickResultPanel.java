package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.PropertyContributor;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.IntPreference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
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

import unnamed.AcadColor;
import unnamed.Bounds;
import unnamed.ColorChangeListener;

/**
 * A panel that displays picked properties in two tables.
 *
 */
public final class PickResultPanel extends JPanel implements ColorChangeListener {
    static {
        // Registers the resource bundle when the class loads, before any table model looks up its
        // header strings.
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
    }

    /**
     * The color to highlight a cell with.
     */
    static final Color highlightColor = Color.blue.darker();

    /**
     * Widths of the three columns, shared by both tables and by every panel. -1 means no width is
     * known, and only positive widths are ever applied.
     */
    private static final IntPreference[] pickSettings =
            new IntPreference[]{
                new IntPreference("PICK_TABLE_COL1_WIDTH", null, -1),
                new IntPreference("PICK_TABLE_COL2_WIDTH", null, -1),
                new IntPreference("PICK_TABLE_COL3_WIDTH", null, -1)
            };

    /**
     * Walks up the parents to the first Frame or Dialog and returns a new dialog owned by it. Any
     * other kind of window is passed over. Without such an ancestor the dialog has no owner.
     */
    static JDialog findDialog(Component c) {
        while (c != null) {
            if (c instanceof Window) {
                if (c instanceof Frame) {
                    return new JDialog((Frame) c);
                } else if (c instanceof Dialog) {
                    return new JDialog((Dialog) c);
                }
            }
            c = c.getParent();
        }
        return new JDialog();
    }

    // Members

    private final List listeners = new LinkedList();

    /**
     * The table that displays the picked properties.
     */
    private final JTable topTable;

    /**
     * The table that displays the properties of the selected object.
     */
    private JTable bottomTable;

    /**
     * The bottom panel containing the bottom table.
     */
    private JPanel bottomPanel;

    /**
     * The palette used for rendering colors.
     */
    AcadColor palette;

    public PickResultPanel() {
        this(true);
    }

    public PickResultPanel(boolean showObjectDetails) {
        super(new BorderLayout());
        // Black palette until a color change or setPalette replaces it.
        palette = AcadColor.getBlack();

        topTable = new JTable(new PickResultTableModel());
        // One mouse listener serves both tables.
        final MouseListener mouseListener = new PickResultMouseListener(this, (byte) 0);
        topTable.addMouseListener(mouseListener);

        if (showObjectDetails) {
            bottomTable = new JTable(new PickResultTableModel());
            bottomTable.addMouseListener(mouseListener);
            bottomPanel = new JPanel(new BorderLayout());
            bottomPanel.add(new JScrollPane(bottomTable), BorderLayout.CENTER);

            final JSplitPane splitPane = new JSplitPane(
                    JSplitPane.VERTICAL_SPLIT, true, new JScrollPane(topTable), bottomPanel
            );
            splitPane.setResizeWeight(0.6);
            add(splitPane, BorderLayout.CENTER);
        } else {
            add(new JScrollPane(topTable), BorderLayout.CENTER);
        }

        // One renderer serves both tables and reads this panel's palette on every paint.
        final TableCellRenderer cellRenderer = new PickResultCellRenderer(this);
        topTable.setDefaultRenderer(Object.class, cellRenderer);
        // Only the top listener passes true, so only a plain row in the top table empties the
        // bottom table.
        topTable.getSelectionModel().addListSelectionListener(new PickResultSelectionListener(this, topTable, true, (byte) 0));
        topTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        topTable.setRowSelectionAllowed(true);

        if (bottomTable != null) {
            bottomTable.setDefaultRenderer(Object.class, cellRenderer);
            bottomTable.getSelectionModel().addListSelectionListener(new PickResultSelectionListener(this, bottomTable, false, (byte) 0));
            bottomTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            bottomTable.setRowSelectionAllowed(true);
        }
    }

    @Override
    public final void onColorChanged(Color color, boolean fromIcon) {
        // Unlike setPalette, this does not repaint.
        palette = AcadColor.fromColor(color);
    }

    /**
     * Sets the palette to use for rendering the colors.
     *
     * @param palette the new palette to use
     */
    public final void setPalette(AcadColor palette) {
        this.palette = palette;
        topTable.repaint();
        if (bottomTable != null)
            bottomTable.repaint();
    }

    /**
     * Sets an empty table model, that displays no row.
     */
    public final void clear() {
        showPickResult(null, null, null, null, null);
    }

    /**
     * Sets a new table model to be displayed in the top table.
     * The displayed rows are:
     * <ol><li>the color2 information</li>
     * <li>the effective layer</li>
     * <li>the model bounds</li>
     * <li>the properties of the picked item</li>
     * </ol>
     *
     * @param document     the document of the pick result
     * @param contributor  the picked item
     * @param aci          the color2 information
     * @param bounds       model bounds
     * @param layer        the effective layer
     */
    public final void showPickResult(DxfFile document, PropertyContributor contributor, Color2 aci, Bounds bounds, DxfLAYER layer) {
        // Captures the current widths before the model swap and reapplies them after it, because
        // setModel rebuilds the columns and would drop user-set widths.
        for (int i = 0; i < pickSettings.length; i++) {
            pickSettings[i].setIntValue(topTable.getColumnModel().getColumn(i).getWidth());
        }
        topTable.setModel(new PickResultTableModel(document, contributor, aci, bounds, layer));
        for (int i = 0; i < pickSettings.length; i++) {
            final int w = pickSettings[i].getIntegerValue().intValue();
            if (w > 0)
                topTable.getColumnModel().getColumn(i).setPreferredWidth(w);
        }
        // Each new pick empties the bottom table and tells listeners that nothing is selected.
        updateTables(null, null, null);
    }

    /**
     * Notifies the listeners, then shows the item's properties in the bottom table under the given
     * title. A null title empties the table.
     */
    final void updateTables(String title, DxfFile document, PropertyContributor item) {

        final Collection l;
        // Works on a copy so listeners can be added during notification and the lock is not held
        // while callbacks run.
        synchronized (listeners) {
            l = new ArrayList(listeners);
        }
        for (Iterator i = l.iterator(); i.hasNext();) {
            PickResultListener listener = (PickResultListener) i.next();
            listener.onUpdate(document, item);
        }

        if (bottomTable == null) {
            return;
        }

        for (int i = 0; i < pickSettings.length; i++) {
            pickSettings[i].setIntValue(bottomTable.getColumnModel().getColumn(i).getWidth());
        }
        if (title == null) {
            // A single space, not an empty title, keeps the border's title height, so the table
            // does not shift when a real title appears.
            bottomPanel.setBorder(BorderFactory.createTitledBorder(" "));
            bottomTable.setModel(new PickResultTableModel());
        } else {
            bottomPanel.setBorder(BorderFactory.createTitledBorder(title));
            bottomTable.setModel(new PickResultTableModel(document, item));
        }
        for (int i = 0; i < pickSettings.length; i++) {
            final int w = pickSettings[i].getIntegerValue().intValue();
            if (w > 0)
                bottomTable.getColumnModel().getColumn(i).setPreferredWidth(w);
        }
    }

    /**
     * Loads the settings from the specified preferences.
     * Settings are the colum settings for each table.
     *
     * @param p the preferences to load from
     */
    public final void loadSettings(Preferences p) {
        // Loading applies only stored positive widths. Without one, a column keeps its default
        // width.
        for (int i = 0; i < pickSettings.length; i++) {
            pickSettings[i].load(p);
            final int w = pickSettings[i].getIntegerValue().intValue();
            if (w > 0) {
                topTable.getColumnModel().getColumn(i).setPreferredWidth(w);
                if (bottomTable != null)
                    bottomTable.getColumnModel().getColumn(i).setPreferredWidth(w);
            }
        }
    }

    /**
     * Saves the settings of the tables into the specified preferences.
     *
     * @param p the preferences to save to
     */
    public final void saveSettings(Preferences p) {
        // Only the top table's widths are captured before saving.
        for (int i = 0; i < pickSettings.length; i++) {
            pickSettings[i].setIntValue(topTable.getColumnModel().getColumn(i).getWidth());
            pickSettings[i].save(p);
        }
    }

    /**
     * Listeners are called in the order added. A listener added twice is called twice.
     */
    public final void addListener(PickResultListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
}
