package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.EntityType;

import java.util.Collection;
import java.util.Iterator;

import unnamed.DrawOptions;
import unnamed.EntityCopier;

/**
 * A layout collection set up with the given entities and draw options.
 */
public final class SpatialHatch extends LayoutCollection {

    /**
     * Constructor.
     *
     * @param doc the document
     */
    public SpatialHatch(DxfFile doc) {
        // Leads to no entity types left out, line styles used and picking off.
        this(doc, null);
    }

    /**
     * Constructor.
     *
     * @param doc                  the document
     * @param entityTypesNotToDraw ignored, no entity type is left out
     */
    private SpatialHatch(DxfFile doc, Collection entityTypesNotToDraw) {
        // The collection argument is dropped here and null is passed on.
        this(doc, null, true);
    }


    /**
     * Constructor.
     *
     * @param doc                  the document
     * @param entityTypesNotToDraw the entity types not to draw, may be <code>null</code>
     * @param usingLinestyles      ignored, <code>true</code> is used
     */
    private SpatialHatch(DxfFile doc, Collection entityTypesNotToDraw, boolean usingLinestyles) {
        // The flag argument is dropped here and true is passed on.
        this(doc, entityTypesNotToDraw, true, false);
    }


    /**
     * Constructor.
     *
     * @param doc                  the document
     * @param entityTypesNotToDraw the entity types not to draw, may be <code>null</code>
     * @param usingLinestyles      whether line styles are used, first flag of the draw options
     * @param pickingEnabled       whether picking is enabled, fourth flag of the draw options
     */
    public SpatialHatch(DxfFile doc, Collection entityTypesNotToDraw, boolean usingLinestyles, boolean pickingEnabled) {
        this(doc, entityTypesNotToDraw, usingLinestyles, pickingEnabled, 0, 0);
    }


    /**
     * Constructor.
     *
     * @param doc                  the document
     * @param entityTypesNotToDraw the entity types not to draw, may be <code>null</code>
     * @param usingLinestyles      whether line styles are used, first flag of the draw options
     * @param pickingEnabled       whether picking is enabled, fourth flag of the draw options
     * @param hatchAngle           unused
     * @param hatchScaling         unused
     */
    private SpatialHatch(DxfFile doc, Collection entityTypesNotToDraw, boolean usingLinestyles, boolean pickingEnabled, double hatchAngle, double hatchScaling) {
        // Angle and scaling are not forwarded; the draw options are given 0.0 for both.
        this(doc, entityTypesNotToDraw, new DrawOptions(usingLinestyles, false, false, pickingEnabled, 0.0, 0.0, DxfHATCH.MAX_HATCH_LINES, 16, DrawOptions.createViewsByDefault, DrawOptions.createVportsByDefault));
    }


    /**
     * Constructor.
     *
     * @param doc                  the document
     * @param entityTypesNotToDraw the entity types not to draw, may be <code>null</code>
     * @param dlo                  the draw options
     */
    public SpatialHatch(DxfFile doc, Collection entityTypesNotToDraw, DrawOptions dlo) {
        super(doc, dlo.isEnabled());

        final SpatialEntityConverter fac = new SpatialEntityConverter();
        // A null collection just registers no entity types. Any element that is not an EntityType
        // fails with a ClassCastException.
        if (entityTypesNotToDraw != null) {
            for (Iterator it = entityTypesNotToDraw.iterator(); it.hasNext(); ) {
                fac.setFlag((EntityType) it.next(), false);
            }
        }
        // Options and copier are set after the entity types, and the document is set last. This
        // way initialize receives a fully configured converter.
        fac.setViewOptions(dlo);
        fac.setEntityListener(new EntityCopier(dlo));

        fac.visit(doc);
        initialize(fac);
    }

}
