/*
 * Builds a layout set from a DXF file's model space by running a SpatialConverter set up with
 * hatch options and an optional collection of entity types to switch off. The shorter constructors
 * supply defaults and end in the HatchOptions constructor, which converts and then passes the
 * filled converter to initialize.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.EntityType;

import java.util.Collection;
import java.util.Iterator;

import unnamed.EntityWriteOptions;
import unnamed.HatchOptions;

/**
 * Layout set created from the model space of a DXF file using configurable hatch options.
 */
public final class HatchShape
        extends LayoutSet {

    public HatchShape(final DxfFile dxf) {
        this(dxf, null);
    }
    private HatchShape(final DxfFile dxf, final Collection types) {
        this(dxf, null, true);
    }
    private HatchShape(final DxfFile dxf, final Collection types, final boolean scaled) {
        this(dxf, types, true, false);
    }
    public HatchShape(final DxfFile dxf, final Collection types, final boolean scaled, final boolean autoExpand) {
        this(dxf, types, scaled, autoExpand, 0.0, 0.0);
    }
    private HatchShape(final DxfFile dxf, final Collection types, final boolean scaled, final boolean autoExpand, final double offsetX, final double offsetY) {
        // Packs the scaled and autoExpand flags into a HatchOptions with fixed defaults, among
        // them DxfHATCH.MAX_HATCH_LINES, DEFAULT_FILL and DEFAULT_BORDER.
        this(dxf, types, new HatchOptions(scaled, false, false, autoExpand, 0.0, 0.0, true, DxfHATCH.MAX_HATCH_LINES, 16, HatchOptions.DEFAULT_FILL, HatchOptions.DEFAULT_BORDER));
    }
    public HatchShape(final DxfFile dxf, final Collection types, final HatchOptions hatch) {
        super(dxf);

        final SpatialConverter stf = new SpatialConverter();
        // Each element must be an EntityType, or the cast throws ClassCastException. A null
        // collection disables no type.
        if (types!=null) for (final Iterator it=types.iterator(); it.hasNext(); ) {
            final EntityType type = (EntityType)it.next();

            stf.setTypeEnabled(type, false);
        }
        stf.setHatchOptions(hatch);
        stf.setWriteOptions(new EntityWriteOptions(hatch));
        // Options must be set before conversion, and conversion must finish before initialize
        // receives the converter.
        stf.convertModelSpace(dxf);

        initialize(stf);
    }
}
