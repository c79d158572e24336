package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.Describable;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DescribedValue;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.PropertyCollector;
import de.torrino.i18n.I18n;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import unnamed.Bounds;

/**
 * A table model for the pick result table
 */
final class PickResultTableModel extends AbstractTableModel {
    //
    // Construction
    //

    /**
     * Construction
     */
    public PickResultTableModel() {
        // Yields an empty model with no rows.
        this (null,null,null);
    }

    /**
     * Construction
     */
    public PickResultTableModel(DxfFile src, PropertyCollector pc) {
        // Details model: holds only the rows supplied by pc, with no color, layer or extents rows.
        this (src,pc,null,null,null);
    }

    /**
     * Construction
     */
    private PickResultTableModel(DxfFile src, final PropertyCollector props, Bounds modelSize) {
        // Every argument is ignored, so the result is always an empty model.
        this (null,null,null,null,null);
    }

    /**
     * Construction
     *
     * @param source the source file
     * @param props a property collector with additional details
     * @param entColor    the color of the entity that was picked
     * @param modelSize   how big is the model?
     * @param layer       the layer of the entity that was picked (or <TT>null</TT>)
     */
    public PickResultTableModel(DxfFile source, final PropertyCollector props, Color2 entColor, Bounds modelSize, DxfLAYER layer) {
        // Rows are added in a fixed order: color, layer, bounds min, max and extent, then the
        // collector's properties. Each row is skipped when its input is null.
        this.source = source;
        pickdata = new LinkedList();

        // Add the color of the entity that was picked
        if (entColor != null) {
            pickdata.add(DescribedValue.of("PickResult.ColorInfo", entColor));
        }

        // Add the effective layer of the entity that was picked
        if (layer != null) {
            pickdata.add (DescribedValue.of ("PickResult.EffectiveLayer",layer.getName(),layer));
        }

        // Add the model extents to the properties
        if (modelSize != null) {
            // Invalid extents add no bounds rows at all.
            if (modelSize.isValid()) {
                pickdata.add (DescribedValue.of("PickResult.ModelBoundsMin", modelSize.getMin()));
                pickdata.add (DescribedValue.of("PickResult.ModelBoundsMax", modelSize.getMax()));
                // Extent is max minus min; for example, min (0,0) and max (10,5) give (10,5).
                pickdata.add(DescribedValue.of("PickResult.ModelBoundsExtent", modelSize.getMax().minus(modelSize.getMin())));
            }
        }

        // Add the additional properties of the pick
        if (props != null) {
            // The collector appends its own rows. Every row must be Describable, because
            // getValueAt and getRow cast to it.
            props.addProperties(pickdata);
        }
    }

    //
    // Implementation of TableModel
    //

    @Override
    public final int getRowCount() {
        return pickdata.size();
    }

    @Override
    public final int getColumnCount() {
        // Column 2 is the value column that the renderer, mouse adapter and selection title rely
        // on.
        return 3;
    }

    @Override
    public final String getColumnName(int column) {
        return header[column];
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        // The value column is typed Object, so JTable uses the Object renderer, which the panel
        // replaces with PickCellRenderer.
        switch (columnIndex) {
        case 0:
        case 1:
            return String.class;
        default:
            return Object.class;
        }
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        // The model is read-only, and setValueAt ignores writes.
        return false;
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        final Describable eg = (Describable)pickdata.get(rowIndex);
        switch (columnIndex) {
        case 0:
            return eg.getName();
        case 1:
            return eg.getDescription();
        case 2:
            return eg.getValue();
        }
        // A column index outside 0 to 2 yields null.
        return null;
    }

    @Override
    public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    //
    // Misc. public methods
    //

    /**
     * Access the entity group at the given index (for the pick-down).
     * @param idx the index
     * @return the result
     */
    public final Describable getRow(int idx) {
        // An index outside the row range throws from List.get.
        return (Describable)pickdata.get(idx);
    }

    /**
     * Access the source file
     * @return the source file
     */
    public final DxfFile getSource() {
        return source;
    }

    //
    // Implementation
    //

    /** The source file */
    private final DxfFile source;

    /** A linked list of data */
    private final List pickdata;

    /** The header for the columns */
    private final String[] header = {
        I18n.getString("tableHeaderProperty"),
        I18n.getString("tableHeaderGroups"),
        I18n.getString("tableHeaderValue")
    };
}
