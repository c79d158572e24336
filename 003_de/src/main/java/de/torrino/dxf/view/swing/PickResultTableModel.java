package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DescribedValue;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.PlotSettingsSource;
import de.torrino.dxf.file.PropertyContributor;
import de.torrino.i18n.I18n;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import unnamed.Bounds;

/**
 * The TableModel implementation for the pick result panel.
 *
 */
final class PickResultTableModel extends AbstractTableModel {
    /**
     * The headers.
     */
    private final String[] headers = new String[]{
        I18n.getString("tableHeaderProperty"),
        I18n.getString("tableHeaderGroups"),
        I18n.getString("tableHeaderValue")
    };
    /**
     * The list of value pairs.
     */
    private final List rows;
    /**
     * The document, if any, that all values come from.
     */
    private final DxfFile document;

    /**
     * Constructs a table model that has a set of no values.
     */
    public PickResultTableModel() {
        // Empty model: no rows and no document.
        this(null, null, null);
    }

    /**
     * Constructs a table model for an object source and its properties.
     *
     * @param document the document
     * @param source the property source whose properties are viewed
     */
    public PickResultTableModel(DxfFile document, PropertyContributor source) {
        this(document, source, null, null, null);
    }

    /**
     * Constructs an empty model; the arguments are ignored.
     * @param document the document of the hit
     * @param source the property source that contributes the properties
     * @param bounds the target bounds, or <code>null</code>
     */
    private PickResultTableModel(DxfFile document, PropertyContributor source, Bounds bounds) {
        this(null, null, null, null, null);
    }

    /**
     * Constructs a model for the specified picked entity and its color and attributes.
     * @param document the document of the hit
     * @param source the property source that contributes the properties
     * @param aci the color stuff
     * @param bounds the model bounds
     * @param layer the effective layer
     */
    public PickResultTableModel(DxfFile document, PropertyContributor source, Color2 aci, Bounds bounds, DxfLAYER layer) {
        // Row order is fixed: color, layer, three bounds rows, then the item's own properties. Any
        // null argument simply adds none of its rows.
        super();
        this.document = document;

        rows = new LinkedList();

        // add color2 stuff first
        if (aci != null) {
            rows.add(DescribedValue.of("PickResult.ColorInfo", aci));
        }

        // next the effective layer
        if (layer != null) {
            rows.add(DescribedValue.of("PickResult.EffectiveLayer", layer.getClashName(), layer));
        }

        // now the model bounds
        if (bounds != null && bounds.isValid()) {
            rows.add(DescribedValue.of("PickResult.ModelBoundsMin", bounds.getMin()));
            rows.add(DescribedValue.of("PickResult.ModelBoundsMax", bounds.getMax()));
            // Extent is max minus min. For example, min (1,2,0) and max (4,6,0) give (3,4,0).
            rows.add(DescribedValue.of("PickResult.ModelBoundsExtent", bounds.getMax().vectorFrom(bounds.getMin())));
        }

        // finally the picked object stuff
        if (source != null) {
            // The contributor appends its own rows after the ones above.
            source.addProperties(rows);
        }
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public final int getRowCount() {
        return rows.size();
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public final int getColumnCount() {
        // Column 2 is the value column that the renderer and mouse listener inspect.
        return 3;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public final String getColumnName(int column) {
        // A column index outside 0..2 throws ArrayIndexOutOfBoundsException.
        return headers[column];
    }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public final Class getColumnClass(int column) {
        // Columns 0 and 1 hold text. The value column is Object, so colors, icons and Color2
        // values reach the renderer as they are.
        switch (column) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
            default:
                return Object.class;
        }
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public final boolean isCellEditable(int y, int x) {
        // Read-only model.
        return false;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public final Object getValueAt(int y, int x) {
        // Rows are kept in a LinkedList, so each lookup walks the list up to y. A row index out of
        // range throws, and a column beyond 2 yields null.
        final PlotSettingsSource source = (PlotSettingsSource) rows.get(y);
        switch (x) {
            case 0:
                return source.getName();
            case 1:
                return source.getPrinterName();
            case 2:
                return source.getHandle();
        }
        return null;
    }

    /**
     * Does nothing, since this model does not allow to edit cell values.
     *
     * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
     */
    @Override
    public final void setValueAt(Object value, int y, int x) {
    }

    public final PlotSettingsSource getRow(int row) {
        return (PlotSettingsSource) rows.get(row);
    }

    /**
     * The document given at construction, possibly null. The selection listener forwards it to the
     * bottom table.
     */
    public final DxfFile getDocument() {
        return document;
    }

}
